/*
 * Robolectric tests of the first launch through SplashActivity. Agreeing to the privacy dialog
 * leads to MainActivity with four hot tools listed and records consent as "is_privacy_agreed" in
 * "app_settings". Refusing finishes the splash, shows a toast and asks the process to exit, which
 * the test catches with a temporary SecurityManager. Once consent is on record, a later launch
 * forwards at once to the page named in "default_page".
 */
package cn.qqpg.miaotoolbox;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.miaotoolbox.AllToolsActivity;
import com.example.miaotoolbox.MainActivity;
import com.example.miaotoolbox.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void agreeingOpensHomeWithTheHotTools() {
        Activity page = AppFlow.start();

        assertTrue(page instanceof MainActivity);
        RecyclerView hot = page.findViewById(R.id.rvHot);
        // A RecyclerView only creates its rows once measured and laid out; the 1000x2000 box gives
        // room for all four rows so getChildAt finds each.
        hot.measure(0, 0);
        hot.layout(0, 0, 1000, 2000);
        String[] names = {"全屏时间屏幕", "手持弹幕", "文字成图", "视频提取音频"};
        assertEquals(names.length, hot.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            TextView name = hot.getChildAt(i).findViewById(R.id.tvName);
            assertEquals(names[i], name.getText().toString());
        }
        // Reading with default false means the assertion only holds if true was really stored.
        assertTrue(prefs("app_settings").getBoolean("is_privacy_agreed", false));
    }

    @Test
    public void refusingFinishesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        SecurityManager previous = System.getSecurityManager();
        // Turns any System.exit into an ExitTrapped throw so the test JVM keeps running. The empty
        // checkPermission lets every other check pass, including the later call that restores the
        // previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitTrapped();
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            AppFlow.click(AppFlow.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不同意并退出"));
            // Reached only if the click returned without trying to exit.
            throw new AssertionError("the app did not exit");
        } catch (ExitTrapped expected) {
            // the process exit the app asks for
        } finally {
            // Restored in finally so later tests run without the trap even if an assertion fails.
            System.setSecurityManager(previous);
        }
        assertTrue(splash.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("您必须同意协议才能使用本软件", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs("app_settings").getBoolean("is_privacy_agreed", false));
    }

    @Test
    public void aLaunchWithConsentOnRecordOpensTheSavedPage() {
        AppFlow.start();
        // Consent now exists, and "tools" is stored as the default page.
        prefs("default_page").edit().putString("page", "tools").apply();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertTrue(splash.isFinishing());
        // The splash forwards to AllToolsActivity and finishes without showing the dialog again.
        assertEquals(AllToolsActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    private static android.content.SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * A subclass of its own, so the catch above matches only the trapped exit and not any other
     * SecurityException.
     */
    private static final class ExitTrapped extends SecurityException {
    }
}
