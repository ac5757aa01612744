/*
 * Robolectric tests for the settings screen opened from the Mine page. They check what each
 * control stores in shared preferences and how other pages respond. The marquee switch and its row
 * flip "show_marquee" in "app_settings", and the poster editor reads that value to show or hide
 * its notice. A picked background image is copied under the app's files directory, its path is
 * recorded in "app_bg_settings", and it then appears as a thumbnail, a full-screen view and the
 * home page background. Image picks are answered by handing the activity a result through its
 * shadow, after checking the request it started.
 */
package cn.qqpg.miaotoolbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;

import com.example.miaotoolbox.MainActivity;
import com.example.miaotoolbox.SettingsActivity;
import com.example.miaotoolbox.TextImageActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Gives each test its own directory for the PNG that image() writes; JUnit deletes it after
     * the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void freshProcess() {
        // Runs before every test, so no test sees preferences or pages left by an earlier one.
        SettingsFlow.freshProcess();
    }

    @Test
    public void theMarqueeSwitchAndItsRowPersistTheSetting() {
        Activity mine = SettingsFlow.mine();
        Activity settings = SettingsFlow.open(mine, R.id.tvSettings);
        Switch marquee = settings.findViewById(R.id.switchMarquee);
        // The switch starts checked, so the first tap below turns the setting off.
        assertTrue(marquee.isChecked());

        AppFlow.click(marquee);
        // The default passed here is true, so the assertion only holds if false was really
        // written.
        assertFalse(SettingsFlow.prefs("app_settings").getBoolean("show_marquee", true));
        // A second, newly opened settings page must also show the switch off, so the stored value
        // drives the switch, not only the live view.
        assertFalse(((Switch) SettingsFlow.open(mine, R.id.tvSettings).findViewById(R.id.switchMarquee)).isChecked());

        // Tapping the whole row also toggles the switch, here back on; reading with default false
        // proves true was stored.
        AppFlow.click(settings.findViewById(R.id.llMarqueeSetting));
        assertTrue(marquee.isChecked());
        assertTrue(SettingsFlow.prefs("app_settings").getBoolean("show_marquee", false));
    }

    @Test
    public void theMarqueeSwitchDecidesWhetherThePosterEditorShowsItsNotice() {
        Activity mine = SettingsFlow.mine();
        Activity settings = SettingsFlow.open(mine, R.id.tvSettings);
        // Turning the marquee off means a freshly opened editor keeps its notice hidden.
        AppFlow.click(settings.findViewById(R.id.switchMarquee));
        assertTrue(SettingsFlow.gone(posterEditor(mine).llMarqueeNotice));

        // The second tap turns it back on, and the next new editor shows the notice again.
        AppFlow.click(settings.findViewById(R.id.switchMarquee));
        assertEquals(View.VISIBLE, posterEditor(mine).llMarqueeNotice.getVisibility());
    }

    @Test
    public void aPickedImageBecomesTheHomeBackgroundUntilRemoved() throws Exception {
        Activity mine = SettingsFlow.mine();
        SettingsActivity settings = (SettingsActivity) SettingsFlow.open(mine, R.id.tvSettings);
        File picked = image();
        Uri uri = Uri.parse("content://media.test/images/1");
        // Serves the PNG's bytes for this content URI, as a picker's result would, so the activity
        // can read it through its content resolver.
        shadowOf(settings.getContentResolver()).registerInputStream(uri, new FileInputStream(picked));

        pick(settings, R.id.llBgHome, uri);

        assertEquals("背景设置成功！", ShadowToast.getTextOfLatestToast());
        String stored = SettingsFlow.prefs("app_bg_settings").getString("bg_home", null);
        // The stored value is a path inside the app's private files directory, not the content
        // URI, and its file has the picked file's length, so the image was copied.
        assertTrue(stored.startsWith(settings.getFilesDir().getPath()));
        assertEquals(picked.length(), new File(stored).length());
        ImageView thumb = settings.findViewById(R.id.ivThumbBgHome);
        assertEquals(View.VISIBLE, thumb.getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tvRemoveBgHome).getVisibility());
        // Only the row that was picked gets a thumbnail; the tools row's thumbnail stays hidden.
        assertTrue(SettingsFlow.gone(settings.findViewById(R.id.ivThumbBgTools)));
        assertTrue(homeBackground(mine) instanceof BitmapDrawable);

        AppFlow.click(settings.findViewById(R.id.tvRemoveBgHome));

        assertEquals("已移除首页背景", ShadowToast.getTextOfLatestToast());
        assertNull(SettingsFlow.prefs("app_bg_settings").getString("bg_home", null));
        assertTrue(SettingsFlow.gone(thumb));
        // After removal, a newly opened home page falls back to the solid colour 0xFFF5F5F5
        // instead of a bitmap.
        assertEquals(0xFFF5F5F5, ((ColorDrawable) homeBackground(SettingsFlow.mine())).getColor());
    }

    @Test
    public void theThumbnailOpensAFullScreenViewThatTheBarOrBackCloses() throws Exception {
        SettingsActivity settings = (SettingsActivity) SettingsFlow.open(SettingsFlow.mine(), R.id.tvSettings);
        Uri uri = Uri.parse("content://media.test/images/2");
        shadowOf(settings.getContentResolver()).registerInputStream(uri, new FileInputStream(image()));
        pick(settings, R.id.llBgTools, uri);

        // Tapping the thumbnail opens a dialog that shows the image full screen.
        AppFlow.click(settings.findViewById(R.id.ivThumbBgTools));
        Dialog view = SettingsFlow.shownDialog();
        // The dialog's content root; its first child is the image view that the next taps hit.
        ViewGroup root = (ViewGroup) ((ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0);
        // The bar is the parent of the view whose text is 返回.
        View bar = (View) SettingsFlow.inDialog(view, "返回").getParent();
        assertNotNull(((ImageView) root.getChildAt(0)).getDrawable());

        AppFlow.click(root.getChildAt(0));
        // Advances the main looper 300 ms so the bar's hiding finishes before its visibility is
        // checked.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(SettingsFlow.gone(bar));
        AppFlow.click(root.getChildAt(0));
        // The second tap shows the bar again straight away, with no waiting.
        assertEquals(View.VISIBLE, bar.getVisibility());
        AppFlow.click(bar);
        assertFalse(view.isShowing());

        AppFlow.click(settings.findViewById(R.id.ivThumbBgTools));
        Dialog again = SettingsFlow.shownDialog();
        // A full back press, down then up, closes the reopened dialog just as the bar did.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(again.isShowing());
    }

    @Test
    public void anImageThatCannotBeReadIsNotStored() {
        SettingsActivity settings = (SettingsActivity) SettingsFlow.open(SettingsFlow.mine(), R.id.tvSettings);

        // No stream is registered for this URI, so reading it fails and nothing may be stored or
        // shown.
        pick(settings, R.id.llBgMine, Uri.parse("content://media.test/images/missing"));

        assertEquals("图片处理失败", ShadowToast.getTextOfLatestToast());
        assertNull(SettingsFlow.prefs("app_bg_settings").getString("bg_mine", null));
        assertTrue(SettingsFlow.gone(settings.findViewById(R.id.ivThumbBgMine)));
    }

    /** Taps the row, which opens the system's image picker, and answers it with uri. */
    private static void pick(SettingsActivity settings, int row, Uri uri) {
        AppFlow.click(settings.findViewById(row));
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // Runs the work that handling the result posted, such as the toast and thumbnail, before
        // callers assert on it.
        ShadowLooper.idleMainLooper();
    }

    /** The Tools tab's 文字成图, its frames held so that the notice stays up (it fades after five seconds). */
    private static TextImageActivity posterEditor(Activity mine) {
        Activity tools = SettingsFlow.open(mine, R.id.navTools);
        // Paused before the editor starts, so no frame runs while the test inspects the notice.
        ShadowChoreographer.setPaused(true);
        return DanmakuFlow.tapTile(tools, "文字成图", TextImageActivity.class).get();
    }

    /** The background of the home page that the Mine tab's home item opens. */
    private static android.graphics.drawable.Drawable homeBackground(Activity mine) {
        Activity home = SettingsFlow.open(mine, R.id.navHome);
        assertTrue(home instanceof MainActivity);
        // The first child of android.R.id.content is the page's root view, whose background the
        // home page sets.
        return ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0).getBackground();
    }

    private File image() throws Exception {
        File file = folder.newFile("picked.png");
        // A blank 40x30 ARGB bitmap; PNG ignores the quality argument of 100.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A non-empty file makes the length comparison after copying meaningful.
        assertTrue(Files.size(file.toPath()) > 0);
        return file;
    }
}
