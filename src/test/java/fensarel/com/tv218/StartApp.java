package fensarel.com.tv218;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import fensarel.com.tv218.Splash.SplashScreen;

/**
 * Starts the app in its host: the backend stand-in on the port its URL settings name, the
 * manifest's launcher, then the main screen it opens. Prints the drawer and top news rows and
 * saves target/start.png (top news) and target/start-drawer.png (drawer open).
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = Host.startBackend();
        try {
            // The launcher intent comes from the manifest, so the test follows whichever activity
            // the manifest names.
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
            // Robolectric records started activities instead of launching them, so the wait ends
            // once the splash has asked for one.
            Host.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
            // The recorded intent is used to build the main screen by hand.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
            ListView news = (ListView) main.findViewById(R.id.newsList);
            // Rows exist only after the adapter is set and the list is laid out.
            Host.idleUntil(() -> news.getAdapter() != null && news.getChildCount() > 0);
            Host.idleFor(Duration.ofSeconds(2));
            print("drawer", (ListView) main.findViewById(R.id.left_drawer));
            print("top news", news);
            save(main, "target/start.png");
            // The drawer opens from the right edge; mDrawerLayout is a static field of
            // MainActivity.
            MainActivity.mDrawerLayout.openDrawer(Gravity.RIGHT);
            Host.idleFor(Duration.ofSeconds(1));
            save(main, "target/start-drawer.png");
        } finally {
            server.stop();
        }
    }

    private static void print(String name, ListView list) {
        System.out.println("== " + name);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView text = (TextView) row.findViewById(R.id.categoryText);
            System.out.println(i + ": " + text.getText());
        }
    }

    private static void save(MainActivity activity, String file) throws Exception {
        View window = activity.getWindow().getDecorView();
        // At xhdpi (2x), the 360 x 720 dp qualifiers give a screen of 720 x 1440 px, and the
        // bitmap takes the decor view's size.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
