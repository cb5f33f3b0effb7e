/*
 * Plans a route from the location held in MainActivity.m_location to a given point through the
 * Baidu navigation SDK. When the SDK reports a planned route, NaviGuideActivity opens with the
 * start node in its intent under MainActivity.ROUTE_PLAN_NODE; a failed plan only shows a toast.
 * getInstance lazily makes one shared instance.
 */
package cn.selvafen.carnavi.common;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import cn.selvafen.carnavi.ui.MainActivity;
import cn.selvafen.carnavi.ui.NaviGuideActivity;

import com.baidu.location.BDLocation;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 从当前位置到任务地点规划路线并进入导航
 */
public class NaviRoundUtil {
    private static NaviRoundUtil instance;

    public static synchronized NaviRoundUtil getInstance() {
        if (instance == null) {
            instance = new NaviRoundUtil();
        }
        return instance;
    }

    /**
     * @param x 终点经度
     * @param y 终点纬度
     */
    public void routeplanToNavi(final Activity activity, BNRoutePlanNode.CoordinateType coType, double x, double y) {
        BDLocation location = MainActivity.m_location;
        // BNRoutePlanNode takes longitude before latitude, so x and y keep that order; sNode is
        // final because the anonymous listener puts it into the intent.
        final BNRoutePlanNode sNode = new BNRoutePlanNode(location.getLongitude(), location.getLatitude(), "我的位置", null, coType);
        BNRoutePlanNode eNode = new BNRoutePlanNode(x, y, "任务地点", null, coType);
        List<BNRoutePlanNode> list = new ArrayList<>();
        // Start is added before end, so the list order gives the direction of the route.
        list.add(sNode);
        list.add(eNode);
        BaiduNaviManager.getInstance().launchNavigator(activity, list, 1, true, new BaiduNaviManager.RoutePlanListener() {
            @Override
            public void onJumpToNavigator() {
                Intent intent = new Intent(activity, NaviGuideActivity.class);
                intent.putExtra(MainActivity.ROUTE_PLAN_NODE, sNode);
                activity.startActivity(intent);
            }

            @Override
            public void onRoutePlanFailed() {
                Toast.makeText(activity, "导航失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
