/*
 * Shows the main map screen: a map SDK location client stores each new fix in m_location, centres
 * and zooms the map on the first fix, and keeps the my-location marker current. showData posts
 * m_location to the server and replaces the map overlays with one marker per nearby supply item;
 * tapping a marker opens that item's detail screen. showData runs when the task button is tapped
 * and also from a worker thread that wakes every DELAY milliseconds and posts to MyHandler on the
 * main thread. initData needs initView to have run first, because it uses mMapView and mBaiduMap;
 * onDestroy stops location updates and ends the refresh loop by clearing mThreadFlag.
 */
package cn.selvafen.carnavi.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.selvafen.carnavi.AppContext;
import cn.selvafen.carnavi.R;
import cn.selvafen.carnavi.bdapi.LocMailManager;
import cn.selvafen.carnavi.common.CheckUtil;
import cn.selvafen.carnavi.common.DatabaseManager;
import cn.selvafen.carnavi.common.GsonQuick;
import cn.selvafen.carnavi.common.LocationUtil;
import cn.selvafen.carnavi.common.UIHelper;
import cn.selvafen.carnavi.entity.NearMaskList;
import cn.selvafen.carnavi.entity.TerminalDateRegister;
import cn.selvafen.carnavi.receiver.UpdateService;
import cn.selvafen.carnavi.ui.base.BaseActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.gx.bdservice.BdService;
import com.gx.bdservice.LocationManager;
import com.gx.bdservice.ReportManager;
import com.lidroid.xutils.db.annotation.NotNull;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 *
 * 主界面
 */
public class MainActivity extends BaseActivity implements LocationListener,BaiduMap.OnMarkerClickListener {
    public static final  String ROUTE_PLAN_NODE = "routePlanNode";
    /**
     * 60*1000 = 60000 ms, so the refresh loop posts at most one message a minute; being static,
     * every instance shares it.
     */
    private static  int DELAY=60*1000;
    public static List<Activity> activityList = new LinkedList<Activity>();
    private   TextView tv_my,tv_bd,tv_task;
    private   ImageButton img_task,img_location;
    @NotNull
    public static BDLocation m_location; // 设备最新当前位置
    private   MapView mMapView; // 地图View
    private   BaiduMap mBaiduMap;
    /**
     * Cleared on the first fix, so the centre-and-zoom animation happens once; later fixes only
     * move the location marker.
     */
    private   boolean isFirstLoc = true; // 是否首次定位
    /**
     * Loop condition for mRunnable; onDestroy sets it to false so the worker thread stops.
     */
    private  boolean mThreadFlag = true;
    /**
     * Created during construction on the main thread, so messages sent from the worker thread are
     * handled on the main thread, where showData changes the map.
     */
    private   Handler mHandler= new MyHandler(this);
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Assigned in initData and used as the icon of every marker that showData adds.
     */
    BitmapDescriptor peopleBitmap = null;
    /**
     * Set only by the platform GPS callback onLocationChanged; it is separate from m_location.
     */
    public  static Location mLoc;//存储当前经纬度
    private LocationClient mLocClient;
    // 按固定间隔通知 handler 刷新数据，直到 mThreadFlag 被置为 false
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            while (mThreadFlag) {
                try {
                    // Sleeping before the first post means the first timed refresh comes one DELAY
                    // after the thread starts; an interrupt is only logged and the loop continues.
                    Thread.sleep(DELAY);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Checked again after waking, so a flag cleared during the sleep stops the post
                // and the loop then exits.
                if (mThreadFlag) {
                    mHandler.sendMessage(mHandler.obtainMessage());
                }
            }
        }
    };


    @Override
    public void initView() {
        tv_my=(TextView)findViewById(R.id.tv_my);
        tv_bd=(TextView)findViewById(R.id.tv_bd);
        tv_task=(TextView)findViewById(R.id.tv_task);
        mMapView=(MapView)findViewById(R.id.mapView);
        img_task=(ImageButton)findViewById(R.id.img_task);
        img_location=(ImageButton)findViewById(R.id.img_location);
        // Every later map call in this class goes through this object.
        mBaiduMap = mMapView.getMap();
        // Constructed for its side effects; the instance is not kept.
        new LocMailManager(MainActivity.this);
        //设置北斗位置监听
        LocationManager locManager = BdService.getInstance().getLocationManager();
        if (locManager != null) {
            locManager.setLocationListener(new LocationManager.LocationListener() {
                //实时位置加载完成
                public void OnNewLocation(int srcId, double longitude, double latitude,
                                          double height, double segma, byte[] time, byte flag,
                                          byte kind) {
                }
                @Override
                public void OnRecvFki(int result) {
                }
                public void OnStopLoc() {
                }
            });
            BdService.getInstance().getReportManager().setReportListener(new ReportManager.ReportListener() {
                /** 实时报告加载完成 */
                public void OnNewReport(int srcId, double longitude, double latitude,
                                        double height, byte[] time) {
                }
                /** 接收到反馈信息 */
                @Override
                public void OnRecvFki(int result, int mailId) {
                }

                public void OnStopReport() {
                }
            });
            // GPS updates are requested only when the location manager is available, so without it
            // onLocationChanged is never called.
            InitRNSSLocService(this);
        }
    }

    private void  showData(){
        // Sends the longitude and latitude of m_location with a distance of 50. Before the first
        // fix these come from the empty BDLocation created in initData.
        OkHttpUtils.post()
                .url(AppContext.apiServer + "/Peopre/rescuemasks/nearMaskList")
                .addParams("longtitude", String.valueOf(m_location.getLongitude()))
                .addParams("latitude", String.valueOf(m_location.getLatitude()))
                .addParams("distance", "50")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("TAG", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        NearMaskList nearMaskList = GsonQuick.fromJsontoBean(response, NearMaskList.class);
                        // An unparsable response or a missing data list leaves the current markers
                        // as they are.
                        if (nearMaskList == null || nearMaskList.getData() == null) {
                            return;
                        }
                        // Removes every overlay before adding the new markers, so markers from
                        // earlier refreshes do not pile up.
                        mBaiduMap.clear();
                        for (NearMaskList.DataBean task : nearMaskList.getData()) {
                            Bundle bundle = new Bundle();
                            // The key "taskEntity_map" must match the key onMarkerClick reads
                            // back.
                            bundle.putSerializable("taskEntity_map", task);
                            // Y is used as latitude and X as longitude.
                            mBaiduMap.addOverlay(new MarkerOptions().position(new LatLng(task.getY(), task.getX()))
                                    .icon(peopleBitmap).extraInfo(bundle));
                        }
                    }
                });
    }

    @Override
    public void initData() {
        mMapView.showZoomControls(false);
        peopleBitmap = BitmapDescriptorFactory.fromResource(R.mipmap.ic_show_supplies);
        // The worker thread starts here, but it sleeps for DELAY before it reads m_location, so
        // the empty object assigned below is in place by then.
        new Thread(mRunnable).start();
        mBaiduMap.setMyLocationEnabled(true);
        // Gives showData and initLoc a non-null object before the first fix, replacing any value
        // left by an earlier instance.
        m_location = new BDLocation();
        mLocClient = new LocationClient(mContext);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A fix is requested every 1000 ms; each fix updates the location marker through
        // myListener.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        mLocClient.setLocOption(option);
        mLocClient.start();
        checkUpdate();
        // Caches under "BD_CARD" the terminal record that the DAO finds for the card number from
        // CheckUtil.bdCard, converted to a string.
        AppContext.getInstance().setAcahe("BD_CARD",DatabaseManager.getInstance().getTerminalDao().queryCompasscard(CheckUtil.stringValue(CheckUtil.bdCard())));
        LocationUtil.startLocationSevice(mContext);
        LocationUtil.startDbUpdateService(mContext);
        //判断是否有北斗卡
        if(CheckUtil.bdCard()==0){
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setMessage("请确认手机是否有北斗信号！");
            builder.setTitle("提示");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }else{
            showTerminal();
        }
    }
    /**
     * Asks the system GPS provider for updates every 1000 ms with a minimum distance of 0,
     * delivered to this activity's onLocationChanged; if no location service is returned, a toast
     * is shown.
     */
    private void InitRNSSLocService(Context context) {
        android.location.LocationManager lm = (android.location.LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            Toast.makeText(this, getString(R.string.location), Toast.LENGTH_LONG)
                    .show();
        } else {
            lm.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 1000, 0, this);
        }
    }

    @Override
    public void setOnClickListener() {
        img_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the same refresh as the timed loop, but right away.
                showData();
            }
        });
        img_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               initLoc();
            }
        });
        tv_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showMyActivity(mContext);
            }
        });
        tv_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showTaskListActivity(mContext);
            }
        });
        tv_bd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showBdActivity(mContext );
            }
        });
        // Tapping a marker that showData placed is handled by onMarkerClick.
        mBaiduMap.setOnMarkerClickListener(this);

    }

/**
 * Pans to the last stored fix and keeps the current zoom. The null check covers a null location
 * passed to MyLocationListenner.
 */
public void initLoc(){
    if(m_location!=null){
        LatLng latlng = new LatLng(m_location.getLatitude(), m_location.getLongitude());
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latlng));
    }

}

    private void checkUpdate() {

        Log.e("TAG", getAppVersionName());
        // The version segment comes from getAppVersionName; for example, versionCode 3 gives
        // ".../CarNavi/3.0".
        String url= AppContext.updateServer + "/avms/rest/apk/check/version/CarNavi/"+ getAppVersionName();

        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    // Network errors are ignored, so the update check simply does nothing.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // An update is offered only when "success" is true and "resultData"
                            // holds a JSON object given as a string; a parse failure is caught
                            // below and only logged.
                            if (jsonObject.getBoolean("success")) {
                                // org.json returns the text "null" for a JSON null, so this
                                // comparison filters out a missing result.
                                if (!jsonObject.getString("resultData").equals("null")) {
                                    JSONObject json = new JSONObject(jsonObject.getString("resultData"));
                                    StringBuffer sBuffer = new StringBuffer();
                                    // Builds updateServer +
                                    // "/avms/rest/apk/download/<appId>/<apkId>".
                                    sBuffer.append(AppContext.updateServer + "/avms/rest/apk/download/");
                                    sBuffer.append(json.getString("appId") + "/");
                                    sBuffer.append(json.getString("apkId"));
                                    showDownurlDialog(sBuffer);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Shows no dialog; it starts UpdateService with the app name and the download URL as extras.
     */
    private void showDownurlDialog(StringBuffer sBuffer ) {
        Intent updateIntent = new Intent(MainActivity.this, UpdateService.class);
        updateIntent.putExtra("app_name", getString(R.string.app_name));
        updateIntent.putExtra("downurl", sBuffer.toString());
        startService(updateIntent);
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stored before the null check, so a null callback also makes m_location null, which
            // initLoc guards against.
            m_location=location;
            if (location == null || mBaiduMap == null){
                return ;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // Only the first fix animates the map, to zoom level 18 centred on the fix.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder=new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }

    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }
    @Override
    public void onLocationChanged(Location loc) {
        // Keeps the latest platform GPS fix; it is not used for the map.
        mLoc=loc;
        Log.e("TAG", loc.getLatitude() + "-----" + loc.getLongitude());
    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
    @Override
    public void onProviderEnabled(String provider) {
    }
    @Override
    public void onProviderDisabled(String provider) {
    }
    /**
     * 点击marker回调
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Reads the DataBean stored under "taskEntity_map" by showData.
        NearMaskList.DataBean taskEntity = (NearMaskList.DataBean)marker.getExtraInfo().getSerializable("taskEntity_map");
        if(taskEntity!=null){
            // The mid value is turned into a string by appending an empty string.
            UIHelper.showGoodsDateilActivity(mContext,taskEntity.getMid()+"");
        }
        return false;
    }

    @Override
    protected void onPause() {
        // The map view is paused and resumed together with the activity, as the map SDK requires.
        mMapView.onPause();
        super.onPause();
    }
    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the location layer, the location client and the platform GPS updates before the
        // map view is destroyed, then clears mThreadFlag so the worker thread ends.
        mBaiduMap.setMyLocationEnabled(false);
        mLocClient.stop();
        ((android.location.LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        mMapView.onDestroy();
        mThreadFlag=false;
        super.onDestroy();
    }

    /**
     * Uses versionCode, not versionName, formatted through stringValue, so code 12 yields "12.0";
     * if the package lookup throws, null is returned.
     */
    public String  getAppVersionName() {
        String versionName=null;
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName=stringValue(packInfo.versionCode);
            if(versionName==null||versionName.length()<=0 ){
                versionName="1.0";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }
    /**
     * Formats through String.valueOf(double), so whole numbers gain ".0", for example 5 becomes
     * "5.0".
     */
    public String stringValue(double d) {
        String s = "";
        try {
            s = String.valueOf(d);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Looks up the terminal by card number and IMEI; only a result of "0" opens the terminal
     * screen, while other results and errors are only logged.
     */
    private void   showTerminal(){
        OkHttpUtils.post()
                .url(AppContext.apiServer + "/BDAdapterTools/terminalRegisterController/searchTerminalInfo")
                .addParams("compassCard", CheckUtil.bd_Card())
                .addParams("imei", UIHelper.showImei())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("TAG",e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG",response);
                        TerminalDateRegister terminal = GsonQuick.fromJsontoBean(response,TerminalDateRegister.class );
                        if(terminal!=null){
                            if(terminal.getResult().equals("0")) {
                                UIHelper.showTerminalActivity(mContext,terminal);
                            }
                        }
                    }

                });
    }

    /**
     * Holds the activity weakly and refreshes markers only while that reference is still set.
     */
    private class MyHandler extends Handler {
        private final WeakReference<MainActivity> weakReference;
        private MyHandler(MainActivity context) {
            weakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            MainActivity mainActivity  = weakReference.get();
            if(mainActivity!=null){
                showData();
            }
        }
    }

}
