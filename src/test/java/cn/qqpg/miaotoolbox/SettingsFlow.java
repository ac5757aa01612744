package cn.qqpg.miaotoolbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.example.miaotoolbox.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import server.HttpsFileServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers for the settings tests: the Mine tab's pages, the HTTPS server behind the app's
 * .example hosts (Surefire's argLine points those names at this machine and trusts the server's
 * certificate, which the build makes), and waiting for the threads the app starts.
 */
final class SettingsFlow {
    private SettingsFlow() {
    }

    /** A fresh process: the once-per-process checks of the home page run again. */
    static void freshProcess() {
        MainActivity.policyRefreshStarted = false;
        MainActivity.sUpdateCheckStarted = false;
        app.web.PolicyPagesKt.setCachedWebView(null);
        // FileProvider keeps each authority's roots, which name an earlier test's data folder.
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Launcher → consent → home → the Mine tab. */
    static Activity mine() {
        Activity home = AppFlow.start();
        AppFlow.click(home.findViewById(R.id.navMine));
        return AppFlow.follow(home);
    }

    /** Taps the view with this id and follows the activity it starts. */
    static Activity open(Activity from, int id) {
        AppFlow.click(from.findViewById(id));
        return AppFlow.follow(from);
    }

    /** Like open, for a page the test later destroys as leaving it would. */
    static ActivityController<? extends Activity> openControlled(Activity from, int id) throws Exception {
        AppFlow.click(from.findViewById(id));
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Serves the files under root (root/host/path) on port 443, as the app's URLs carry no port. */
    static HttpsFileServer serve(Path root) throws Exception {
        Path keyStore = Paths.get(System.getProperty("javax.net.ssl.trustStore")).resolveSibling("test-server.p12");
        return new HttpsFileServer(root, 443, keyStore, "changeit".toCharArray());
    }

    /** Writes url's file (https://host/path) under root. */
    static void put(Path root, String url, String body) throws Exception {
        Path file = root.resolve(url.substring("https://".length()));
        Files.createDirectories(file.getParent());
        Files.write(file, body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs the main looper (advancing its clock) until no thread is running app code any more,
     * then runs what those threads posted, delayed tasks included.
     */
    static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 3) {
            if (System.currentTimeMillis() > end) throw new AssertionError("app threads still running");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            quiet = appThreadRunning() ? 0 : quiet + 1;
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static boolean appThreadRunning() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey() == Thread.currentThread()) continue;
            if (Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith("app."))) {
                return true;
            }
        }
        return false;
    }

    /** The dialog shown last, if it is showing. */
    static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static TextView inDialog(Dialog dialog, String text) {
        return AppFlow.findText(dialog.getWindow().getDecorView(), text);
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    static boolean gone(View view) {
        return view.getVisibility() == View.GONE;
    }
}
