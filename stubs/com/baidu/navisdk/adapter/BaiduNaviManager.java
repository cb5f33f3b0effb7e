/* Stand-in for the Baidu navigation SDK: init succeeds, a route keeps its nodes and goes straight to guidance. */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;

import java.util.List;

public class BaiduNaviManager {
    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
    private static boolean sInited;
    private List<BNRoutePlanNode> mRouteNodes;

    public interface NaviInitListener {
        void initSuccess();

        void initStart();

        void initFailed();

        void onAuthResult(int status, String msg);
    }

    public interface TTSPlayStateListener {
        void playEnd();

        void playStart();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public static boolean isNaviInited() {
        return sInited;
    }

    /**
     * Reports success before returning and never calls onAuthResult or initFailed, whereas the
     * Baidu SDK initializes and authorizes in the background and reports later.
     */
    public void init(Activity activity, String sdcardPath, String appFolderName, NaviInitListener listener,
                     Object ttsCallback, Handler ttsHandler, TTSPlayStateListener ttsListener) {
        listener.initStart();
        sInited = true;
        listener.initSuccess();
    }

    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean gpsNav,
                                   RoutePlanListener listener) {
        mRouteNodes = nodes;
        listener.onJumpToNavigator();
        return true;
    }

    public List<BNRoutePlanNode> getRouteNodes() {
        return mRouteNodes;
    }
}
