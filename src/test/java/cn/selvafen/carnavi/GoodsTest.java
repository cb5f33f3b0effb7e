/*
 * Drives the goods-task screens through Host. goodsList launches the app, gives a GPS fix and taps
 * the main screen's task button. detail opens GoodsDateilActivity on top of that list with a task
 * mid. The tests wait on the network answers and then check the rendered rows, the Intents the
 * screens start, and the toasts shown when a request fails.
 */
package cn.selvafen.carnavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvafen.carnavi.ui.GoodsDateilActivity;
import cn.selvafen.carnavi.ui.GoodsListActivity;
import cn.selvafen.carnavi.ui.MainActivity;
import cn.selvafen.carnavi.ui.NaviGuideActivity;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class GoodsTest extends Host {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Looks from the window's decor view, so any id in the activity's layout is found.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Leaves MainActivity and the list open behind the returned screen. The fix comes before the
     * tap, and the accept test later expects this same point as the route's start.
     */
    private Activity goodsList() throws Exception {
        MainActivity main = launch();
        gpsFix(114.5149, 38.0428);
        main.findViewById(R.id.tv_task).performClick();
        return openNext();
    }

    /**
     * Opens the list first, then starts the detail screen from a hand-built Intent that carries
     * only the mid, not through a row tap.
     */
    private Activity detail(String mid) throws Exception {
        goodsList();
        return open(GoodsDateilActivity.class, new Intent().putExtra("mid", mid));
    }

    @Test
    public void listShowsTheNearbyGoodsTasksAndOpensOne() throws Exception {
        Activity list = goodsList();
        assertTrue(list instanceof GoodsListActivity);
        ListView view = list.findViewById(R.id.goods_list);
        // Three rows are a header plus two tasks: with no data array the adapter still holds one
        // row, as listWithoutADataArrayStaysEmpty shows.
        waitFor(() -> view.getAdapter().getCount() == 3);
        ListAdapter rows = view.getAdapter();
        // Row 1 is the first task, since row 0 is the header.
        View first = rows.getView(1, null, view);
        assertEquals("2026-12-17 08:30", text(first, R.id.task_tv_time));
        assertEquals("石家庄市长安区建北街道", text(first, R.id.task_tv_address));
        assertEquals("约1.5公里", text(first, R.id.task_tv_km));
        // Tapping row 2, the second task, must start the detail screen with that task's mid as a
        // string extra.
        view.performItemClick(rows.getView(2, null, view), 2, 2);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsDateilActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("mid"));

        // Refresh at once clears the rows down to the header, and the answer then fills them
        // again.
        list.findViewById(R.id.tv_refresh).performClick();
        assertEquals(1, view.getAdapter().getCount());
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom() - 1); // the list lays out before the answer
        waitFor(() -> view.getAdapter().getCount() == 3);
    }

    @Test
    public void listToastsANetworkError() throws Exception {
        // Set after Host's setup and before goodsList, so even the start-up requests go to a local
        // port the test expects to refuse connections.
        AppContext.apiServer = "http://127.0.0.1:9";
        ListView view = goodsList().findViewById(R.id.goods_list);
        waitFor(() -> "请求数据出错，请检查网络或重新刷新".equals(ShadowToast.getTextOfLatestToast()));
        view.performItemClick(view.getChildAt(0), 0, 0); // the header row
        // Row 0 holds no task, so the click starts nothing.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void listWithoutADataArrayStaysEmpty() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below. Every path answers
        // with a two-byte empty JSON object, matching the length sent in the headers.
        HttpServer noData = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        noData.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        noData.start();
        MainActivity main = launch();
        gpsFix(114.5149, 38.0428);
        // Pointed here only after launch, so the start-up requests still reach Host's server and
        // only the list request gets the empty object.
        AppContext.apiServer = "http://127.0.0.1:" + noData.getAddress().getPort();
        main.findViewById(R.id.tv_task).performClick();
        ListView view = openNext().findViewById(R.id.goods_list);
        // The row count stays at 1 either way, so the closing loading dialog is the sign that the
        // answer was handled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, view.getAdapter().getCount());
        noData.stop(0);
    }

    @Test
    public void detailShowsTheTaskAndItsGoodsAndDialsTheAsker() throws Exception {
        Activity detail = detail("101");
        // A filled name field marks the answer's arrival; every field below is set by then.
        waitFor(() -> text(detail, R.id.help_name).length() > 0);
        assertEquals("物资派送", text(detail, R.id.help_type));
        assertEquals("赵六", text(detail, R.id.help_name));
        assertEquals("13600000006", text(detail, R.id.help_phone));
        assertEquals("石家庄市长安区建北街道", text(detail, R.id.help_address));
        ListView goods = detail.findViewById(R.id.listview);
        assertEquals(2, goods.getAdapter().getCount());
        // Row 1 of the two goods; its quantity field shows count and unit in one string.
        View tent = goods.getAdapter().getView(1, null, goods);
        assertEquals("帐篷", text(tent, R.id.item_goods_name));
        assertEquals("5顶", text(tent, R.id.item_goods_num));
        // The phone button dials the number shown in help_phone, as a tel: URI.
        detail.findViewById(R.id.btn_task_phone).performClick();
        assertEquals("tel:13600000006", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void unknownTaskToastsTheErrorAndItsButtonsDoNothing() throws Exception {
        // Mid 999 gets an error answer, so the screen holds no task.
        Activity detail = detail("999");
        waitFor(() -> "请求数据出错，请检查网络或重新刷新".equals(ShadowToast.getTextOfLatestToast()));
        // With no task loaded, the phone button starts nothing and accept only toasts the
        // navigation failure, which the null next Intent confirms.
        detail.findViewById(R.id.btn_task_phone).performClick();
        detail.findViewById(R.id.btn_task_accept).performClick();
        assertEquals("导航失败，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void acceptPlansFromHereToTheTaskAndOpensTheGuide() throws Exception {
        Activity detail = detail("101");
        waitFor(() -> text(detail, R.id.help_name).length() > 0);
        detail.findViewById(R.id.btn_task_accept).performClick();
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(NaviGuideActivity.class.getName(), guide.getComponent().getClassName());
        // The route's start node is the GPS fix given in goodsList, within 1e-9.
        BNRoutePlanNode start = (BNRoutePlanNode) guide.getSerializableExtra(MainActivity.ROUTE_PLAN_NODE);
        assertEquals(114.5149, start.getLongitude(), 1e-9);
        assertEquals(38.0428, start.getLatitude(), 1e-9);
        // Opening the guide screen must register it in MainActivity.activityList.
        Activity screen = open(NaviGuideActivity.class, guide);
        assertTrue(MainActivity.activityList.contains(screen));
        // The guide's first content view is a TextView whose text ends with the task place, the
        // same point MainTest finds on the map marker for task 101.
        String route = ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
        assertTrue(route, route.endsWith("任务地点 114.53,38.05"));
    }

    @Test
    public void acceptWithoutNavigationToastsTheFailure() throws Exception {
        // Set before detail because Host's setup mounts storage. This is the only change from the
        // accept test, so the failure toast follows from unmounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Activity detail = detail("101");
        waitFor(() -> text(detail, R.id.help_name).length() > 0);
        detail.findViewById(R.id.btn_task_accept).performClick();
        assertEquals("导航失败，请重试", ShadowToast.getTextOfLatestToast());
    }
}
