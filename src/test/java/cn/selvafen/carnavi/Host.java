package cn.selvafen.carnavi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import cn.selvafen.carnavi.bdapi.SystemParam;
import cn.selvafen.carnavi.common.DatabaseManager;
import cn.selvafen.carnavi.receiver.DbUpdateService;
import cn.selvafen.carnavi.receiver.UpdateService;
import cn.selvafen.carnavi.ui.MainActivity;
import cn.selvafen.carnavi.ui.SplashActivity;

import com.baidu.navisdk.adapter.BaiduNaviManager;

import com.gx.bdservice.BdService;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import standin.AppServer;
import standin.BdDevice;

/**
 * The host's part of running the app under Robolectric: the server stand-in, the BeiDou device
 * stand-in bound for BdService's Intent, permissions, storage, IMEI and GPS fixes; it starts the
 * services and activities that the app asks for, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
    public static final String IMEI = "861000000000099";
    protected static AppServer server;
    protected Application app;
    protected BdDevice device;
    private final List<ActivityController<?>> activities = new ArrayList<>();
    protected final Map<Class<?>, ServiceController<?>> services = new LinkedHashMap<>();

    /** The handset's BeiDou device, null for a handset without one. */
    protected BdDevice device() {
        return new BdDevice(300001, 60, 4, 0, 0, 1);
    }

    protected AppServer server() throws Exception {
        if (server == null) {
            server = new AppServer();
        }
        return server;
    }

    @Before
    public void startHost() throws Exception {
        AppContext.apiServer = AppContext.updateServer = server().url();
        app = RuntimeEnvironment.getApplication();
        ShadowApplication host = shadowOf(app);
        host.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
        useDevice(device());
    }

    /** Gives the handset this BeiDou device, or none; before the app binds it. */
    public void useDevice(BdDevice device) {
        this.device = device;
        Intent bind = new Intent("com.gx.bdservice.IRemoteService").setPackage("com.gx.bdservice");
        if (device != null) {
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.gx.bdservice", "BdDevice"), device);
        } else {
            shadowOf(app).declareActionUnbindable(bind.getAction());
        }
    }

    /** Launches the app from SplashActivity and returns MainActivity, once its start has settled. */
    public MainActivity launch() throws Exception {
        open(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        idleFor(Duration.ofSeconds(2));
        MainActivity main = (MainActivity) openNext();
        idleFor(Duration.ofMillis(500));
        return main;
    }

    @After
    public void stopHost() throws Exception {
        // Every request, download and directory sync that the test began ends in it, so that no
        // answer lands in a later test.
        Field client = OkHttpUtils.class.getDeclaredField("sClient");
        client.setAccessible(true);
        Dispatcher requests = ((OkHttpClient) client.get(null)).dispatcher();
        BooleanSupplier settled = () -> requests.runningCallsCount() == 0
                && !services.containsKey(UpdateService.class) && !services.containsKey(DbUpdateService.class);
        waitFor(settled);
        idle();
        waitFor(settled);
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).pause().stop().destroy();
        }
        for (ServiceController<?> service : services.values()) {
            service.destroy();
        }
        setStatic(DatabaseManager.class, "mInstance", null);
        setStatic(BdService.class, "mInstance", null);
        SystemParam.BDServiceConnect = false;
        SystemParam.DestID = 0;
        SystemParam.messageList.clear();
        setStatic(BaiduNaviManager.class, "sInited", false);
    }

    public static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Opens an activity as Android does, with the given Intent. */
    public <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        activities.add(controller);
        idle();
        return controller.get();
    }

    /** Opens the activity that the app asked for last, or returns null. */
    @SuppressWarnings("unchecked")
    public Activity openNext() throws ClassNotFoundException {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Runs the main looper, and creates and starts the services that the app asked for. */
    @SuppressWarnings("unchecked")
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent() == null) {
                continue; // a bind Intent for the device service
            }
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                ServiceController<?> service = services.get(cls);
                if (service == null) {
                    services.put(cls, service = Robolectric.buildService(cls, intent).create());
                }
                service.withIntent(intent).startCommand(0, 0);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (Iterator<ServiceController<?>> it = services.values().iterator(); it.hasNext(); ) {
            ServiceController<?> service = it.next();
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                it.remove();
            }
        }
    }

    /** Lets time pass on the main looper, starting asked-for services on the way. */
    public void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        idle();
    }

    /** Idles until the condition holds, for network answers; fails after 10 s. */
    public void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** A GPS fix at that place, as the handset's receiver gives it. */
    public void gpsFix(double longitude, double latitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(longitude);
        fix.setLatitude(latitude);
        fix.setAltitude(80);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(fix);
        idle();
    }
}
