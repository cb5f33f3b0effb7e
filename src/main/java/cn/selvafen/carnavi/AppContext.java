/*
 * Sets up process-wide services when the app starts: a shared HTTP client with 100-second connect
 * and read timeouts, the Baidu map SDK, a static application context and a key-value cache. Other
 * classes reach these through the static getInstance, getContext and mACache members, so
 * everything that uses them depends on onCreate having run first. It also creates an app folder on
 * external storage, reports network availability, and reads the device ID and model with
 * placeholder fallbacks.
 */
package cn.selvafen.carnavi;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.selvafen.carnavi.cache.ACache;
import cn.selvafen.carnavi.common.CheckUtil;

import com.baidu.mapapi.SDKInitializer;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class AppContext extends Application {
	/**
	 * Filled by initDirs, and null whenever external storage is not mounted.
	 */
	private String mSDCardPath = null; 
	private static final String  APP_FOLDER_NAME = "CarNavi";
	private static AppContext mInstance ;
	/** 接口服务器与升级服务器地址，所有请求地址由它们拼成 */
	public static String apiServer = "https://api.example";
	public static String updateServer = "http://203.0.113.10:8980";
    private static Context context; 

    @Override 
    public void onCreate() { 
        super.onCreate(); 
        mInstance = this;
        //网络请求
        OkHttpClient okHttpClient = new OkHttpClient.Builder()  
                .connectTimeout(100000L, TimeUnit.MILLISECONDS)  
                .readTimeout(100000L, TimeUnit.MILLISECONDS)  
                .build();  
        OkHttpUtils.initClient(okHttpClient);
        //初始化地图
        SDKInitializer.initialize(getApplicationContext());
        // hasInternet reads this static field, so it works only after onCreate has stored it.
        context = getApplicationContext(); 
      //ACache
        mACache = ACache.get(this);
    }
    /**
     * Returns the instance that onCreate stored when the app started.
     */
    public static AppContext getInstance() {  
		if (mInstance == null) { 
			synchronized (AppContext.class) { 
				if (mInstance == null) {
					mInstance = new AppContext();
				}
			}
		} 
		return mInstance;
	}
	public static Context getContext() {
		return context;
	}
	public String getResources(int id) {
		return getApplicationContext().getResources().getString(id);
	}
	/**
	 * Returns true if the folder already exists or mkdir succeeds; for example, a mounted root of
	 * /sdcard gives the folder /sdcard/CarNavi.
	 */
	public boolean initDirs() {
		// Returns false when external storage is not mounted or the folder cannot be made.
		mSDCardPath = getSdcardDir();
		if(mSDCardPath!=null){
			File f = new File(mSDCardPath, APP_FOLDER_NAME); 
			Log.e("file", f+"---");
			if (!f.exists()) { 
				try { 
					// mkdir creates only the last path level and returns false if that fails.
					return f.mkdir(); 
				} catch (Exception e) { 
					e.printStackTrace(); 
					return false;
				} 
			} 
			return true;
		}
		
		return false;
	}
	private String getSdcardDir() { 
		if (Environment.getExternalStorageState().equalsIgnoreCase( 
				Environment.MEDIA_MOUNTED)) { 
			return Environment.getExternalStorageDirectory().toString(); 
		} 
		return null; 
	}
	public String showImei() {
		String showIme = "000000000000";
		try {
			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The placeholder is kept only when this call throws; if getDeviceId returns null,
			// null is returned.
			showIme = tm.getDeviceId();
		} catch (Exception ex) {
		}
		return showIme;
	}
	public String showModel() {
		String model = "000000000000";
		try {
			model = android.os.Build.MODEL;
		} catch (Exception ex) {
		}
		return model;

	}
	 /* 
     * 判断网络状态 
     * true:有网络 
     * false:无网络 
     */  
    public static boolean hasInternet()  
    {  
        boolean flag = false;  
          
      ConnectivityManager manager = (ConnectivityManager)  
          getContext().getSystemService(Context.CONNECTIVITY_SERVICE);  
        // Any active network counts, whatever its current connection state.
        if (manager.getActiveNetworkInfo() != null)  
            flag = true;  
        return flag;  
    }
	
	//ACache
	public static ACache mACache;
	/**
	 * All the cache helpers below delegate to mACache, which is set in onCreate.
	 */
	public void setAcahe(String key, String value) {
        mACache.put(key,value);
	}
	
	public String getACache(String key) {
		return mACache.getAsString(key);
	}
	
	public boolean getRemove(String key) {
		return mACache.remove(key);
	}
	
	public void aCacheClear() {
		 mACache.clear();
	}
	/* 获取北斗卡 */
	public static int db_card() {
		// Reads the cached "BD_CARD" string and converts it through CheckUtil.intValue.
		return CheckUtil.intValue(getInstance().getACache("BD_CARD"));
	}

}
