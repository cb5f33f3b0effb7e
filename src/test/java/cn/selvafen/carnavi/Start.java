package cn.selvafen.carnavi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.BdDevice;

/**
 * The start example: launches the app from SplashActivity as a handset does, with the server and
 * device stand-ins and GPS fixes, prints the screen that shows and saves a picture of it, then
 * walks through a task, a BeiDou message, a position report and the phone book.
 * Run: mvn -q test -Dtest=Start
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends Host {

    @Test
    public void start() throws Exception {
        Activity main = launch();
        gpsFix(114.5149, 38.0428);
        main.findViewById(R.id.img_task).performClick();
        BaiduMap map = ((MapView) main.findViewById(R.id.mapView)).getMap();
        waitFor(() -> !map.getMarkers().isEmpty());
        show(main);
        System.out.println("  map centre " + map.getMapStatus().target.longitude + "," + map.getMapStatus().target.latitude
                + ", zoom " + map.getMapStatus().zoom + ", nearby tasks on the map: " + map.getMarkers().size());
        System.out.println("  BeiDou card " + device.getCardInfo()[0] + ", its tablet card " + AppContext.getInstance().getACache("BD_CARD"));
        View screen = main.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: target/screen.png");

        map.performMarkerClick(map.getMarkers().get(0));
        Activity detail = openNext();
        waitFor(() -> ((TextView) detail.findViewById(R.id.help_name)).length() > 0);
        show(detail);
        detail.findViewById(R.id.btn_task_accept).performClick();
        show(openNext());

        main.findViewById(R.id.tv_bd).performClick();
        openNext().findViewById(R.id.btn_phone_bd).performClick();
        Activity book = openNext();
        ((EditText) book.findViewById(R.id.et_bd)).setText("王五");
        book.findViewById(R.id.tv_bd_search).performClick();
        ListView found = book.findViewById(R.id.bd_phone_recycler);
        found.getAdapter().getView(0, null, found).findViewById(R.id.tv_bd_text).performClick();
        Activity message = openNext();
        ((EditText) message.findViewById(R.id.et_desc)).setText("物资已送达");
        message.findViewById(R.id.btn_text).performClick();
        idle();
        show(message);
        System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        idleFor(Duration.ofSeconds(60));
        for (BdDevice.Mail mail : device.mails) {
            System.out.println("Device sent " + mail.from + " -> " + mail.to + ": " + mail.text);
        }
    }

    private static void show(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
