/*
 * Robolectric tests of the About page reached from the Mine page, and of the pages it opens. They
 * cover the version shown and going back, the version check against a served file, the update
 * download and its install intent, the feedback votes kept in app_feedback_prefs, the open-source
 * credits, the website row and the share sheet. Network answers come from an HttpsFileServer over
 * the test's temporary folder, where each URL is a file at its host and path, so writing,
 * replacing or deleting that file decides what the page receives.
 */
package cn.qqpg.miaotoolbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import server.HttpsFileServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    /**
     * Both URLs resolve to files under root by host and path, which is why the tests can also
     * write and delete those files directly.
     */
    private static final String VERSION_URL = "https://updates.example/app/version";
    private static final String APK_URL = "https://updates.example/app/miaotoolbox.apk";

    /**
     * A new folder for every test, so served files from one test never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Path root;
    /**
     * Stays null in tests that never serve, which is why stopServer checks it before closing.
     */
    private HttpsFileServer server;

    @Before
    public void setUp() {
        SettingsFlow.freshProcess();
        root = folder.getRoot().toPath();
    }

    @After
    public void stopServer() {
        // Several tests open About without a server, so the field may still be null here.
        if (server != null) server.close();
    }

    @Test
    public void aboutShowsTheInstalledVersionAndGoesBack() {
        Activity about = SettingsFlow.open(SettingsFlow.mine(), R.id.tvAbout);

        // tvVersion must show the installed version name, expected as 1.0.
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
        AppFlow.click(about.findViewById(R.id.ivBack));
        // isFinishing proves the back arrow ends the page rather than starting another one.
        assertTrue(about.isFinishing());
    }

    @Test
    public void theVersionRowComparesTheServedVersion() throws Exception {
        server = SettingsFlow.serve(root);
        Activity about = SettingsFlow.open(SettingsFlow.mine(), R.id.tvAbout);

        // A served versionName equal to the installed 1.0 gives the up-to-date dialog, after a
        // toast saying the check has started.
        SettingsFlow.put(root, VERSION_URL, "{\"versionName\":\"1.0\"}");
        check(about);
        assertEquals("\ud83d\udc3e 正在为你检查最新版本...", ShadowToast.getTextOfLatestToast());
        Dialog latest = SettingsFlow.shownDialog();
        assertNotNull(SettingsFlow.inDialog(latest, "已是最新版本 🐾"));
        AppFlow.click(SettingsFlow.inDialog(latest, "知道了"));
        assertFalse(latest.isShowing());

        // A higher versionName with updateLog and updateUrl gives the update dialog, titled with
        // v2.0 and showing the log text; cancelling only dismisses it.
        SettingsFlow.put(root, VERSION_URL, "{\"versionName\":\"2.0\",\"updateLog\":\"修复了已知问题\",\"updateUrl\":\"" + APK_URL + "\"}");
        check(about);
        Dialog update = SettingsFlow.shownDialog();
        assertNotNull(SettingsFlow.inDialog(update, "发现新版本 v2.0 🐾"));
        assertNotNull(SettingsFlow.inDialog(update, "修复了已知问题"));
        AppFlow.click(SettingsFlow.inDialog(update, "取消"));
        assertFalse(update.isShowing());

        // With the version file gone the request fails, and the page answers with the
        // network-error toast instead of a dialog.
        Files.delete(root.resolve("updates.example/app/version"));
        check(about);
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());

        SettingsFlow.put(root, VERSION_URL, "<html>not json</html>");
        // Resetting before each remaining check makes sure the asserted toast is new and not the
        // previous step's identical text; a non-JSON body gets that same network toast.
        ShadowToast.reset();
        check(about);
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());

        // Once the server is closed the request cannot connect; the same toast shows and
        // shownDialog returning null confirms no dialog was left open.
        server.close();
        ShadowToast.reset();
        check(about);
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(SettingsFlow.shownDialog());
    }

    @Test
    public void updateNowSavesTheServedApkAndStartsItsInstall() throws Exception {
        server = SettingsFlow.serve(root);
        // Arbitrary bytes; the assertions only compare them byte for byte with what was saved and
        // what the install URI yields.
        byte[] apk = "PK\3\4 the new version".getBytes("UTF-8");
        SettingsFlow.put(root, VERSION_URL, "{\"versionName\":\"2.0\",\"updateUrl\":\"" + APK_URL + "\"}");
        Files.write(root.resolve("updates.example/app/miaotoolbox.apk"), apk);
        Activity about = SettingsFlow.open(SettingsFlow.mine(), R.id.tvAbout);
        check(about);

        // Tapping 立即更新 puts up an AlertDialog for the download; settle waits for the download to
        // finish.
        AppFlow.click(SettingsFlow.inDialog(SettingsFlow.shownDialog(), "立即更新"));
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download instanceof android.app.AlertDialog);
        SettingsFlow.settle();

        // The APK must land in the cache dir as miaotoolbox_update.apk and the download dialog
        // must be gone before the install intent is checked.
        File saved = new File(about.getCacheDir(), "miaotoolbox_update.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        assertFalse(download.isShowing());
        // The install intent must be ACTION_VIEW with the package-archive type and must grant read
        // access to its URI.
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver proves the intent's URI leads to the same bytes
        // that were saved.
        try (InputStream in = about.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(apk, in.readAllBytes());
        }
    }

    @Test
    public void aMissingApkClosesTheDownloadAndToasts() throws Exception {
        // The version file points at the APK URL, but no APK file is written, so the download
        // request fails.
        server = SettingsFlow.serve(root);
        SettingsFlow.put(root, VERSION_URL, "{\"versionName\":\"2.0\",\"updateUrl\":\"" + APK_URL + "\"}");
        Activity about = SettingsFlow.open(SettingsFlow.mine(), R.id.tvAbout);
        check(about);

        AppFlow.click(SettingsFlow.inDialog(SettingsFlow.shownDialog(), "立即更新"));
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download instanceof android.app.AlertDialog);
        SettingsFlow.settle();

        // On that failure the dialog closes, the failure toast shows and no install activity
        // starts.
        assertFalse(download.isShowing());
        assertEquals("下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void aVoteIsSelectedCountedMovedAndRestored() {
        Activity mine = SettingsFlow.mine();
        Activity about = SettingsFlow.open(mine, R.id.tvAbout);
        TextView helpful = about.findViewById(R.id.tvCountHelpful);
        // 10202 is the helpful count shown before any vote.
        assertEquals("10202", helpful.getText().toString());

        // A first vote adds one to its option; idling the main looper for 400 ms runs anything the
        // tap posted with a delay inside that window.
        AppFlow.click(about.findViewById(R.id.llFeedbackHelpful));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals("10203", helpful.getText().toString());
        assertSelected(about, R.id.tvNameHelpful, true);

        // Moving the vote takes the one back from helpful, 10203 to 10202, selects normal at 1041
        // and stores both the choice and the helpful count.
        AppFlow.click(about.findViewById(R.id.llFeedbackNormal));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals("10202", helpful.getText().toString());
        assertEquals("1041", ((TextView) about.findViewById(R.id.tvCountNormal)).getText().toString());
        assertSelected(about, R.id.tvNameHelpful, false);
        assertSelected(about, R.id.tvNameNormal, true);
        assertEquals("normal", SettingsFlow.prefs("app_feedback_prefs").getString("user_choice", null));
        assertEquals(10202, SettingsFlow.prefs("app_feedback_prefs").getInt("count_helpful", 0));

        // A second About page opened from the same Mine page reads the choice and the counts back
        // from app_feedback_prefs.
        Activity again = SettingsFlow.open(mine, R.id.tvAbout);
        assertSelected(again, R.id.tvNameNormal, true);
        assertSelected(again, R.id.tvNameHelpful, false);
        assertEquals("1041", ((TextView) again.findViewById(R.id.tvCountNormal)).getText().toString());
    }

    @Test
    public void repeatingTheChoiceCountsNothingAndEveryTenthTapToasts() {
        // Seeding the prefs before the page opens makes error the current choice with its count at
        // 0; the toast reset drops toasts from opening.
        SettingsFlow.prefs("app_feedback_prefs").edit().putString("user_choice", "error").putInt("count_error", 0).apply();
        Activity about = SettingsFlow.open(SettingsFlow.mine(), R.id.tvAbout);
        ShadowToast.reset();

        // Nine taps on the option already chosen show no toast; the tenth shows the thank-you
        // toast, and count_error stays 0 because a repeated choice counts nothing.
        for (int i = 0; i < 9; i++) {
            AppFlow.click(about.findViewById(R.id.llFeedbackError));
        }
        assertEquals(0, ShadowToast.shownToastCount());
        AppFlow.click(about.findViewById(R.id.llFeedbackError));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("喵喵已经收到啦"));
        assertEquals(0, SettingsFlow.prefs("app_feedback_prefs").getInt("count_error", -1));

        // The former choice already at 0 stays there.
        AppFlow.click(about.findViewById(R.id.llFeedbackConfused));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        // Both the stored count_error and its label stay at 0, while count_confused is expected to
        // be stored as 155.
        assertEquals(0, SettingsFlow.prefs("app_feedback_prefs").getInt("count_error", -1));
        assertEquals("0", ((TextView) about.findViewById(R.id.tvCountError)).getText().toString());
        assertEquals(155, SettingsFlow.prefs("app_feedback_prefs").getInt("count_confused", 0));
    }

    @Test
    public void openSourceShowsTheCreditsAndGoesBack() {
        // The credits page is two taps below Mine: first About, then its llOpenSource row.
        Activity openSource = SettingsFlow.open(SettingsFlow.open(SettingsFlow.mine(), R.id.tvAbout), R.id.llOpenSource);

        String credits = ((TextView) openSource.findViewById(R.id.tvPageContent)).getText().toString();
        assertTrue(credits.startsWith("好喵工具箱的开发离不开开源社区的贡献"));
        assertTrue(credits.contains("2. FastExcel"));
        AppFlow.click(openSource.findViewById(R.id.ivBack));
        assertTrue(openSource.isFinishing());
    }

    @Test
    public void theWebsiteRowOpensABrowserOrToastsWithoutOne() {
        // checkActivities(true) makes Robolectric refuse to start an intent that no component
        // resolves, so the first tap takes the no-browser branch.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity about = SettingsFlow.open(SettingsFlow.mine(), R.id.tvAbout);

        AppFlow.click(about.findViewById(R.id.llOfficialWebsite));
        assertEquals("未找到浏览器", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(about).getNextStartedActivity());

        // Registering an activity with a VIEW filter for https gives the intent a resolver, so the
        // second tap starts ACTION_VIEW with the site URI.
        ComponentName browser = new ComponentName("org.browser.test", "org.browser.test.Browse");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(about.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(about.getPackageManager()).addIntentFilterForActivity(browser, filter);
        AppFlow.click(about.findViewById(R.id.llOfficialWebsite));
        Intent view = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://toolbox.example"), view.getData());
    }

    @Test
    public void shareAppSendsTheAppTextToTheChosenTarget() throws Exception {
        ComponentName chat = new ComponentName("org.chat.test", "org.chat.test.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        Activity about = SettingsFlow.open(SettingsFlow.mine(), R.id.tvAbout);
        // The chat activity is given a label and a SEND filter for text/plain, so it is listed in
        // the share sheet under that label.
        shadowOf(about.getPackageManager()).addActivityIfNotPresent(chat).nonLocalizedLabel = "聊天";
        shadowOf(about.getPackageManager()).addIntentFilterForActivity(chat, filter);

        AppFlow.click(about.findViewById(R.id.llShareApp));
        Dialog sheet = SettingsFlow.shownDialog();
        assertNotNull(SettingsFlow.inDialog(sheet, "分享APP:『好喵工具箱』到"));
        View decor = sheet.getWindow().getDecorView();
        // The sheet's decor view is measured and laid out at a fixed size so that item views
        // created during layout exist before the label is searched for.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        View target = SettingsFlow.inDialog(sheet, "聊天");
        while (!target.hasOnClickListeners()) target = (View) target.getParent();
        AppFlow.click(target);

        // Choosing the target closes the sheet, starts ACTION_SEND aimed at that component with
        // text ending in the site address, and toasts its label.
        assertFalse(sheet.isShowing());
        Intent send = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(chat, send.getComponent());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://toolbox.example"));
        assertEquals("已启动 聊天", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the version row and waits for the check's answer. */
    private static void check(Activity about) throws InterruptedException {
        AppFlow.click(about.findViewById(R.id.llVersionRow));
        SettingsFlow.settle();
    }

    private static void assertSelected(Activity about, int nameId, boolean selected) {
        TextView name = about.findViewById(nameId);
        // A selected option's name uses the highlight colour and its parent has a GradientDrawable
        // background; an unselected one uses the plain colour and any other background.
        assertEquals(selected ? Color.parseColor("#009ad6") : Color.parseColor("#333333"), name.getCurrentTextColor());
        assertEquals(selected, ((android.view.View) name.getParent()).getBackground() instanceof android.graphics.drawable.GradientDrawable);
    }
}
