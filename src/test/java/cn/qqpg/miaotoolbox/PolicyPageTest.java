/*
 * Checks the agreement and privacy pages against a local HTTPS server that serves files written
 * under a temporary folder as host/path. The setup writes both pages. Each test then decides
 * whether to add a version file and whether to start the server, and walks from home or Mine
 * through About to the pages. It then checks the cache files in filesDir, the version numbers in
 * agreement_update_prefs, the HTML handed to each WebView, the toasts, and the loader views. The
 * settle step waits for the app's background threads before asserting. The leave helper destroys
 * each page before the next one opens.
 */
package cn.qqpg.miaotoolbox;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.example.miaotoolbox.PrivacyPolicyActivity;
import com.example.miaotoolbox.UserAgreementActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import server.HttpsFileServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The agreement and privacy pages, and the home page's refresh of their cached copies. */
@RunWith(RobolectricTestRunner.class)
public class PolicyPageTest {
    /**
     * The tests compare these bodies exactly against what the WebView receives and what the cache
     * files hold.
     */
    private static final String AGREEMENT = "<html><body>用户协议 第三版</body></html>";
    private static final String PRIVACY = "<html><body>隐私政策 第二版</body></html>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Path root;
    private HttpsFileServer server;

    @Before
    public void setUp() throws Exception {
        SettingsFlow.freshProcess();
        root = folder.getRoot().toPath();
        // put stores the body at root/vendor.example/agreement.html, so the server answers the
        // app's URL with it.
        SettingsFlow.put(root, "https://vendor.example/agreement.html", AGREEMENT);
        SettingsFlow.put(root, "https://vendor.example/privacy.html", PRIVACY);
    }

    @After
    public void stopServer() {
        // The server-down test never starts a server, so it may still be null here.
        if (server != null) server.close();
    }

    @Test
    public void theStartCachesNewerPagesWhichThePagesThenShowWithoutARequest() throws Exception {
        // Nothing is stored yet, so remote versions 3 and 2 are both newer, and the start must
        // download both pages.
        SettingsFlow.put(root, "https://vendor.example/app/version", "{\"agreementVersion\":3,\"privacyVersion\":2}");
        server = SettingsFlow.serve(root);
        Activity mine = SettingsFlow.mine();
        // The home page starts the refresh on a background thread, and settle waits for it and for
        // what it posts.
        SettingsFlow.settle();

        assertEquals(AGREEMENT, cached(mine, "agreement_cache.html"));
        assertEquals(3, SettingsFlow.prefs("agreement_update_prefs").getInt("local_agreement_version", -1));
        assertEquals(2, SettingsFlow.prefs("agreement_update_prefs").getInt("local_privacy_version", -1));
        // Closing the server first proves both pages come from the cache and make no request.
        server.close();
        Activity about = SettingsFlow.open(mine, R.id.tvAbout);

        ActivityController<? extends Activity> agreement = SettingsFlow.openControlled(about, R.id.llUserAgreement);
        WebView web = ((UserAgreementActivity) agreement.get()).webView;
        assertEquals(AGREEMENT, shadowOf(web).getLastLoadDataWithBaseURL().data);
        // Idling 600 ms lets the page's delayed hiding of its loaders run.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertLoadersGone(web);
        leave(agreement, R.id.ivBack);

        ActivityController<? extends Activity> privacy = SettingsFlow.openControlled(about, R.id.llPrivacyPolicy);
        assertEquals("【测试】读取本地缓存成功，未请求网络", ShadowToast.getTextOfLatestToast());
        web = ((PrivacyPolicyActivity) privacy.get()).webView;
        assertEquals(PRIVACY, shadowOf(web).getLastLoadDataWithBaseURL().data);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertLoadersGone(web);
        leave(privacy, R.id.ivBack);
    }

    @Test
    public void onlyANewerVersionOrANewInstallRefreshesAPage() throws Exception {
        // The stored versions are 3 and 2, against remote versions of 3 and 3. So only the privacy
        // page counts as newer, and only it should be fetched.
        SettingsFlow.prefs("agreement_update_prefs").edit().putInt("local_agreement_version", 3).putInt("local_privacy_version", 2).apply();
        SettingsFlow.put(root, "https://vendor.example/app/version", "{\"agreementVersion\":3,\"privacyVersion\":3}");
        server = SettingsFlow.serve(root);
        Activity home = AppFlow.start();
        SettingsFlow.settle();

        // The agreement's stored version equals the remote one, so no agreement cache is written.
        assertFalse(new File(home.getFilesDir(), "agreement_cache.html").exists());
        assertEquals(PRIVACY, cached(home, "privacy_cache.html"));
        assertEquals(3, SettingsFlow.prefs("agreement_update_prefs").getInt("local_privacy_version", -1));

        // A changed last_saved_update_time, together with reset per-process flags, makes the next
        // start fetch the agreement although its version 3 is not newer.
        SettingsFlow.prefs("agreement_update_prefs").edit().putLong("last_saved_update_time", 12345L).apply();
        SettingsFlow.freshProcess();
        AppFlow.start();
        SettingsFlow.settle();
        assertEquals(AGREEMENT, cached(home, "agreement_cache.html"));
    }

    @Test
    public void withoutACacheEachPageFetchesCachesAndShowsThePage() throws Exception {
        // No version file is written here, so the home page caches nothing, and each page must
        // fetch when it opens.
        server = SettingsFlow.serve(root);
        Activity about = SettingsFlow.open(SettingsFlow.mine(), R.id.tvAbout);

        ActivityController<? extends Activity> privacy = SettingsFlow.openControlled(about, R.id.llPrivacyPolicy);
        // This toast appears as the page opens, before any fetch has finished.
        assertEquals("【测试】本地无缓存，开始网络请求...", ShadowToast.getTextOfLatestToast());
        SettingsFlow.settle();
        WebView web = ((PrivacyPolicyActivity) privacy.get()).webView;
        assertEquals(PRIVACY, shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals(PRIVACY, cached(about, "privacy_cache.html"));
        finishLoading(web);
        leave(privacy, R.id.ivBack);

        ActivityController<? extends Activity> agreement = SettingsFlow.openControlled(about, R.id.llUserAgreement);
        SettingsFlow.settle();
        web = ((UserAgreementActivity) agreement.get()).webView;
        assertEquals(AGREEMENT, shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals(AGREEMENT, cached(about, "agreement_cache.html"));
        finishLoading(web);
        leave(agreement, R.id.ivBack);
    }

    @Test
    public void withTheServerDownEachPageToastsAndHidesItsLoaders() throws Exception {
        // No server is running, so each page's fetch fails.
        Activity about = SettingsFlow.open(SettingsFlow.mine(), R.id.tvAbout);

        ActivityController<? extends Activity> privacy = SettingsFlow.openControlled(about, R.id.llPrivacyPolicy);
        SettingsFlow.settle();
        assertEquals("网络不佳，无法加载隐私政策", ShadowToast.getTextOfLatestToast());
        assertLoadersGone(((PrivacyPolicyActivity) privacy.get()).webView);
        leave(privacy, R.id.ivBack);

        ActivityController<? extends Activity> agreement = SettingsFlow.openControlled(about, R.id.llUserAgreement);
        SettingsFlow.settle();
        assertEquals("网络不佳，无法加载协议", ShadowToast.getTextOfLatestToast());
        assertLoadersGone(((UserAgreementActivity) agreement.get()).webView);
    }

    /** The WebView reports the page finished, as it would once the HTML is laid out. */
    private static void finishLoading(WebView web) {
        // Child 1 of the frame is the loading column, which must still show until the page
        // finishes.
        View loading = ((ViewGroup) web.getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        // Idling 300 ms lets the fade after onPageFinished run to its end.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertLoadersGone(web);
        // An alpha of 1 means the WebView has fully faded in.
        assertEquals(1f, web.getAlpha(), 0f);
    }

    /** The loading column and the top bar stacked above the WebView are gone. */
    private static void assertLoadersGone(WebView web) {
        // Children 1 and 2 of the WebView's parent are the loading column and the top bar.
        ViewGroup frame = (ViewGroup) web.getParent();
        assertTrue(SettingsFlow.gone(frame.getChildAt(1)));
        assertTrue(SettingsFlow.gone(frame.getChildAt(2)));
    }

    /** Taps back and lets the page be destroyed, as leaving it does. */
    private static void leave(ActivityController<? extends Activity> page, int backId) {
        AppFlow.click(page.get().findViewById(backId));
        assertTrue(page.get().isFinishing());
        // Destroying the finished page keeps it from lingering while the next page opens from the
        // same About screen.
        page.pause().stop().destroy();
    }

    private static String cached(Activity activity, String name) throws Exception {
        // Reads a page's cache file from the app's files folder as UTF-8, so it can be compared
        // with the source HTML.
        return new String(Files.readAllBytes(new File(activity.getFilesDir(), name).toPath()), StandardCharsets.UTF_8);
    }
}
