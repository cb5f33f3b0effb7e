/*
 * Drives the app from launch to the task map with one GPS fix, waits for markers, prints the
 * visible texts, map figures and card values, and draws the window into a PNG. It asserts nothing,
 * so it passes unless a step throws. NATIVE graphics mode makes the drawing yield real pixels.
 */
package cn.selvafen.carnavi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example: launches the app from SplashActivity as a handset does, with the server and
 * device stand-ins and GPS fixes, prints the screen that shows with its map and card, and saves a
 * picture of it.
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
        // Holds until at least one marker exists, so the count and the picture are not taken of an
        // empty map.
        waitFor(() -> !map.getMarkers().isEmpty());
        show(main);
        System.out.println("  map centre " + map.getMapStatus().target.longitude + "," + map.getMapStatus().target.latitude
                + ", zoom " + map.getMapStatus().zoom + ", nearby tasks on the map: " + map.getMarkers().size());
        System.out.println("  BeiDou card " + device.getCardInfo()[0] + ", its tablet card " + AppContext.getInstance().getACache("BD_CARD"));
        View screen = main.getWindow().getDecorView();
        // A zero width or height, as for a window not yet laid out, makes createBitmap throw
        // IllegalArgumentException.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream does not create
        // folders, so a missing target folder throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: target/screen.png");
    }

    private static void show(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth-first in child order: a view that is INVISIBLE or GONE cuts off its
     * whole subtree, and empty texts print nothing.
     */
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
