/*
 * Shows the personal info screen: the card number from BdService, and the live longitude and
 * latitude from the Beidou location listener, formatted to six decimals. The button looks up the
 * terminal registration by card number and IMEI, then opens the register screen for result "0" or
 * the modify screen otherwise. The beam and location listeners set on the shared BdService in
 * initData are removed in onDestroy.
 */
package cn.selvafen.carnavi.ui;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.selvafen.carnavi.AppContext;
import cn.selvafen.carnavi.R;
import cn.selvafen.carnavi.bdapi.LocMailManager;
import cn.selvafen.carnavi.common.CheckUtil;
import cn.selvafen.carnavi.common.GsonQuick;
import cn.selvafen.carnavi.common.UIHelper;
import cn.selvafen.carnavi.entity.TerminalDateRegister;
import cn.selvafen.carnavi.ui.base.BaseActivity;

import com.gx.bdservice.BdService;
import com.gx.bdservice.LocationManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;

import okhttp3.Call;

public class MyActivity extends BaseActivity implements LocationListener {
    private   TextView tv_bd_card,tv_x, tv_y;
    /**
     * Created in initData; the location callbacks use it, so they must not run before initData.
     */
    private DecimalFormat df;
    private Button btn_modify_terminal;
    private LocMailManager mLocMailManager ;

    @Override
    public void initView() {
        tv_bd_card=(TextView)findViewById(R.id.tv_bd_card);
        tv_x=(TextView)findViewById(R.id.tv_x);
        tv_y=(TextView)findViewById(R.id.tv_y);
        btn_modify_terminal=(Button)findViewById(R.id.btn_modify_terminal);
    }

    @Override
    public void initData() {
        tv_title.setText("个人信息");
        // Always six decimals and at least one integer digit; for example, 116.4 becomes
        // "116.400000" and 0.5 becomes "0.500000".
        df = new DecimalFormat("######0.000000");
        BdService myService = BdService.getInstance();
        // Registered here and set back to null in onDestroy.
        myService.setBeamChangeListener(mBeamListener);
        mLocMailManager  = new LocMailManager(this);
        //设置北斗位置监听
        LocationManager locManager = BdService.getInstance().getLocationManager();
        if (locManager != null) {
            // Sets the location listener on the shared BdService location manager; onDestroy
            // clears it, so it does not outlive this screen.
            locManager.setLocationListener(new LocationManager.LocationListener() {
                //实时位置加载完成
                public void OnNewLocation(int srcId, double longitude, double latitude,
                                          double height, double segma, byte[] time, byte flag,
                                          byte kind) {
                    tv_x.setText(df.format(longitude));
                    tv_y.setText(df.format(latitude));
                }
                @Override
                public void OnRecvFki(int result) {
                }
                public void OnStopLoc() {
                }
            });
        }
        // Fills in the card number once; it is not refreshed later.
        getBDInfo();
    }

    @Override
    public void setOnClickListener() {
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_modify_terminal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wait dialog is hidden in both callbacks before any toast or screen is shown.
                showWaitDialog();
                OkHttpUtils.post()
                        .url(AppContext.apiServer + "/BDAdapterTools/terminalRegisterController/searchTerminalInfo")
                        .addParams("compassCard", CheckUtil.bd_Card())
                        .addParams("imei", UIHelper.showImei())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("TAG",e.toString());
                                hideWaitDialog();
                                Toast.makeText(mContext, getString(R.string.sj_error), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("TAG",response);
                                // A null parse result only closes the wait dialog; a result of "0"
                                // opens registration, and any other result opens the modify
                                // screen.
                                TerminalDateRegister terminal = GsonQuick.fromJsontoBean(response,TerminalDateRegister.class );
                                hideWaitDialog();
                                if(terminal!=null){
                                    if(terminal.getResult().equals("0")) {
                                        UIHelper.showTerminalActivity(mContext,terminal);
                                    } else {
                                        UIHelper.showTerminalModifyActivity(mContext,terminal);
                                    }
                                }
                            }

                        });
            }
        });
    }

    private void  getBDInfo(){
        BdService myService = BdService.getInstance();
       BdService.BDCard myCard = myService.getBdCardInfo();
        // A missing card shows a service error toast and leaves the card field empty.
        if (myCard == null) {
            Toast.makeText(this, getString(R.string.error_bd_service), Toast.LENGTH_SHORT).show();
        } else {
            tv_bd_card.setText(String.valueOf(myCard.nCardID));
        }
    }
    BdService.OnBeamChangeListener mBeamListener = new BdService.OnBeamChangeListener() {

        @Override
        public void OnBeamChange(int main, int slave, byte[] beams) {

            String sValues = "";
            // Joins the beam values into one string with a space after each.
            for (int i = 0; i < beams.length; i++) {
                sValues += beams[i] + " ";
            }
        }
    };
    @Override
    public int getLayoutId() {
        return R.layout.activity_my;
    }
    @Override
    protected void onDestroy() {
        // Clears both listeners on the shared BdService before super.onDestroy, so no further
        // callbacks reach this screen's views.
        BdService.getInstance().setBeamChangeListener(null);
        LocationManager locManager = BdService.getInstance().getLocationManager();
        if (locManager != null) {
            locManager.setLocationListener(null);
        }
        super.onDestroy();
    }
    @Override
    public void onLocationChanged(Location location) {
        // Uses the same six-decimal format as the Beidou callback.
        tv_x.setText(df.format(location.getLongitude()));
        tv_y.setText(df.format(location.getLatitude()));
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
}
