/*
 * Serves the default server data from a second AppServer with the apk version set to 1, and points
 * only the update address at it. It then checks that start-up begins no UpdateService and posts no
 * notification.
 */
package cn.selvafen.carnavi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;

import cn.selvafen.carnavi.receiver.UpdateService;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import standin.AppServer;

/** Alone in its class, so that no download begun by another test's start shows here. */
public class NoUpdateTest extends Host {

    @Test
    public void noNewerVersionStartsNoDownload() throws Exception {
        // Builds a changed copy of the data file's JSON; the shared server from Host keeps its own
        // data.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(AppServer.DATA_FILE)), "UTF-8")).getAsJsonObject();
        data.getAsJsonObject("apk").addProperty("version", 1);
        AppServer sameVersion = new AppServer(data);
        // Overrides the address set in Host's setup, while apiServer still points at the shared
        // server.
        AppContext.updateServer = sameVersion.url();
        try {
            launch();
            // Nothing should happen, so there is no event to wait for; the looper is idled for a
            // fixed 1.5 s instead.
            long end = System.currentTimeMillis() + 1500;
            while (System.currentTimeMillis() < end) {
                idle();
            }
            assertFalse(services.containsKey(UpdateService.class));
            assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        } finally {
            // The second server is stopped in finally, so it ends even when an assertion fails.
            sameVersion.stop();
        }
    }
}
