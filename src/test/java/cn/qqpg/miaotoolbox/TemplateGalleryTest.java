/*
 * Robolectric tests for the template gallery opened from the text-to-image editor, for the preview
 * it launches, and for PosterRenderer and TemplateStore called directly. The gallery builds its
 * list on an executor and posts it to the main looper, so each test first waits with loaded()
 * until the count label leaves its loading text. Applying a template goes gallery, preview, then a
 * CLEAR_TOP intent that the test delivers to the same editor instance through onNewIntent. After
 * that, both the static PosterSettings fields and the editor's own fields are checked. Renderer
 * tests draw onto Recorder, which turns each draw call into a string for comparison.
 */
package cn.qqpg.miaotoolbox;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import app.ui.PosterSettings;
import app.ui.TemplateRecord;
import app.ui.TemplateStore;
import app.ui.TextLayer;

import com.example.miaotoolbox.TemplateGalleryActivity;
import com.example.miaotoolbox.TemplatePreviewActivity;
import com.example.miaotoolbox.TextImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TemplateGalleryTest {
    /**
     * The editor that opened the gallery; apply() delivers the returning intent to it, so it must
     * be set before apply() is used.
     */
    private TextImageActivity editor;

    @Before
    public void resetSharedState() {
        // PosterSettings holds static state, so it is cleared before each test to keep earlier
        // tests from leaking into this one.
        TextImageFlow.reset();
    }

    @Test
    public void theGalleryShowsTheEighteenBuiltInTemplates() {
        TemplateGalleryActivity gallery = openGallery();

        assertEquals(18, gallery.templateGrid.getChildCount());
        assertEquals("18 个模版", gallery.templateCountView.getText().toString());
        assertEquals(View.GONE, gallery.loadingView.getVisibility());
        // The built-in templates are listed in a fixed order; 订婚请柬 comes first.
        assertEquals("订婚请柬", title(gallery.templateGrid.getChildAt(0)));
    }

    @Test
    public void aCategoryTabShowsOnlyItsTemplates() {
        TemplateGalleryActivity gallery = openGallery();

        AppFlow.click(AppFlow.findText(gallery.categoryTabs, "渐变"));
        loaded(gallery);
        // The 渐变 tab narrows the 18 templates to its 7, led by 蜜桃粉.
        assertEquals(7, gallery.templateGrid.getChildCount());
        assertEquals("蜜桃粉", title(gallery.templateGrid.getChildAt(0)));

        AppFlow.click(AppFlow.findText(gallery.categoryTabs, "我的"));
        loaded(gallery);
        // With no saved templates, the 我的 tab shows the empty view and hides the grid rather than
        // showing an empty grid.
        assertEquals(View.VISIBLE, gallery.emptyView.getVisibility());
        assertEquals(View.GONE, gallery.templateGrid.getVisibility());
    }

    @Test
    public void aTemplateSavedInTheEditorIsListedFirst() {
        editor = TextImageFlow.openFromHome();
        editor.posterInput.setText("周末市集");
        AppFlow.click(editor.findViewById(R.id.btnSaveTemplate));
        // Saves the poster as a template by confirming the dialog's 保存 button.
        AppFlow.click(TextImageFlow.inDialog("保存"));

        TemplateGalleryActivity gallery = openGalleryFrom(editor);

        assertEquals(19, gallery.templateGrid.getChildCount());
        assertEquals("19 个模版", gallery.templateCountView.getText().toString());
        // The saved template gets the default name 我的模版 1 and is placed ahead of every built-in
        // one, which brings the count to 19.
        assertEquals("我的模版 1", title(gallery.templateGrid.getChildAt(0)));
        assertEquals("订婚请柬", title(gallery.templateGrid.getChildAt(1)));
    }

    @Test
    public void tappingACardOpensItsPreviewWithItsSize() {
        TemplateGalleryActivity gallery = openGallery();

        AppFlow.click(card(gallery, "高级黑"));
        Intent black = shadowOf(gallery).getNextStartedActivity();
        assertEquals(TemplatePreviewActivity.class.getName(), black.getComponent().getClassName());
        // A plain-colour template passes its hex as the background description, with a 1080x1080
        // export size and the square label.
        assertEquals("#1A1A1A", black.getStringExtra("TEMPLATE_BG_DESC"));
        assertEquals(1080, black.getIntExtra("TEMPLATE_EXPORT_WIDTH", 0));
        assertEquals(1080, black.getIntExtra("TEMPLATE_EXPORT_HEIGHT", 0));
        assertEquals("方形 1:1", black.getStringExtra("TEMPLATE_EXPORT_LABEL"));

        AppFlow.click(card(gallery, "订婚请柬"));
        Intent wedding = shadowOf(gallery).getNextStartedActivity();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the image's size without decoding pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(gallery.getResources(), R.drawable.bg_wedding, bounds);
        // An image-backed template exports at the drawable's own pixel size, labelled 原图尺寸.
        assertEquals(bounds.outWidth, wedding.getIntExtra("TEMPLATE_EXPORT_WIDTH", 0));
        assertEquals(bounds.outHeight, wedding.getIntExtra("TEMPLATE_EXPORT_HEIGHT", 0));
        assertEquals("原图尺寸", wedding.getStringExtra("TEMPLATE_EXPORT_LABEL"));
    }

    @Test
    public void thePreviewFitsThePosterAndTogglesItsControls() {
        TemplateGalleryActivity gallery = openGallery();
        AppFlow.click(card(gallery, "高级黑"));
        TemplatePreviewActivity preview = (TemplatePreviewActivity) AppFlow.follow(gallery);
        // The preview's full-screen dialog, kept for the back key presses at the end.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("高级黑", preview.templateNameView.getText().toString());

        View poster = preview.previewContainer.getChildAt(0);
        Recorder canvas = new Recorder();
        poster.draw(canvas);
        // The view is first filled black, then the poster's 1080x1080 rect is drawn in its
        // background colour.
        assertEquals(Arrays.asList("color #FF000000", "rect 0,0,1080,1080 #FF1A1A1A"), canvas.calls.subList(0, 2));
        // Scaled alike both ways to fit the view, then centred.
        float side = 1080 * canvas.scale;
        // Equal scale on both axes keeps the poster square. The smaller view side fits it, and the
        // rest is split evenly: a 1080x1920 view gives scale 1, dx 0 and dy 420.
        assertEquals(canvas.scale, canvas.scaleY, 0f);
        assertEquals(Math.min(poster.getWidth(), poster.getHeight()), side, 0.01f);
        assertEquals(poster.getWidth(), 2 * canvas.dx + side, 0.01f);
        assertEquals(poster.getHeight(), 2 * canvas.dy + side, 0.01f);

        AppFlow.click(poster);
        // Waiting 300 ms lets the fade end; the controls become INVISIBLE rather than GONE, so the
        // layout does not move.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, preview.applyButton.getVisibility());
        assertEquals(View.INVISIBLE, preview.templateNameView.getVisibility());
        AppFlow.click(poster);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, preview.backButton.getVisibility());
        // After the second tap the controls fade fully back in, to alpha 1.
        assertEquals(1f, preview.applyButton.getAlpha(), 0f);

        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void applyingATemplateHandsItToTheEditor() {
        editor = TextImageFlow.openFromHome();
        TemplateGalleryActivity gallery = openGalleryFrom(editor);

        TemplatePreviewActivity peach = apply(gallery, "蜜桃粉");

        // Applying finishes the preview; the gradient spec is the two colours joined by "|", the
        // canvas is 1080 square and there is one text layer.
        assertTrue(peach.isFinishing());
        assertEquals("#FF9A9E|#FECFEF", PosterSettings.backgroundSpec);
        assertEquals(1080, PosterSettings.canvasWidth);
        assertEquals(1080, PosterSettings.canvasHeight);
        assertEquals(1, PosterSettings.items.size());
        assertEquals(Color.parseColor("#880E4F"), PosterSettings.items.get(0).color);
        assertEquals("蜜桃粉", ShadowToast.getTextOfLatestToast());
        // The same values reach the editor itself once onNewIntent has run.
        assertEquals("#FF9A9E|#FECFEF", editor.backgroundSpec);
        assertEquals(Color.parseColor("#880E4F"), editor.posterText.getCurrentTextColor());

        apply(gallery, "订婚请柬");
        // An image-backed template's background becomes an android.resource URI built from the
        // package name and drawable id, with its four layers and a height of 1920 that the
        // editor's export size follows.
        assertEquals("android.resource://" + editor.getPackageName() + "/" + R.drawable.bg_wedding, PosterSettings.backgroundSpec);
        assertEquals(4, PosterSettings.items.size());
        assertEquals(1920, PosterSettings.canvasHeight);
        assertEquals(1920, editor.currentExportSize.height);
        assertEquals("原图尺寸", editor.currentExportSize.label);
    }

    @Test
    public void manageDeletesChosenSavedTemplatesAndTheirBackgrounds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A saved record whose background is a copied file under templates/bg; deleting the record
        // must delete this file too, so an empty file is enough.
        File copy = new File(context.getFilesDir(), "templates/bg/tpl_bg_1.jpg");
        copy.getParentFile().mkdirs();
        new FileOutputStream(copy).close();
        TemplateStore.save(context, Collections.singletonList(record("1", "旧海报", copy.getAbsolutePath())));
        TemplateGalleryActivity gallery = openGallery();
        TextView delete = gallery.deleteSelectedView;

        AppFlow.click(gallery.manageView);
        assertEquals("完成", gallery.manageView.getText().toString());
        assertEquals(View.VISIBLE, gallery.multiSelectToolbar.getVisibility());
        // The count label is blanked while in manage mode.
        assertEquals("", gallery.templateCountView.getText().toString());
        AppFlow.click(card(gallery, "订婚请柬"));
        // Built-in cards cannot be selected for deletion; tapping one only shows a toast.
        assertEquals("官方模版不支持删除哦~", ShadowToast.getTextOfLatestToast());
        AppFlow.click(delete);
        // Deleting with nothing selected shows a toast and removes nothing.
        assertEquals("请先选择要删除的模版", ShadowToast.getTextOfLatestToast());
        AppFlow.click(gallery.selectAllView);
        assertEquals("取消全选", gallery.selectAllView.getText().toString());
        // Select all picks only saved templates, so the count is 1; tapping again clears it to 0.
        assertEquals("删除 (1)", delete.getText().toString());
        AppFlow.click(gallery.selectAllView);
        assertEquals("全选", gallery.selectAllView.getText().toString());
        assertEquals("删除 (0)", delete.getText().toString());

        FrameLayout saved = card(gallery, "旧海报");
        AppFlow.click(saved);
        // Selecting a card makes its second and third children visible to mark it.
        assertEquals(View.VISIBLE, saved.getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, saved.getChildAt(2).getVisibility());
        AppFlow.click(delete);

        assertEquals("已删除 1 个模版", ShadowToast.getTextOfLatestToast());
        // Deleting removes the record from the store and its background file from disk.
        assertTrue(TemplateStore.load(context).isEmpty());
        assertFalse(copy.exists());
        loaded(gallery);
        // The grid reloads with only the 18 built-in templates.
        assertEquals(18, gallery.templateGrid.getChildCount());
        AppFlow.click(gallery.manageView);
        assertEquals("18 个模版", gallery.templateCountView.getText().toString());
        // Leaving manage mode restores the count text and hides the mark on the first card; select
        // all stays disabled.
        assertEquals(View.GONE, ((FrameLayout) gallery.templateGrid.getChildAt(0)).getChildAt(1).getVisibility());
        assertFalse(gallery.selectAllView.isEnabled());
    }

    @Test
    public void theBackArrowClosesTheGallery() {
        TemplateGalleryActivity gallery = openGallery();
        AppFlow.click(gallery.findViewById(R.id.ivBack));
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void theRendererPaintsEachBackgroundFormAndCentresLayersAtTheirOffsets() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A hex spec fills the whole 100x50 canvas with that colour.
        assertEquals(Arrays.asList("rect 0,0,100,50 #FFFF0000"), render("#FF0000", 0));
        // A "a|b" spec becomes a horizontal gradient from the left edge to the right edge along y
        // 0.
        assertEquals(Arrays.asList("rect 0,0,100,50 #FF000000>#FFFFFFFF from 0,0 to 100,0"), render("#000000|#FFFFFF", 0));
        // An empty spec with no drawable id draws nothing at all.
        assertEquals(Collections.emptyList(), render("", 0));

        File file = new File(context.getFilesDir(), "blue.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(10, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A plain path and a "file:" path both load the file and stretch it to the full canvas.
        assertEquals(Arrays.asList("bitmap 10x7 to 0,0,100,50"), render(file.getAbsolutePath(), 0));
        assertEquals(Arrays.asList("bitmap 10x7 to 0,0,100,50"), render("file:" + file.getAbsolutePath(), 0));

        BitmapFactory.Options wedding = new BitmapFactory.Options();
        wedding.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_wedding, wedding);
        String size = "bitmap " + wedding.outWidth + "x" + wedding.outHeight;
        // Robolectric's legacy BitmapDrawable draws at its top left, unscaled.
        assertEquals(Arrays.asList(size + " at 0,0"), render("", R.drawable.bg_wedding));
        String uri = "android.resource://" + context.getPackageName() + "/" + R.drawable.bg_wedding;
        // An android.resource URI loads the drawable as a bitmap and stretches it to the canvas,
        // unlike passing the resource id.
        assertEquals(Arrays.asList(size + " to 0,0,100,50"), render(uri, 0));

        TextLayer layer = new TextLayer("I", 40f, Color.GREEN, 20f, -5f, 0, null);
        // The layer is centred at the canvas centre plus its offsets: (50+20, 25-5) gives 70,20.
        // Recorder reports the text's vertical middle, so this is where the glyphs sit, not the
        // baseline.
        assertEquals(Arrays.asList("rect 0,0,100,50 #FFFFFFFF", "text I centred at 70,20 #FF00FF00"), render("#FFFFFF", 0, layer));
    }

    @Test
    public void theStoreReadsNothingAsEmptyAndKeepsRecordsInOrder() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(TemplateStore.load(context).isEmpty());
        context.getSharedPreferences("poster_templates", Context.MODE_PRIVATE).edit().putString("templates", "[{oops").commit();
        // Stored text that is not valid JSON loads as an empty list instead of throwing.
        assertTrue(TemplateStore.load(context).isEmpty());

        List<TemplateRecord> records = Arrays.asList(record("2", "第二", "#1A1A1A"), record("1", "第一", "#FF9A9E|#FECFEF"));
        TemplateStore.save(context, records);
        // Records come back in the order saved (id 2 before 1); the list comparison relies on
        // TemplateRecord's equals.
        assertEquals(records, TemplateStore.load(context));
    }

    private static TemplateRecord record(String id, String name, String bgDesc) {
        // The creation time is derived from the id, so "2" gives 2000. The layer JSON holds one
        // layer showing the name in colour -16777216, which is Color.BLACK.
        return new TemplateRecord(id, name, bgDesc, 0, null, 100f, Color.BLACK, Long.parseLong(id) * 1000, 1080, 1440, "竖版 3:4", false,
                "[{\"text\":\"" + name + "\",\"textSize\":100,\"color\":-16777216,\"offsetX\":0,\"offsetY\":0,\"fontResId\":0,\"fontPath\":\"\"}]");
    }

    private static List<String> render(String bgDesc, int drawableResId, TextLayer... layers) {
        Recorder canvas = new Recorder();
        // Every render here draws onto a 100x50 canvas.
        render.PosterRenderer.drawPoster(RuntimeEnvironment.getApplication(), canvas, 100, 50, bgDesc, drawableResId, Arrays.asList(layers));
        return canvas.calls;
    }

    /** A canvas that writes down each fill, bitmap and text drawn on it, and keeps the last translate and scale. */
    private static final class Recorder extends Canvas {
        final List<String> calls = new ArrayList<>();
        /**
         * Only the last translate and scale are kept, so each call replaces the values of the one
         * before.
         */
        float dx, dy, scale, scaleY;

        @Override
        public void translate(float x, float y) {
            dx = x;
            dy = y;
        }

        @Override
        public void scale(float x, float y) {
            scale = x;
            scaleY = y;
        }

        @Override
        public void drawColor(int color) {
            calls.add("color " + hex(color));
        }

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            String fill = hex(paint.getColor());
            if (paint.getShader() instanceof LinearGradient) {
                LinearGradient g = (LinearGradient) paint.getShader();
                // Reads LinearGradient's private fields by name to get its colours as packed
                // colour longs, which Color.toArgb turns back into ARGB ints.
                long[] colors = ReflectionHelpers.getField(g, "mColorLongs");
                fill = hex(Color.toArgb(colors[0])) + ">" + hex(Color.toArgb(colors[1])) + " from " + xy(g, "mX0", "mY0") + " to " + xy(g, "mX1", "mY1");
            }
            calls.add("rect " + Math.round(left) + "," + Math.round(top) + "," + Math.round(right) + "," + Math.round(bottom) + " " + fill);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // y is the baseline and ascent is negative, so this gives the middle of the glyph box.
            // A baseline of 30 with ascent -12 and descent 4 gives 30 + (-8)/2 = 26.
            float middle = y + (metrics.ascent + metrics.descent) / 2;
            calls.add("text " + text + (paint.getTextAlign() == Paint.Align.CENTER ? " centred" : "") + " at " + Math.round(x) + "," + Math.round(middle) + " " + hex(paint.getColor()));
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
            calls.add("bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + " to " + dst.left + "," + dst.top + "," + dst.right + "," + dst.bottom);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            calls.add("bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + " at " + Math.round(left) + "," + Math.round(top));
        }

        private static String hex(int color) {
            // Eight hex digits keep the alpha byte, so Color.RED prints as #FFFF0000.
            return String.format("#%08X", color);
        }

        private static String xy(LinearGradient g, String x, String y) {
            return Math.round((float) ReflectionHelpers.getField(g, x)) + "," + Math.round((float) ReflectionHelpers.getField(g, y));
        }
    }

    /** Taps the card, applies it in the preview and hands the editor the intent that brings it back. */
    private TemplatePreviewActivity apply(TemplateGalleryActivity gallery, String name) {
        AppFlow.click(card(gallery, name));
        TemplatePreviewActivity preview = (TemplatePreviewActivity) AppFlow.follow(gallery);
        AppFlow.click(preview.applyButton);
        Intent back = shadowOf(preview).getNextStartedActivity();
        assertEquals(TextImageActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP sends the user back to the existing editor rather than stacking a new one,
        // which is why the intent goes to the editor field below.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Delivers the intent to that editor instance as the system would, then runs what it
        // posted before assertions.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(editor, back);
        ShadowLooper.idleMainLooper();
        return preview;
    }

    /** Splash → home → 文字成图 → 模版. */
    private TemplateGalleryActivity openGallery() {
        editor = TextImageFlow.openFromHome();
        return openGalleryFrom(editor);
    }

    private static TemplateGalleryActivity openGalleryFrom(TextImageActivity editor) {
        AppFlow.click(editor.findViewById(R.id.tvTemplates));
        TemplateGalleryActivity gallery = (TemplateGalleryActivity) AppFlow.follow(editor);
        loaded(gallery);
        return gallery;
    }

    /** Waits for the gallery's executor to hand its list to the main looper. */
    private static void loaded(TemplateGalleryActivity gallery) {
        // Waits until the count label no longer shows 加载中..., meaning the executor's list has
        // reached the main looper.
        TextImageFlow.await(() -> !"加载中...".contentEquals(gallery.templateCountView.getText()));
    }

    private static FrameLayout card(TemplateGalleryActivity gallery, String name) {
        for (int i = 0; i < gallery.templateGrid.getChildCount(); i++) {
            // Returns the first card whose title matches exactly; no match fails the test with the
            // name in the message.
            if (name.equals(title(gallery.templateGrid.getChildAt(i)))) return (FrameLayout) gallery.templateGrid.getChildAt(i);
        }
        throw new AssertionError("no card " + name);
    }

    /** A card's name: the first text under its preview. */
    private static String title(View card) {
        // A card's first child is its content group, and that group's second child is the name
        // text.
        View content = ((FrameLayout) card).getChildAt(0);
        return ((TextView) ((android.view.ViewGroup) content).getChildAt(1)).getText().toString();
    }
}
