/*
 * Runs the splash screen: it starts SmsService and fades the layout from 0.3 to full opacity over
 * two seconds. When the fade ends, it sets up the navigation SDK if an external storage folder is
 * available, then opens the main screen and finishes. A successful SDK setup applies the road
 * condition and voice settings. The TTS handler and listener given to the SDK pass playback events
 * to showToastMsg.
 */
package cn.selvafen.carnavi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.selvafen.carnavi.R;
import cn.selvafen.carnavi.bdapi.SmsService;
import cn.selvafen.carnavi.common.UIHelper;

import com.baidu.navisdk.adapter.BNOuterLogUtil;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;

import java.io.File;

/**
 * 程序启动类
 */
public class SplashActivity extends Activity{
	/**
	 * The name of the folder under the external storage root; it is also passed to the navigation
	 * SDK.
	 */
	private static final String APP_FOLDER_NAME = "CarNavi";
	/**
	 * Set by initDirs; it stays null when storage is not mounted, and initNavi then never runs.
	 */
	private String mSDCardPath = null;
	String authinfo = null;
	/**
	 * 播放引导音和  质量校验播放音
	 * 需传递此参数
	 */
	private  Handler ttsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 1 is handled as playback start and 2 as playback end; any other value is ignored.
			switch (msg.what) {
			case 1: {
				showToastMsg("Handler : TTS play start");
				break;
			}
			case 2: {
				showToastMsg("Handler : TTS play end");
				break;
			}
			default :
				break;
			}
		}
	};

	/**
	 * 播放开始、结束监听接口
	 * 需传递此参数
	 */
	private  BaiduNaviManager.TTSPlayStateListener ttsPlayStateListener = new BaiduNaviManager.TTSPlayStateListener() {

		@Override
		public void playEnd() {
			showToastMsg("TTSPlayStateListener : TTS play end");
		}

		@Override
		public void playStart() {
			showToastMsg("TTSPlayStateListener : TTS play start");
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view=View.inflate(this, R.layout.activity_start, null);
		BNOuterLogUtil.setLogSwitcher(true);
		setContentView(view);
		// SmsService is started before the animation and does not depend on the navigation setup.
		Intent in=new Intent(this, SmsService.class);
		startService(in);
		AlphaAnimation alphaAnimation=new AlphaAnimation(0.3f,1.0f);
		alphaAnimation.setDuration(2000);
		view.startAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
					
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Calls the private no-argument method below, not the framework's Intent-taking
				// startActivity.
				startActivity();
			}
		});
	}
	private void startActivity() {
		// The main screen opens whether or not the folder is ready; the SDK is set up only when it
		// is.
		if (initDirs()) {
			initNavi();
		}
		UIHelper.showMainActivity(SplashActivity.this);
		finish();

	}

	/**
	 * 创建导航数据目录
	 * @return 目录可用时返回 true
     */
	private boolean initDirs() {
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			return false;
		}
		File f = new File(mSDCardPath, APP_FOLDER_NAME);
		// An existing folder counts as ready; otherwise the result of mkdir is returned, which
		// creates only the last level of the path.
		if (!f.exists()) {
			try {
				return f.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	private void initNavi() {
		// Only initSuccess acts: it applies the settings in initSetting, so a failed setup leaves
		// them unchanged.
		BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
					@Override
					public void initSuccess() {
						SplashActivity.this.initSetting();
					}

					@Override
					public void initStart() {
					}

					@Override
					public void initFailed() {
					}

					@Override
					public void onAuthResult(int status, String msg) {
						SplashActivity.this.runOnUiThread(new Runnable(){
							@Override
							public void run() {
							}
						});
					}
				}, null, ttsHandler, ttsPlayStateListener);
	}

	private void initSetting(){
		// These settings run only after the SDK reports a successful setup.
		BNaviSettingManager.setShowTotalRoadConditionBar(1);
		BNaviSettingManager.setVoiceMode(1);
		BNaviSettingManager.setRealRoadCondition(1);
	}

	public void showToastMsg(final String msg) {
		SplashActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
}
