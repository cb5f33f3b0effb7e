/*
 * Opens the splash screen and checks that it has already started SmsService, then, after three
 * seconds of idle time, that it has launched MainActivity and is finishing.
 */
package cn.selvafen.carnavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.selvafen.carnavi.bdapi.SmsService;
import cn.selvafen.carnavi.ui.MainActivity;
import cn.selvafen.carnavi.ui.SplashActivity;

import java.time.Duration;

import org.junit.Test;

public class StartTest extends Host {

    @Test
    public void splashStartsSmsServiceThenOpensMainAfterItsFade() {
        SplashActivity splash = open(SplashActivity.class, new Intent());
        assertTrue(services.containsKey(SmsService.class));
        idleFor(Duration.ofSeconds(3));
        // getNextStartedActivity removes the intent it returns, unlike peekNextStartedActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
