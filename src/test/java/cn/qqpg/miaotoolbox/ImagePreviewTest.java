/*
 * Exercises the image preview screen, opened either from the history list or built straight from
 * an intent with an all_paths list and an optional start_position. Setup points external storage
 * at a temp folder, empties FileProvider's cached roots, marks both MainActivity start-up checks
 * as begun, and makes a 90x160 PNG through HistoryTest.png. The tests cover the photo load, the
 * time and date labels, bars sliding on taps, the info overlay and its ratio classes, the share
 * sheet, and the fade on close. The helpers build activities, wait for the photo and read labels
 * back from the view tree.
 */
package cn.qqpg.miaotoolbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsetsController;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.example.miaotoolbox.HistoryActivity;
import com.example.miaotoolbox.ImagePreviewActivity;
import com.example.miaotoolbox.MainActivity;
import com.luck.picture.lib.photoview.PhotoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagePreviewTest {
    /**
     * This PNG is the starting image for each test; its time is now, so its date label reads 今天.
     */
    private File image;

    @Before
    public void reset() throws Exception {
        // As on a device, the public Pictures folder lies inside the external storage root.
        java.nio.file.Path root = RuntimeEnvironment.getTempDirectory().create("storage");
        ShadowEnvironment.setExternalStorageDirectory(root);
        ShadowEnvironment.setExternalStoragePublicDirectory(root);
        // FileProvider keeps the roots it read in a static cache; each test has other folders.
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // The update checks are another issue's; none of these tests reaches the network.
        MainActivity.policyRefreshStarted = true;
        MainActivity.sUpdateCheckStarted = true;
        // At 90 by 160 pixels the info overlay reports 竖版 9:16 and 90 * 160; the last argument
        // sets the modified time.
        image = HistoryTest.png("poster.png", 90, 160, System.currentTimeMillis());
    }

    @Test
    public void previewShowsTheTappedImageWithItsTimeAndHidesTheBars() {
        ImagePreviewActivity preview = openPreview();

        // The path list holds exactly the tapped history item.
        assertEquals(Arrays.asList(image.getAbsolutePath()), preview.getPaths());
        assertNotNull(awaitPhoto(preview).getDrawable());
        assertEquals(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(image.lastModified()), text(preview, R.id.tvImageTime));
        assertEquals("今天", text(preview, R.id.tvImageDate));
        View topBar = preview.findViewById(R.id.llTopBar);
        View bottomBar = preview.findViewById(R.id.llBottomBar);
        // The bars start hidden: the top bar is shifted up by its own height, and the bottom bar
        // down by its height plus 150.
        assertEquals(-topBar.getHeight(), topBar.getTranslationY(), 0);
        assertEquals(bottomBar.getHeight() + 150f, bottomBar.getTranslationY(), 0);
        View tip = preview.findViewById(R.id.llTopTip);
        // After 3000 ms the top tip has faded to alpha 0 and is GONE.
        FontsFlow.wait(3000);
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals(0f, tip.getAlpha(), 0);
    }

    @Test
    public void emptyOrOutOfRangeExtrasFinishAtOnce() {
        // No extras means no paths, and start_position 1 in a one-item list is past the only index
        // 0; both finish at once. The same list without start_position stays open.
        assertTrue(build(new Intent()).isFinishing());
        Intent outOfRange = paths(image).putExtra("start_position", 1);
        assertTrue(build(outOfRange).isFinishing());
        assertFalse(build(paths(image)).isFinishing());
    }

    @Test
    public void dateLabelSaysTodayYesterdayThisYearOrTheFullDate() throws IOException {
        Calendar now = Calendar.getInstance();
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar thisYear = (Calendar) now.clone();
        // The first of January, unless that is today or yesterday: then a day later in the year.
        thisYear.set(Calendar.DAY_OF_YEAR, now.get(Calendar.DAY_OF_YEAR) > 2 ? 1 : 200);
        // Two years back, so the label must carry the year.
        Calendar earlier = (Calendar) now.clone();
        earlier.add(Calendar.YEAR, -2);

        assertEquals("今天", dateLabel(now));
        assertEquals("昨天", dateLabel(yesterday));
        assertEquals(new SimpleDateFormat("M月d日", Locale.getDefault()).format(thisYear.getTime()), dateLabel(thisYear));
        assertEquals(new SimpleDateFormat("yyyy年M月d日", Locale.getDefault()).format(earlier.getTime()), dateLabel(earlier));
    }

    @Test
    public void tapsOnTheBackgroundOrThePhotoSlideTheBarsAndIgnoreTapsWhileMoving() {
        ImagePreviewActivity preview = openPreview();
        View topBar = preview.findViewById(R.id.llTopBar);
        View bottomBar = preview.findViewById(R.id.llBottomBar);
        View background = preview.findViewById(R.id.viewBgClick);

        // Two background taps in a row: the second lands while the first slide is still moving and
        // is ignored, so after 300 ms the bars are shown rather than hidden again.
        background.performClick();
        background.performClick();
        FontsFlow.wait(300);

        assertTrue(preview.getBarsVisible());
        assertEquals(0f, topBar.getTranslationY(), 0);
        assertEquals(0f, bottomBar.getTranslationY(), 0);
        // The status bar uses light appearance while the bars show, and drops it once they hide.
        assertTrue(lightStatusBar(preview));

        PhotoView photo = awaitPhoto(preview);
        // A tap in the middle of the photo toggles the bars too, here hiding them; the 600 ms wait
        // lets that slide finish.
        FontsFlow.tap(photo, photo.getWidth() / 2f, photo.getHeight() / 2f);
        FontsFlow.wait(600);

        assertFalse(preview.getBarsVisible());
        assertEquals(-topBar.getHeight(), topBar.getTranslationY(), 0);
        assertEquals(bottomBar.getHeight() + 150f, bottomBar.getTranslationY(), 0);
        assertFalse(lightStatusBar(preview));
    }

    @Test
    public void infoShowsTheFileOverTheWindowAndATapRemovesIt() {
        ImagePreviewActivity preview = openPreview();

        AppFlow.click(preview.findViewById(R.id.ivInfo));

        // The info panel is added to the decor view, so its labels are searched there and its
        // overlay is the decor's last child.
        ViewGroup decor = (ViewGroup) preview.getWindow().getDecorView();
        assertEquals(image.getName(), infoValue(preview, "文件名称"));
        assertEquals("竖版 9:16", infoValue(preview, "导出尺寸"));
        // The tiny PNG rounds down to 0 KB, and the pixel size follows after three spaces.
        assertEquals("0 KB   90 * 160", infoValue(preview, "文件信息"));
        assertEquals(image.getAbsolutePath(), infoValue(preview, "保存路径"));
        View overlay = decor.getChildAt(decor.getChildCount() - 1);
        // Tapping the overlay detaches it from the decor, and its labels go with it.
        AppFlow.click(overlay);
        assertNull(overlay.getParent());
        assertNull(AppFlow.findText(decor, "文件名称"));
    }

    @Test
    public void infoNamesTheRatioClass() throws IOException {
        // An image the size of the window's own bounds is classed 完美全屏. The fixed sizes pin each
        // other class, with 2:1 falling to 自定义比例.
        Rect screen = build(paths(image)).getWindowManager().getCurrentWindowMetrics().getBounds();
        assertEquals("完美全屏", ratioOf(screen.width(), screen.height()));
        assertEquals("方形 1:1", ratioOf(100, 100));
        assertEquals("竖版 9:16", ratioOf(90, 160));
        assertEquals("竖版 3:4", ratioOf(90, 120));
        assertEquals("横版 16:9", ratioOf(160, 90));
        assertEquals("自定义比例", ratioOf(100, 50));
    }

    @Test
    public void shareSendsTheImageToTheTappedAppWeChatFirst() {
        shadowOf(packageManager()).addResolveInfoForIntent(shareIntent(), AppFlow.shareTarget("com.example.gallery", "相册"));
        shadowOf(packageManager()).addResolveInfoForIntent(shareIntent(), AppFlow.shareTarget("com.tencent.mm", "微信"));
        ImagePreviewActivity preview = openPreview();

        AppFlow.click(preview.findViewById(R.id.ivShare));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // findText returns the label, so clickable climbs to the ancestor tile that holds the
        // click listener.
        View first = clickable(AppFlow.findText(sheet.getWindow().getDecorView(), "微信"));
        ViewGroup page = (ViewGroup) first.getParent();
        assertEquals(first, page.getChildAt(0));
        AppFlow.click(first);

        Intent sent = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // The image is sent as a content URI under the app's FileProvider authority, with read
        // permission granted to the chosen app.
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("cn.qqpg.miaotoolbox.fileprovider", stream.getAuthority());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertFalse(sheet.isShowing());
    }

    @Test
    public void shareWithNoAppSaysSoAndCancelClosesTheSheet() {
        ImagePreviewActivity preview = openPreview();
        AppFlow.click(preview.findViewById(R.id.ivShare));
        // Before any target is registered, tapping share only shows a toast.
        assertEquals("未找到可分享应用", ShadowToast.getTextOfLatestToast());

        shadowOf(packageManager()).addResolveInfoForIntent(shareIntent(), AppFlow.shareTarget("com.example.gallery", "相册"));
        AppFlow.click(preview.findViewById(R.id.ivShare));
        Dialog sheet = ShadowDialog.getLatestDialog();
        AppFlow.click(sheet.findViewById(R.id.tvCancel));
        assertFalse(sheet.isShowing());
        // Cancel closes the sheet without starting any activity.
        assertNull(shadowOf(preview).getNextStartedActivity());
    }

    @Test
    public void closeAndBackFinishWithAFade() {
        ImagePreviewActivity preview = openPreview();
        AppFlow.click(preview.findViewById(R.id.ivBack));
        assertTrue(preview.isFinishing());
        // Both the back icon and system back leave with fade_out as the exit animation.
        assertEquals(android.R.anim.fade_out, shadowOf(preview).getPendingTransitionExitAnimationResourceId());

        ImagePreviewActivity again = openPreview();
        again.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(android.R.anim.fade_out, shadowOf(again).getPendingTransitionExitAnimationResourceId());
    }

    /**
     * Takes the real route: open history, tap its first item, then follow the started intent into
     * the preview.
     */
    private static ImagePreviewActivity openPreview() {
        HistoryActivity history = HistoryTest.openHistory();
        AppFlow.click(HistoryTest.item(history, 0));
        return (ImagePreviewActivity) AppFlow.follow(history);
    }

    /**
     * Builds the preview straight from an intent, without history; setup drives it to resumed, and
     * idling the main looper runs posted work before the caller checks.
     */
    private static ImagePreviewActivity build(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class);
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return preview;
    }

    /**
     * Puts the files' absolute paths, in argument order, into the all_paths extra.
     */
    private static Intent paths(File... files) {
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) paths.add(file.getAbsolutePath());
        return new Intent().putStringArrayListExtra("all_paths", paths);
    }

    /**
     * Makes a 10x10 PNG stamped with the given time and reads its date label; the millis in the
     * name give each call its own file.
     */
    private static String dateLabel(Calendar when) throws IOException {
        File file = HistoryTest.png("d" + when.getTimeInMillis() + ".png", 10, 10, when.getTimeInMillis());
        return text(build(paths(file)), R.id.tvImageDate);
    }

    private static String ratioOf(int w, int h) throws IOException {
        // The timestamp is fixed since only the size matters here, and the name keeps each size in
        // its own file.
        File file = HistoryTest.png("r" + w + "x" + h + ".png", w, h, 1_000_000_000_000L);
        ImagePreviewActivity preview = build(paths(file));
        AppFlow.click(preview.findViewById(R.id.ivInfo));
        return infoValue(preview, "导出尺寸");
    }

    private static String infoValue(Activity activity, String label) {
        TextView name = AppFlow.findText(activity.getWindow().getDecorView(), label);
        // Each info row holds the label, with the value at child 1 of the same parent.
        return ((TextView) ((ViewGroup) name.getParent()).getChildAt(1)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean lightStatusBar(Activity activity) {
        // Reads the light-status-bar bit from the window's insets controller.
        int appearance = activity.getWindow().getInsetsController().getSystemBarsAppearance();
        return (appearance & WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS) != 0;
    }

    /** Waits for Glide, which decodes off the main thread, to put the image into the photo view. */
    private static PhotoView awaitPhoto(ImagePreviewActivity preview) {
        PhotoView photo = preview.findViewById(R.id.photoView);
        // Up to 100 rounds of 20 ms, about two seconds, idling the main looper after each so the
        // load's callback can run; a final 50 ms wait follows either way.
        for (int i = 0; i < 100 && photo.getDrawable() == null; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
        FontsFlow.wait(50);
        return photo;
    }

    private static View clickable(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    /**
     * The intent shape the share targets are registered for.
     */
    private static Intent shareIntent() {
        return new Intent(Intent.ACTION_SEND).setType("image/*");
    }

    private static PackageManager packageManager() {
        return RuntimeEnvironment.getApplication().getPackageManager();
    }
}
