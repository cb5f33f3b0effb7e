/*
 * Checks MainActivity's map, location, registration and update paths. Each test launches the app
 * through Host, which binds the BeiDou device set by useDevice and answers requests from its
 * server. The map tests read BaiduMap state after GPS fixes and taps. The card tests change the
 * bound device before launch. The update test follows UpdateService from its start to its finished
 * notification.
 */
package cn.selvafen.carnavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.LocationManager;

import cn.selvafen.carnavi.entity.NearMaskList;
import cn.selvafen.carnavi.entity.TerminalDateRegister;
import cn.selvafen.carnavi.receiver.UpdateService;
import cn.selvafen.carnavi.ui.GoodsDateilActivity;
import cn.selvafen.carnavi.ui.MainActivity;
import cn.selvafen.carnavi.ui.TerminalActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import standin.BdDevice;

public class MainTest extends Host {

    private static BaiduMap map(MainActivity main) {
        return ((MapView) main.findViewById(R.id.mapView)).getMap();
    }

    @Test
    public void firstFixZoomsToItAndTheLocateButtonRecentresOnTheNewest() throws Exception {
        MainActivity main = launch();
        BaiduMap map = map(main);
        // The first fix sets both the location dot and the map centre, at zoom 18.
        gpsFix(114.5149, 38.0428);
        assertEquals(38.0428, map.getLocationData().latitude, 1e-9);
        assertEquals(114.5149, map.getMapStatus().target.longitude, 1e-9);
        assertEquals(18f, map.getMapStatus().zoom, 0);
        idleFor(Duration.ofSeconds(2));
        // A later fix moves only the dot; the centre stays on the first fix until the locate
        // button is tapped.
        gpsFix(114.6, 38.1);
        assertEquals(114.6, map.getLocationData().longitude, 1e-9);
        assertEquals(114.5149, map.getMapStatus().target.longitude, 1e-9);
        main.findViewById(R.id.img_location).performClick();
        assertEquals(114.6, map.getMapStatus().target.longitude, 1e-9);
        assertEquals(38.1, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(18f, map.getMapStatus().zoom, 0);
    }

    @Test
    public void closedMainScreenLeavesNoLocationListenerBehind() throws Exception {
        launch();
        ShadowLocationManager gps = shadowOf(app.getSystemService(LocationManager.class));
        // Counted after launch, so the first MainActivity's listener is part of the baseline.
        int listeners = gps.getLocationUpdateListeners().size();
        // A second screen taken through its whole life must remove the listener it added.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        second.pause().stop().destroy();
        assertEquals(listeners, gps.getLocationUpdateListeners().size());
    }

    @Test
    public void taskButtonMarksTheNearbyTasksAndATapOpensItsDetail() throws Exception {
        MainActivity main = launch();
        gpsFix(114.5149, 38.0428);
        BaiduMap map = map(main);
        main.findViewById(R.id.img_task).performClick();
        // Each marker carries its task as a Serializable extra under taskEntity_map; marker 0 is
        // task 101 with the supplies icon.
        waitFor(() -> map.getMarkers().size() == 2);
        Marker marker = map.getMarkers().get(0);
        assertEquals(101, ((NearMaskList.DataBean) marker.getExtraInfo().getSerializable("taskEntity_map")).getMid());
        assertEquals(38.05, marker.getPosition().latitude, 1e-9);
        assertEquals(114.53, marker.getPosition().longitude, 1e-9);
        assertEquals(R.mipmap.ic_show_supplies, marker.getIcon().resourceId);
        // A second tap replaces the markers with new objects, which the identity check detects.
        main.findViewById(R.id.img_task).performClick();
        waitFor(() -> map.getMarkers().size() == 2 && map.getMarkers().get(0) != marker);

        // Tapping marker 1 opens task 102, the same mid as row 2 in GoodsTest's list.
        map.performMarkerClick(map.getMarkers().get(1));
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsDateilActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("mid"));
    }

    @Test
    public void refreshPutsTheTasksOnTheMapByItself() throws Exception {
        // DELAY is set to 100 ms before launch so the automatic refresh fires within waitFor's 10
        // s. It is restored in finally so later tests see the one-minute value.
        setStatic(MainActivity.class, "DELAY", 100);
        try {
            MainActivity main = launch();
            gpsFix(114.5149, 38.0428);
            waitFor(() -> map(main).getMarkers().size() == 2);
        } finally {
            setStatic(MainActivity.class, "DELAY", 60 * 1000);
        }
    }

    @Test
    public void registeredCardIsCachedWithItsTabletCardAndOpensNoRegistration() throws Exception {
        launch();
        // After a second, the device's card is registered and the tablet card 200001 is cached
        // both in the ACache and as db_card.
        idleFor(Duration.ofSeconds(1));
        assertEquals("200001", AppContext.getInstance().getACache("BD_CARD"));
        assertEquals(200001, AppContext.db_card());
        // No alert and no started activity mean that no registration screen was opened.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unknownTerminalOpensTheRegistration() throws Exception {
        // Card 300009 is treated as unknown, so the start-up check opens TerminalActivity with
        // result "0".
        useDevice(new BdDevice(300009, 60, 4, 0, 0, 1));
        launch();
        // peek leaves the Intent queued for the read below.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TerminalActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("0", ((TerminalDateRegister) intent.getSerializableExtra("terminal_terminalUpdate")).getResult());
    }

    @Test
    public void withoutACardTheAlertAsksForTheBeiDouSignal() throws Exception {
        // With no device the bind fails, and the alert asks the user to check the BeiDou signal.
        useDevice(null);
        launch();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("请确认手机是否有北斗信号！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void aCardOutsideLevelsOneToFourCountsAsNoCard() throws Exception {
        // Same card as the default device but with 5 as its third value, one past the levels that
        // the test name allows.
        useDevice(new BdDevice(300001, 60, 5, 0, 0, 1));
        launch();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void newerVersionIsDownloadedWithProgressAndOfferedForInstall() throws Exception {
        launch();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Both conditions are needed: the service leaves services once it stops itself, and the
        // single notification then holds the install Intent.
        waitFor(() -> !services.containsKey(UpdateService.class) && shadowOf(notifications).getAllNotifications().size() == 1);
        Notification done = shadowOf(notifications).getAllNotifications().get(0);
        // The saved Intent opens the downloaded file as an APK, and the file's bytes must equal
        // what the server serves.
        Intent install = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("CarNavi 2.0 APK", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
    }
}
