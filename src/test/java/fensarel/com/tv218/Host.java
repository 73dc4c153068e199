package fensarel.com.tv218;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;

import backend.BackendServer;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import fensarel.com.tv218.Splash.SplashScreen;

/**
 * Runs the app in its host: the backend stand-in, analytics in dry run, the launcher's path into
 * the main screen, and the main thread's work as time passes.
 */
public class Host {

    /** Starts the backend stand-in on the port the URL settings name; analytics hits stay here. */
    public static BackendServer startBackend() throws Exception {
        // In dry run, analytics hits are not sent anywhere.
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
        return BackendServer.start(backendPort());
    }

    /** The port the URL settings name. */
    private static int backendPort() {
        // The port is read from the categories URL setting only. The other URL settings are taken
        // to use the same port.
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.URL_NEWS_CATEGORIES)).getPort();
    }

    /** Starts a server on the backend's port that gives every request the same answer, one the stand-in never gives. */
    public static HttpServer answer(String body) throws Exception {
        // Binds the backend's own port, so the backend must be stopped first; otherwise the bind
        // fails.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", backendPort()), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The request body is read in full before the answer is sent.
            exchange.getRequestBody().readAllBytes();
            // The length is the number of UTF-8 bytes, not characters, because one character can
            // take several bytes.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    /** Runs the main thread's due work, letting time pass, until the condition holds (20 s at most). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The sleep gives the network threads time to deliver. idleFor then moves the paused
            // main looper 50 ms ahead, so posted answers and delayed work run.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Lets the given time pass on the main thread. */
    public static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Launches the splash screen and returns the main screen it opens once the categories load. */
    public static MainActivity startMain() throws InterruptedException {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The splash screen starts the main screen only once the categories have loaded.
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Built from the intent the splash screen sent, so the main screen gets the same extras.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** Waits until the drawer is open or closed; the host draws no frames, so each frame's scroll step runs here. */
    public static void settleDrawer(boolean open) throws InterruptedException {
        idleUntil(() -> {
            // Each call moves the drawer's slide forward one step, doing the work a drawn frame
            // would do.
            MainActivity.mDrawerLayout.computeScroll();
            return MainActivity.mDrawerLayout.isDrawerOpen(Gravity.RIGHT) == open;
        });
    }

    /** The backend's own answer at the address, for the expected values. */
    public static String served(String address, String method) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setRequestMethod(method);
        // For an error status, getInputStream throws, and the test fails there.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
