/*
 * Robolectric tests that drive the poster editor from the launcher and check what each control
 * changes: the preview, the shared PosterSettings statics, the export size, the background, the
 * fonts, the saved PNG and the stored templates. Before each test, TextImageFlow.reset puts the
 * process-wide state back to a square 1080×1080 poster with no layers. Tests that save first
 * register MediaStoreAnswer, so inserts land in its static rows map, which the assertions then
 * read. The private helpers at the end answer the editor's dialogs and pickers by finding
 * EditTexts in the latest dialog's decor view and typing into them.
 */
package cn.qqpg.miaotoolbox;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.PosterSettings;
import app.ui.TemplateRecord;
import app.ui.TemplateStore;
import app.ui.TextLayer;

import com.example.miaotoolbox.DragTextActivity;
import com.example.miaotoolbox.HistoryActivity;
import com.example.miaotoolbox.LocalFontActivity;
import com.example.miaotoolbox.TemplateGalleryActivity;
import com.example.miaotoolbox.TextImageActivity;
import com.google.android.material.slider.Slider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static cn.qqpg.miaotoolbox.TextImageFlow.inDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextImageTest {
    /**
     * Runs before every test. Without it, a layer, template or MediaStore row left by an earlier
     * test would survive into the next one, and counts such as rows.size() == 1 would fail.
     */
    @Before
    public void resetSharedState() {
        TextImageFlow.reset();
    }

    @Test
    public void fromHomeTheEditorOpensOnAnEmptySquarePoster() {
        // openFromHome lays the hot list out at 1000×2000 so it has child views, then taps its
        // child at index 2.
        TextImageActivity editor = TextImageFlow.openFromHome();

        assertEquals("开始你的创作", editor.posterText.getText().toString());
        // The default spec "#F8F9FA" that reset sets is drawn as the GradientDrawable's solid
        // colour.
        assertEquals(Color.parseColor("#F8F9FA"), ((GradientDrawable) editor.posterPreview.getBackground()).getColor().getDefaultColor());
        assertEquals(1080, editor.currentExportSize.width);
        assertEquals(1080, editor.currentExportSize.height);
        TextView square = AppFlow.findText(editor.findViewById(R.id.llExportSizes), "方形 1:1");
        // The chip of the selected size preset is the one whose text is white.
        assertEquals(Color.WHITE, square.getCurrentTextColor());
        // When the editor is opened from home, the notice stays hidden; the next test opens it
        // from All tools to show the notice.
        assertEquals(View.GONE, editor.llMarqueeNotice.getVisibility());
    }

    @Test
    public void fromAllToolsANoticeScrollsAndFadesAfterFiveSeconds() {
        // Read from Robolectric's SystemClock, which moves on as the looper runs. Opening the page
        // has to move it by at least five seconds.
        long start = SystemClock.uptimeMillis();
        // Robolectric runs the endless scroll's frames on its own clock while the page opens, up
        // to the fade that ends it.
        TextImageActivity editor = TextImageFlow.openFromAllTools();

        assertTrue(SystemClock.uptimeMillis() - start >= 5000);
        // A non-zero offset shows that scroll frames ran before the fade.
        assertTrue(editor.marqueeText.getTranslationX() != 0f);
        assertEquals(0f, editor.llMarqueeNotice.getAlpha(), 0f);
        assertEquals(View.GONE, editor.llMarqueeNotice.getVisibility());
        // The editor drops its animator once the fade has hidden the notice.
        assertNull(editor.marqueeAnimator);
    }

    @Test
    public void typedTextShowsInThePreviewAndTheFirstLayer() {
        TextImageActivity editor = TextImageFlow.openFromHome();
        // The layer editor is opened first. After reset, items is empty, and the assertions below
        // read items.get(0).
        AppFlow.click(editor.findViewById(R.id.btnLayerEditor));

        editor.posterInput.setText("周末快乐");

        assertEquals("周末快乐", editor.posterText.getText().toString());
        assertEquals("周末快乐", PosterSettings.items.get(0).text);
    }

    @Test
    public void theSizeSliderSizesPreviewAndLayersWithABubbleWhilePressed() {
        TextImageActivity editor = TextImageFlow.openFromHome();
        AppFlow.click(editor.findViewById(R.id.btnLayerEditor));
        Slider slider = editor.findViewById(R.id.sliderTextSize);

        // Worked case: a slider value of 150 gives a 50sp preview text size, a third of the value,
        // while the layer keeps the raw 150.
        slider.setValue(150f);
        // The touch helper idles the looper afterwards, so the bubble popup is showing before the
        // checks.
        touch(slider, MotionEvent.ACTION_DOWN);

        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 50f, editor.getResources().getDisplayMetrics());
        assertEquals(px, editor.posterText.getTextSize(), 0.01f);
        assertEquals(150f, PosterSettings.items.get(0).textSize, 0f);
        assertEquals("150", ((TextView) editor.findViewById(R.id.tvTextSizeValue)).getText().toString());
        assertTrue(editor.sizeBubble.isShowing());
        assertEquals("150", editor.sizeBubbleLabel.getText().toString());
        // On release the bubble is dismissed and the field is set back to null.
        touch(slider, MotionEvent.ACTION_UP);
        assertNull(editor.sizeBubble);
    }

    @Test
    public void aFontColourFromTheSwatchColoursThePreviewAndTheLayers() {
        TextImageActivity editor = TextImageFlow.openFromHome();
        AppFlow.click(editor.findViewById(R.id.btnLayerEditor));

        AppFlow.click(editor.findViewById(R.id.tvTextColor));
        // pickColour types the hex into the dialog's first field and confirms; "#FF0000" gives
        // Color.RED.
        pickColour("#FF0000");

        assertEquals(Color.RED, editor.posterText.getCurrentTextColor());
        assertEquals(Color.RED, PosterSettings.items.get(0).color);
        // The colour also goes into the shared PosterSettings.textColor, which reset puts back to
        // 0xFF333333.
        assertEquals(Color.RED, PosterSettings.textColor);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aBackgroundComesFromTheColourDialogOrAnUploadedImage() throws Exception {
        TextImageActivity editor = TextImageFlow.openFromHome();
        AppFlow.click(editor.findViewById(R.id.tvBgColor));
        pickColour("#00FF00");
        assertEquals(Color.GREEN, ((GradientDrawable) editor.posterPreview.getBackground()).getColor().getDefaultColor());
        // A solid background is kept as the hex string exactly as it was typed.
        assertEquals("#00FF00", editor.backgroundSpec);

        AppFlow.click(editor.findViewById(R.id.tvBgTabImage));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.llBgImagePanel).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.llBgColorPanel).getVisibility());
        upload(editor, png(300, 200, Color.BLUE));

        // The picked file is copied into files/bg_images. The spec becomes the path of that copy,
        // not of the temp file, and one upload gives one copy.
        File[] copies = new File(editor.getFilesDir(), "bg_images").listFiles();
        assertEquals(1, copies.length);
        assertEquals(copies[0].getAbsolutePath(), editor.backgroundSpec);
        assertTrue(editor.posterPreview.getBackground() instanceof BitmapDrawable);
        assertNotNull(((ImageView) editor.findViewById(R.id.ivBgThumbnail)).getDrawable());
        assertEquals(View.GONE, editor.uploadBgButton.getVisibility());
        assertEquals(View.VISIBLE, editor.bgPreviewContainer.getVisibility());
        // An uploaded image switches the export size to the image's own size: width 300 from the
        // 300×200 PNG.
        assertEquals("原图尺寸", editor.currentExportSize.label);
        assertEquals(300, editor.currentExportSize.width);
        assertNotNull(AppFlow.findText(editor.findViewById(R.id.llExportSizes), "原图尺寸"));

        // Removing puts back the default spec and the square preset, and shows the upload button
        // again. The text colour is kept.
        AppFlow.click(editor.findViewById(R.id.tvRemoveBg));
        assertEquals("#F8F9FA", editor.backgroundSpec);
        assertEquals("方形 1:1", editor.currentExportSize.label);
        assertEquals(View.VISIBLE, editor.uploadBgButton.getVisibility());
        assertEquals("已移除自定义背景，文字颜色已保留", ShadowToast.getTextOfLatestToast());

        // Once the image is removed there is nothing to reapply, so the toast is the same as when
        // nothing was ever uploaded.
        AppFlow.click(editor.findViewById(R.id.tvReapplyBg));
        assertEquals("请先上传图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reapplyingSaysWhyNothingChanges() throws Exception {
        TextImageActivity editor = TextImageFlow.openFromHome();
        AppFlow.click(editor.findViewById(R.id.tvReapplyBg));
        assertEquals("请先上传图片", ShadowToast.getTextOfLatestToast());

        File image = png(120, 80, Color.BLUE);
        upload(editor, image);
        // Reapplying while the uploaded image is already the background changes nothing and says
        // so.
        AppFlow.click(editor.findViewById(R.id.tvReapplyBg));
        assertEquals("已经是当前背景啦，不用重复点击~", ShadowToast.getTextOfLatestToast());

        // The second style card replaces the background. backgroundSource still holds the uploaded
        // copy's path, so reapply can bring it back.
        AppFlow.click(editor.templatesContainer.getChildAt(1));
        AppFlow.click(editor.findViewById(R.id.tvReapplyBg));
        assertEquals("已重新应用该图片为背景", ShadowToast.getTextOfLatestToast());
        // After a reapply, the editor's spec and the shared PosterSettings.backgroundSpec both
        // equal the source path.
        assertEquals(editor.backgroundSource, editor.backgroundSpec);
        assertEquals(editor.backgroundSource, PosterSettings.backgroundSpec);
        assertTrue(editor.posterPreview.getBackground() instanceof BitmapDrawable);

        AppFlow.click(editor.templatesContainer.getChildAt(1));
        // With invalid image data disallowed, Robolectric's BitmapFactory fails to decode a
        // missing file instead of handing back a placeholder bitmap, so deleting the copy makes
        // the reapply fail.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        assertTrue(new File(editor.backgroundSource).delete());
        AppFlow.click(editor.findViewById(R.id.tvReapplyBg));
        assertEquals("图片读取失败，请重新上传", ShadowToast.getTextOfLatestToast());
        // On a failed reapply the card's spec, "#1A1A1A", stays as the background.
        assertEquals("#1A1A1A", editor.backgroundSpec);

        // After an upload the upload button is GONE. Removing the background shows it again, and
        // upload() needs it to click.
        AppFlow.click(editor.findViewById(R.id.tvRemoveBg));

        File notAnImage = File.createTempFile("note", ".txt");
        Files.write(notAnImage.toPath(), "not an image".getBytes());
        upload(editor, notAnImage);
        // A text file given as the picked image fails to decode and is reported by toast.
        assertEquals("读取图片失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStyleCardSetsTheBackgroundAndTheTextColour() {
        TextImageActivity editor = TextImageFlow.openFromHome();
        // The default style tab holds 10 cards; the gradient tab below holds 7.
        assertEquals(10, editor.templatesContainer.getChildCount());

        TextView gradientTab = editor.findViewById(R.id.tvTabGradient);
        AppFlow.click(gradientTab);
        assertEquals(Color.parseColor("#4CAF50"), gradientTab.getCurrentTextColor());
        assertEquals(7, editor.templatesContainer.getChildCount());
        FrameLayout peach = (FrameLayout) editor.templatesContainer.getChildAt(0);
        AppFlow.click(peach);

        // A gradient spec is two colours joined by '|'. The first gradient card also sets the dark
        // text colour #880E4F.
        assertEquals("#FF9A9E|#FECFEF", editor.backgroundSpec);
        assertEquals(Color.parseColor("#880E4F"), editor.posterText.getCurrentTextColor());
        // Child 1 of each card's FrameLayout is its selection mark, visible only on the picked
        // card.
        assertEquals(View.VISIBLE, peach.getChildAt(1).getVisibility());
        assertEquals(View.GONE, ((FrameLayout) editor.templatesContainer.getChildAt(1)).getChildAt(1).getVisibility());
    }

    @Test
    public void theExportSizeComesFromAPresetOrTheCustomDialog() {
        TextImageActivity editor = TextImageFlow.openFromHome();
        // The 9:16 preset gives a height of 1920, which is 1080 scaled by 16/9. It is written to
        // both the editor and PosterSettings.
        AppFlow.click(AppFlow.findText(editor.findViewById(R.id.llExportSizes), "竖版 9:16"));
        assertEquals(1920, editor.currentExportSize.height);
        assertEquals(1920, PosterSettings.canvasHeight);
        assertEquals("竖版 9:16", PosterSettings.ratioLabel);

        AppFlow.click(editor.findViewById(R.id.tvCustomSizeBtn));
        // typeSize fills the first two fields as width then height and confirms.
        typeSize("800", "600");

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A valid custom size relabels the button as "自定义 W×H" and closes the dialog.
        assertEquals("自定义 800×600", ((TextView) editor.findViewById(R.id.tvCustomSizeBtn)).getText().toString());
        assertEquals(800, PosterSettings.canvasWidth);
        assertEquals(600, editor.currentExportSize.height);
    }

    @Test
    public void theCustomSizeMustBeNumbersFrom200To4096() {
        TextImageActivity editor = TextImageFlow.openFromHome();
        AppFlow.click(editor.findViewById(R.id.tvCustomSizeBtn));

        // Empty input fails the number check before the range is checked.
        typeSize("", "600");
        assertEquals("请输入有效数字", ShadowToast.getTextOfLatestToast());
        // The range 200 to 4096 is inclusive: 199 and 4097 are rejected here, while 200 and 4096
        // are accepted below.
        typeSize("199", "600");
        assertEquals("宽高需在 200~4096 之间", ShadowToast.getTextOfLatestToast());
        typeSize("800", "4097");
        assertEquals("宽高需在 200~4096 之间", ShadowToast.getTextOfLatestToast());
        // A rejected size leaves the dialog open and the export size at its 1080 default.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1080, editor.currentExportSize.width);

        typeSize("200", "4096");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(4096, editor.currentExportSize.height);
    }

    @Test
    public void aLocalFontAppliesToThePreviewTheLayersAndTheSettings() throws Exception {
        // The font file is written before the editor opens. Its list entry is found by the name
        // 喵喵体_1234, the file name without ".ttf".
        File font = localFont();
        TextImageActivity editor = TextImageFlow.openFromHome();
        AppFlow.click(editor.findViewById(R.id.btnLayerEditor));

        AppFlow.click(AppFlow.findText(editor.findViewById(R.id.llFontList), "喵喵体_1234"));

        assertEquals(font.getAbsolutePath(), PosterSettings.fontPath);
        assertEquals(font.getAbsolutePath(), PosterSettings.items.get(0).fontPath);
        assertNotNull(editor.posterText.getTypeface());
        // The applied font's file name is kept in the "font_state" preferences under
        // applied_local_name.
        assertEquals("喵喵体_1234.ttf", editor.getSharedPreferences("font_state", 0).getString("applied_local_name", null));
        AppFlow.click(editor.findViewById(R.id.tvMoreFonts));
        assertEquals(LocalFontActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(shadows = TextImageFlow.TypefaceCanvas.class)
    public void aFontAppliedBeforeAnyLayerDrawsTheSavedPng() throws Exception {
        File font = localFont();
        // Registers the provider under the "media" authority, so the save's inserts land in
        // MediaStoreAnswer.rows.
        TextImageFlow.MediaStoreAnswer.register();
        TextImageActivity editor = TextImageFlow.openFromHome();
        editor.posterInput.setText("周末快乐");
        // The font is applied without opening the layer editor first, so no layer exists yet when
        // it is chosen.
        AppFlow.click(AppFlow.findText(editor.findViewById(R.id.llFontList), "喵喵体_1234"));
        Typeface applied = savedIn(editor);

        // Resets between the two saves, so the second run has no fontPath; savedIn clears the
        // recorded typefaces itself.
        TextImageFlow.reset();
        editor = TextImageFlow.openFromHome();
        editor.posterInput.setText("周末快乐");
        Typeface none = savedIn(editor);

        assertEquals(Typeface.createFromFile(font), applied);
        // Without a chosen font, the text is drawn in the bold default typeface.
        assertEquals(Typeface.DEFAULT_BOLD, none);
    }

    @Test
    public void historyTemplatesTheLayerEditorAndBack() {
        TextImageActivity editor = TextImageFlow.openFromHome();
        // getNextStartedActivity takes the started intents one at a time, in order, so each
        // assertion reads the intent from the click just before it.
        ShadowActivity shadow = shadowOf(editor);
        AppFlow.click(editor.findViewById(R.id.tvHistory));
        assertEquals(HistoryActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        AppFlow.click(editor.findViewById(R.id.tvTemplates));
        assertEquals(TemplateGalleryActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        AppFlow.click(editor.findViewById(R.id.btnLayerEditor));
        Intent layers = shadow.getNextStartedActivity();
        assertEquals(DragTextActivity.class.getName(), layers.getComponent().getClassName());
        // The extras carry the current background spec, export size and size label, here the
        // defaults from reset.
        assertEquals("#F8F9FA", layers.getStringExtra("extra_bg_desc"));
        assertEquals(1080, layers.getIntExtra("extra_export_width", 0));
        assertEquals(1080, layers.getIntExtra("extra_export_height", 0));
        assertEquals("方形 1:1", layers.getStringExtra("extra_size_label"));

        AppFlow.click(editor.findViewById(R.id.ivBack));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void saveWritesTheHdPngOnceADay() {
        TextImageFlow.MediaStoreAnswer.register();
        TextImageActivity editor = TextImageFlow.openFromHome();
        editor.posterInput.setText("IIII");
        View save = editor.findViewById(R.id.btnSaveImage);

        // The first click starts the save and shows the "generating" toast.
        AppFlow.click(save);
        assertEquals("正在生成高清 PNG 图片...", ShadowToast.getTextOfLatestToast());
        // A second click during the save shows no toast, and later still only one row exists.
        AppFlow.click(save);
        assertEquals(1, ShadowToast.shownToastCount());
        // await runs the main looper until the result dialog with its "open" view appears, for up
        // to 20 seconds.
        TextImageFlow.await(() -> inDialog("open") != null);

        assertEquals(1, TextImageFlow.MediaStoreAnswer.rows.size());
        ContentValues row = TextImageFlow.MediaStoreAnswer.rows.values().iterator().next();
        String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        // The name is 喵喵海报_ followed by today's date as yyyyMMdd in the default locale, an
        // underscore, and a lowercase hex run, then ".png".
        assertTrue(row.getAsString("_display_name").matches("喵喵海报_" + today + "_[0-9a-f]+\\.png"));
        assertEquals("Pictures/好喵工具箱/图片", row.getAsString("relative_path"));
        // MediaStoreAnswer.update merges values into the stored row, so this reads is_pending as
        // last set, after the bytes were written.
        assertEquals(0, (int) row.getAsInteger("is_pending"));
        // What the renderer draws is checked in TemplateGalleryTest; here the PNG's size and the layer drawn.
        Bitmap png = BitmapFactory.decodeFile(TextImageFlow.MediaStoreAnswer.fileOf(row).getPath());
        // fileOf resolves "Pictures/好喵工具箱/图片" plus the display name under the public Pictures
        // folder. The PNG is 1080×1080 from the square default.
        assertEquals(1080, png.getWidth());
        assertEquals(1080, png.getHeight());
        assertEquals("IIII", PosterSettings.items.get(0).text);
        assertEquals(Color.parseColor("#333333"), PosterSettings.items.get(0).color);

        AppFlow.click(inDialog("确定"));
        // The result dialog is closed and one second of looper time is run before the next save.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppFlow.click(save);
        // Saving the same content again shows the already-saved dialog instead of writing a second
        // row.
        assertNotNull(inDialog("已经保存过这张海报啦，点击左侧『打开图片』看看吧~"));
        assertEquals(1, TextImageFlow.MediaStoreAnswer.rows.size());
    }

    @Test
    public void aRefusedMediaStoreInsertIsReported() {
        TextImageFlow.MediaStoreAnswer.register();
        // With inserts refused, MediaStoreAnswer.insert returns null instead of a row Uri.
        TextImageFlow.MediaStoreAnswer.refuseInserts = true;
        TextImageActivity editor = TextImageFlow.openFromHome();

        AppFlow.click(editor.findViewById(R.id.btnSaveImage));
        TextImageFlow.await(() -> "保存失败：无法创建图片".equals(ShadowToast.getTextOfLatestToast()));

        // After the failure, isSaving is false again and no row was stored.
        assertFalse(editor.isSaving);
        assertTrue(TextImageFlow.MediaStoreAnswer.rows.isEmpty());
    }

    @Test
    @Config(shadows = TextImageFlow.ScannerAnswer.class)
    public void openImageShowsTheSavedPng() {
        TextImageFlow.MediaStoreAnswer.register();
        TextImageActivity editor = TextImageFlow.openFromHome();
        View open = editor.findViewById(R.id.btnOpenImage);
        AppFlow.click(open);
        // Before any save, "open" shows the not-saved dialog.
        assertNotNull(inDialog("当前内容还没有保存过哦，请先点击右侧『保存高清图片』~"));

        AppFlow.click(editor.findViewById(R.id.btnSaveImage));
        TextImageFlow.await(() -> inDialog("open") != null);
        AppFlow.click(inDialog("确定"));
        AppFlow.click(open);

        Intent view = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Opening views the saved row's Uri as image/png.
        assertEquals(TextImageFlow.MediaStoreAnswer.rows.keySet().iterator().next(), view.getData());
        assertEquals("image/png", view.getType());
    }

    @Test
    @Config(shadows = TextImageFlow.ScannerAnswer.class)
    public void openFindsThePngSavedForTheSameTextOnly() {
        TextImageFlow.MediaStoreAnswer.register();
        TextImageActivity editor = TextImageFlow.openFromHome();
        editor.posterInput.setText("早安");
        AppFlow.click(editor.findViewById(R.id.btnSaveImage));
        TextImageFlow.await(() -> inDialog("open") != null);
        // Taps "open" inside the result dialog itself.
        AppFlow.click(inDialog("open"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(editor).getNextStartedActivity().getAction());

        editor.posterInput.setText("晚安");
        AppFlow.click(editor.findViewById(R.id.btnOpenImage));
        // Different text finds no saved PNG: no activity is started and imageUri is cleared.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertNull(editor.imageUri);

        editor.posterInput.setText("早安");
        AppFlow.click(editor.findViewById(R.id.btnOpenImage));
        // Going back to the saved text finds the same row again. MediaStoreAnswer.query matches
        // rows by display name.
        assertEquals(TextImageFlow.MediaStoreAnswer.rows.keySet().iterator().next(), shadowOf(editor).getNextStartedActivity().getData());
    }

    @Test
    public void saveAsTemplateStoresTheCanvasWithACopyOfItsImage() throws Exception {
        TextImageActivity editor = TextImageFlow.openFromHome();
        upload(editor, png(200, 200, Color.BLUE));

        AppFlow.click(editor.findViewById(R.id.btnSaveTemplate));
        // The name field is pre-filled with the first free default name, "我的模版 1".
        EditText name = findEditTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0);
        assertEquals("我的模版 1", name.getText().toString());
        AppFlow.click(inDialog("保存"));

        List<TemplateRecord> stored = TemplateStore.load(editor);
        assertEquals(1, stored.size());
        assertEquals("我的模版 1", stored.get(0).name);
        File copy = new File(stored.get(0).bgDesc);
        // The template keeps its own copy under files/templates/bg, not the bg_images copy the
        // editor uses.
        assertEquals(new File(editor.getFilesDir(), "templates/bg"), copy.getParentFile());
        assertTrue(copy.exists());
        assertEquals("已保存到创意模版", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCanvasRecolouredByTheCustomChipIsSavedOnce() {
        TextImageActivity editor = TextImageFlow.openFromHome();
        // The custom colour chip opens the same hex dialog that pickColour fills.
        AppFlow.click(AppFlow.findText(editor.findViewById(R.id.llFontColors), "自定义颜色"));
        pickColour("#0000FF");
        assertEquals(Color.BLUE, editor.posterText.getCurrentTextColor());

        AppFlow.click(editor.findViewById(R.id.btnSaveTemplate));
        AppFlow.click(inDialog("保存"));
        AppFlow.click(editor.findViewById(R.id.btnSaveTemplate));

        // Saving an unchanged canvas a second time is refused by toast, leaving one stored record
        // with the blue text.
        assertEquals("当前画布样式已经保存过啦，无需重复保存~", ShadowToast.getTextOfLatestToast());
        assertEquals(1, TemplateStore.load(editor).size());
        assertEquals(Color.BLUE, TemplateStore.load(editor).get(0).textColor);
    }

    /** A font file as LocalFontActivity imports it into files/custom_fonts. */
    private File localFont() throws Exception {
        // Copies Roboto from the test classpath into files/custom_fonts/喵喵体_1234.ttf. Files.copy
        // without options throws if the target already exists, so this runs once per test.
        File fonts = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "custom_fonts");
        fonts.mkdirs();
        File font = new File(fonts, "喵喵体_1234.ttf");
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("fonts/Roboto-Regular.ttf")) {
            Files.copy(in, font.toPath());
        }
        return font;
    }

    /** Saves the poster and gives the typeface that the PNG's text was drawn in. */
    private static Typeface savedIn(TextImageActivity editor) {
        // Cleared so only this save's draws are counted; exactly one string is expected to be
        // drawn.
        TextImageFlow.TypefaceCanvas.drawn.clear();
        AppFlow.click(editor.findViewById(R.id.btnSaveImage));
        // Waits until both conditions hold before confirming the result dialog.
        TextImageFlow.await(() -> SettingsFlow.shownDialog() != null && inDialog("open") != null);
        AppFlow.click(inDialog("确定"));
        assertEquals(1, TextImageFlow.TypefaceCanvas.drawn.size());
        return TextImageFlow.TypefaceCanvas.drawn.get(0);
    }

    private static void pickColour(String hex) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // pickColour expects the hex field to be the dialog's first EditText.
        findEditTexts(root).get(0).setText(hex);
        AppFlow.click(AppFlow.findText(root, "确定"));
    }

    private static void typeSize(String width, String height) {
        List<EditText> inputs = findEditTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        inputs.get(0).setText(width);
        inputs.get(1).setText(height);
        AppFlow.click(inDialog("确定"));
    }

    /**
     * A depth-first walk in child order, so fields come back in view-tree order; typeSize relies
     * on the width field coming before the height field.
     */
    private static List<EditText> findEditTexts(View root) {
        List<EditText> found = new ArrayList<>();
        if (root instanceof EditText) found.add((EditText) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(findEditTexts(((ViewGroup) root).getChildAt(i)));
        }
        return found;
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // The touch lands at the view's centre with no meta state. Idling afterwards runs the work
        // it posts, such as showing the size bubble.
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper();
    }

    /** A PNG of one colour, as a gallery would hand it over. */
    private static File png(int width, int height, int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // eraseColor fills every pixel with one colour. PNG is lossless, so the quality value 100
        // has no effect on it.
        bitmap.eraseColor(colour);
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps upload and answers the GetContent picker with the file. */
    private static void upload(TextImageActivity editor, File file) {
        AppFlow.click(editor.uploadBgButton);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowLooper.idleMainLooper();
    }
}
