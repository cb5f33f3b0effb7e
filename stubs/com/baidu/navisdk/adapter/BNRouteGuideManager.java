/* Stand-in for the Baidu navigation SDK: the guide screen is a plain view naming the planned route. */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public class BNRouteGuideManager {
    private static final BNRouteGuideManager INSTANCE = new BNRouteGuideManager();

    public static BNRouteGuideManager getInstance() {
        return INSTANCE;
    }

    public View onCreate(Activity activity) {
        TextView view = new TextView(activity);
        StringBuilder route = new StringBuilder("导航");
        for (BNRoutePlanNode node : BaiduNaviManager.getInstance().getRouteNodes()) {
            route.append('\n').append(node.getName()).append(' ').append(node.getLongitude()).append(',').append(node.getLatitude());
        }
        view.setText(route);
        return view;
    }

    public void onDestroy() {
    }
}
