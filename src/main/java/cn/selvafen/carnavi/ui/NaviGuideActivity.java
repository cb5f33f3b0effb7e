/*
 * Shows the Baidu route guidance view that BNRouteGuideManager builds. The activity adds itself to
 * MainActivity.activityList when created, and on destroy it removes itself and ends guidance in
 * the manager.
 */
package cn.selvafen.carnavi.ui;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.navisdk.adapter.BNRouteGuideManager;

/**
 * 导航诱导界面
 */
public class NaviGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.activityList.add(this);
        setContentView(BNRouteGuideManager.getInstance().onCreate(this));
    }

    @Override
    protected void onDestroy() {
        MainActivity.activityList.remove(this);
        BNRouteGuideManager.getInstance().onDestroy();
        super.onDestroy();
    }
}
