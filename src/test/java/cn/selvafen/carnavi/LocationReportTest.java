/*
 * Checks the location report that LocationSevice sends by BeiDou mail. launch starts the service,
 * GPS fixes feed it, and the bound device records each mail the app sends. Stopping the service
 * through LocationUtil must end both the service and the mails.
 */
package cn.selvafen.carnavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.selvafen.carnavi.common.LocationUtil;
import cn.selvafen.carnavi.receiver.LocationSevice;

import java.time.Duration;

import org.junit.Test;

import standin.BdDevice;

public class LocationReportTest extends Host {

    @Test
    public void sendsTheNewestFixEachMinuteFromTheOwnCardToTheTabletCardUntilStopped() throws Exception {
        launch();
        assertTrue(services.containsKey(LocationSevice.class));
        gpsFix(114.5149, 38.0428);
        idleFor(Duration.ofSeconds(30));
        gpsFix(114.5300, 38.0500);
        idleFor(Duration.ofSeconds(31));
        // The 61 s span one minute and yield one mail, which carries the second fix, not the
        // first, in degrees and minutes. For example, 114.5300 gives 114 degrees plus 0.53×60 =
        // 31.8 minutes, written 11431.80000, and 38.0500 gives 3803.00000; 80.000 is the altitude
        // that gpsFix sets.
        assertEquals(1, device.mails.size());
        BdDevice.Mail mail = device.mails.get(0);
        // The mail goes from the device's own card 300001 to the tablet card 200001, which
        // MainTest finds cached after launch.
        assertEquals(300001, mail.from);
        assertEquals(200001, mail.to);
        assertTrue(mail.text, mail.text.matches("!!1,\\d\\d:\\d\\d:\\d\\d,11431\\.80000,3803\\.00000,80\\.000,0\\.000,,"));

        // The service stops itself; Host.idle then destroys it and drops it from services.
        LocationUtil.stopLocationSevice(app);
        idle();
        assertTrue(!services.containsKey(LocationSevice.class));
        gpsFix(114.5149, 38.0428);
        // Two more minutes with a fresh fix must add no mail.
        idleFor(Duration.ofSeconds(120));
        assertEquals(1, device.mails.size());
    }
}
