/*
 * Keeps the editor's own text size, colours, background spec and export size, and mirrors them
 * into the static PosterSettings that other screens and the save path read. onCreate wires every
 * control to helper listeners, which call back into the public methods here. It also builds the
 * chip rows and registers refreshCallback so that outside edits can trigger a refresh. onNewIntent
 * moves state the other way, from PosterSettings into these fields, after a template is applied.
 * Each populate method clears its container and rebuilds it from the current fields, so it can be
 * called again whenever state changes.
 */
package com.example.miaotoolbox;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.graphics.ColorUtils;

import app.ui.ApplySizeAction;
import app.ui.ColorInputWatcher;
import app.ui.ColorPickConfirmListener;
import app.ui.ColorPickerTask;
import app.ui.ColorToggleListener;
import app.ui.ExportSize;
import app.ui.FontFileFilter;
import app.ui.HexColorListener;
import app.ui.MultiClickListener;
import app.ui.PosterClickListener;
import app.ui.PosterSettings;
import app.ui.PosterSliderListener;
import app.ui.ResultDispatcher;
import app.ui.ScaleTouchListener;
import app.ui.TemplateStyle;
import app.ui.TextColorClickListener;
import app.ui.TextImageActionTask;
import app.ui.TextLayer;

import cn.qqpg.miaotoolbox.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.functions.Function1;

import render.PosterRenderer;
import unnamed.ClickActionListener;
import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.functions.Function0;
import kotlin.Pair;
import kotlin.jvm.internal.Ref;
import kotlin.Unit;
import app.ui.CallbackClickListener;
import app.ui.DialogCloseListener;
import app.ui.StyleTabClickListener;
import app.ui.EditorTouchListener;

/**
 * 文字成图：输入文字，选字号、字体颜色、背景、风格、字体和导出尺寸，预览后保存为高清 PNG 或模版。
 * The helpers in app.ui read and write the fields below directly.
 */
public final class TextImageActivity extends AppCompatActivity {
    public static final int initialMode = 0;
    public static final int classInit = 0;

    /** The one- and two-colour styles of the style tabs: name, background, text colour. */
    private static final String[][] SOLID_STYLES = {
            {"极简白", "#F8F9FA", "#333333"}, {"高级黑", "#1A1A1A", "#FFFFFF"}, {"牛皮纸", "#F5DEB3", "#5C4033"},
            {"樱花粉", "#FFF0F5", "#FF69B4"}, {"薄荷绿", "#E8F5E9", "#2E7D32"}, {"天空蓝", "#E3F2FD", "#1565C0"},
            {"奶油黄", "#FFF9C4", "#F57F17"}, {"香芋紫", "#F3E5F5", "#6A1B9A"}, {"湖水青", "#E0F7FA", "#00695C"},
            {"杏仁橙", "#FFF3E0", "#E65100"}};
    /**
     * Two colours joined by "|" are drawn by newStyleDrawable as a left-to-right gradient, and the
     * joined string is kept as the card's bgDesc and hashTag.
     */
    private static final String[][] GRADIENT_STYLES = {
            {"蜜桃粉", "#FF9A9E|#FECFEF", "#880E4F"}, {"紫罗兰", "#A18CD1|#FBC2EB", "#4A148C"},
            {"薄荷蓝", "#84FAB0|#8FD3F4", "#004D40"}, {"日落橘", "#F6D365|#FDA085", "#E65100"},
            {"极光蓝", "#4FACFE|#00F2FE", "#003366"}, {"黑金幻影", "#1A1A1A|#434343", "#F1C40F"},
            {"赛博落日", "#FF512F|#DD2476", "#FFFFFF"}};

    /**
     * The preview TextView gets a third of this value as its text size, so the default 100 shows
     * at about 33 sp.
     */
    public float textSize = 100.0f;
    public int textColor = Color.parseColor("#333333");
    public int bgColor = Color.parseColor("#F8F9FA");
    /** A colour "#RRGGBB", two colours "#A|#B", or the path of a background image. */
    public String backgroundSpec = "#F8F9FA";
    /** Path of the last uploaded background image, for re-applying it. */
    public String backgroundSource;
    public boolean hasOriginalSize;
    public int originalWidth;
    public int originalHeight;
    /**
     * populateTemplates shows the check mark on the card whose hashTag hashes to this value. The
     * start value marks the 极简白 card, whose background string is #F8F9FA.
     */
    public int selectedTemplateHash = "#F8F9FA".hashCode();
    public final List<ExportSize> presetSizes = new ArrayList<>(Arrays.asList(
            new ExportSize(1080, 1080, "方形 1:1"), new ExportSize(1080, 1440, "竖版 3:4"),
            new ExportSize(1080, 1920, "竖版 9:16"), new ExportSize(1920, 1080, "横版 16:9")));
    /**
     * Starts as the first preset, the square 1080 by 1080. populateExportSizes marks the chip that
     * equals this value.
     */
    public ExportSize currentExportSize = presetSizes.get(0);
    /** True while a save is being checked or written; further taps are ignored. */
    public boolean isSaving;
    public boolean exportSizeAuto;
    public boolean currentExportSizeAutoSet;
    /** The saved PNG, opened by openSavedImage. */
    public Uri imageUri;
    public PopupWindow sizeBubble;
    public TextView sizeBubbleLabel;
    public ValueAnimator marqueeAnimator;

    public EditText posterInput;
    public TextView posterText;
    public FrameLayout posterPreview;
    public View bgPreviewContainer;
    public View uploadBgButton;
    public LinearLayout templatesContainer;
    public TextView marqueeText;
    public View llMarqueeNotice;
    public ActivityResultLauncher<String> pickImageLauncher;

    private LinearLayout exportSizesContainer;
    private LinearLayout fontListContainer;
    private LinearLayout fontColorsContainer;
    private TextView customSizeButton;
    /**
     * Held in a field so that onDestroy can remove the very same instance from
     * PosterSettings.refreshCallbacks; a new lambda there would not match it.
     */
    private final Function0<Object> refreshCallback = () -> {
        new TextImageActionTask(this, 5).run();
        return Unit.INSTANCE;
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_image);
        // Registered during onCreate, because the activity result API requires registration before
        // the activity is started.
        pickImageLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), new ResultDispatcher(2, this));

        posterInput = findViewById(R.id.etPosterInput);
        posterText = findViewById(R.id.tvPosterText);
        posterPreview = findViewById(R.id.flPosterPreview);
        bgPreviewContainer = findViewById(R.id.llBgPreviewContainer);
        uploadBgButton = findViewById(R.id.llUploadBgBtn);
        templatesContainer = findViewById(R.id.llTemplates);
        marqueeText = findViewById(R.id.tvMarquee);
        llMarqueeNotice = findViewById(R.id.llMarqueeNotice);
        exportSizesContainer = findViewById(R.id.llExportSizes);
        fontListContainer = findViewById(R.id.llFontList);
        fontColorsContainer = findViewById(R.id.llFontColors);
        customSizeButton = findViewById(R.id.tvCustomSizeBtn);

        // Each listener's code is this array's index, so reordering the array changes what every
        // button does. Adding new IDs at the end keeps the existing codes.
        int[] buttons = {R.id.llUploadBgBtn, R.id.ivBack, R.id.tvHistory, R.id.btnSaveTemplate, R.id.btnSaveImage,
                R.id.btnOpenImage, R.id.tvRemoveBg, R.id.tvReapplyBg, R.id.tvMoreFonts, R.id.tvCustomSizeBtn,
                R.id.tvTemplates, R.id.btnLayerEditor};
        for (int i = 0; i < buttons.length; i++) {
            findViewById(buttons[i]).setOnClickListener(new PosterClickListener(this, i));
        }
        findViewById(R.id.btnSaveImage).setOnTouchListener(new ScaleTouchListener(18));
        findViewById(R.id.btnOpenImage).setOnTouchListener(new ScaleTouchListener(19));

        Slider slider = findViewById(R.id.sliderTextSize);
        TextView sizeValue = findViewById(R.id.tvTextSizeValue);
        // The slider and its label both start from textSize, so they agree before the first drag.
        slider.setValue(textSize);
        sizeValue.setText(String.valueOf((int) textSize));
        slider.addOnChangeListener(new PosterSliderListener(this, sizeValue, slider));
        slider.setOnTouchListener(new EditorTouchListener(this, slider, 1));

        TextView bgColorSwatch = findViewById(R.id.tvBgColor);
        TextView textColorSwatch = findViewById(R.id.tvTextColor);
        bgColorSwatch.setOnClickListener(new TextColorClickListener(0, bgColorSwatch, this));
        textColorSwatch.setOnClickListener(new TextColorClickListener(1, textColorSwatch, this));
        // The background swatch is drawn as a bordered rounded square and the text swatch as a
        // round dot.
        applyColorSwatchBorder(bgColor, bgColorSwatch, this);
        applyColorSwatch(textColor, textColorSwatch, this);

        // The colour tab starts selected. Both tab listeners share this holder, so each can tell
        // which side is currently open.
        Ref.BooleanRef colorTabSelected = new Ref.BooleanRef();
        colorTabSelected.element = true;
        FrameLayout tabHighlight = findViewById(R.id.flBgTabSlider);
        LinearLayout colorPanel = findViewById(R.id.llBgColorPanel);
        LinearLayout imagePanel = findViewById(R.id.llBgImagePanel);
        TextView colorTab = findViewById(R.id.tvBgTabColor);
        TextView imageTab = findViewById(R.id.tvBgTabImage);
        colorTab.setOnClickListener(new ColorToggleListener(colorTabSelected, tabHighlight, colorPanel, imagePanel, colorTab, imageTab, 0));
        imageTab.setOnClickListener(new ColorToggleListener(colorTabSelected, tabHighlight, colorPanel, imagePanel, colorTab, imageTab, 1));

        TextView solidTab = findViewById(R.id.tvTabSolid);
        TextView gradientTab = findViewById(R.id.tvTabGradient);
        TextView customTab = findViewById(R.id.tvTabCustom);
        // Each tab's listener carries the loop index as its type; all three share the same view
        // trio.
        for (int i = 0; i < 3; i++) {
            TextView tab = i == 0 ? solidTab : i == 1 ? gradientTab : customTab;
            tab.setOnClickListener(new StyleTabClickListener(this, solidTab, gradientTab, customTab, i));
        }
        // Starts on the one-colour tab, whose first card matches the default selectedTemplateHash.
        selectTab(solidTab, gradientTab, customTab, 0);
        populateTemplates(0);

        posterInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also runs for the setText in onNewIntent, so a template's text updates both the
                // preview and the first layer.
                renderPosterText();
                // The first layer follows the input, so a save renders and names the new text.
                if (!PosterSettings.items.isEmpty()) {
                    // Copies the preview's text rather than the raw input, so an empty input
                    // stores the 开始你的创作 placeholder in the first layer.
                    PosterSettings.items.get(0).text = posterText.getText().toString();
                }
            }
        });
        // Stays registered until onDestroy removes it. Until then, code outside this class can run
        // it to start TextImageActionTask code 5 on this activity.
        PosterSettings.refreshCallbacks.add(refreshCallback);

        // The shared settings start from the editor's background and size, as the buttons keep them.
        PosterSettings.backgroundSpec = backgroundSpec;
        PosterSettings.canvasWidth = currentExportSize.width;
        PosterSettings.canvasHeight = currentExportSize.height;
        PosterSettings.ratioLabel = currentExportSize.label;
        // A plain colour with 16 dp corners. onNewIntent later replaces it with a rendered bitmap.
        GradientDrawable background = new GradientDrawable();
        background.setColor(bgColor);
        background.setCornerRadius(dpToPx(16));
        posterPreview.setBackground(background);
        populateExportSizes();
        populateFontColors();
        renderPosterText();

        // The notice also follows the marquee switch of Settings.
        if (getIntent().getBooleanExtra("SHOW_MARQUEE", false)
                && getSharedPreferences("app_settings", MODE_PRIVATE).getBoolean("show_marquee", true)) {
            // Reached only when the caller asked for the notice and the marquee setting is on; a
            // missing preference counts as on.
            llMarqueeNotice.setVisibility(View.VISIBLE);
            // Posted to the text view's queue, so the task runs after the current layout pass
            // rather than inside onCreate.
            marqueeText.post(new TextImageActionTask(this, 0));
        } else {
            llMarqueeNotice.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Fonts imported in LocalFontActivity show up on return.
        populateFontList();
    }

    /** Back from a template's "apply": take its background and size from PosterSettings. */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that created
        // the activity.
        setIntent(intent);
        backgroundSpec = PosterSettings.backgroundSpec;
        // Recomputed from the new spec so that the check mark moves to the matching card the next
        // time populateTemplates runs.
        selectedTemplateHash = backgroundSpec.hashCode();
        // A new object built from the shared values. populateExportSizes marks a preset chip green
        // only when that preset equals this object.
        currentExportSize = new ExportSize(PosterSettings.canvasWidth, PosterSettings.canvasHeight, PosterSettings.ratioLabel);
        if (!PosterSettings.items.isEmpty()) {
            TextLayer first = PosterSettings.items.get(0);
            textColor = first.color;
            // setText fires the text watcher, which re-renders the preview and copies the text
            // back into the first layer.
            posterInput.setText(first.text);
        }
        // The preview bitmap is at most 540 px wide, its height follows the export ratio, and it
        // is at least 1 px tall. For example, 1080 by 1920 gives 540 by 960.
        int width = Math.min(currentExportSize.width, 540);
        int height = Math.max(1, currentExportSize.height * width / currentExportSize.width);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Draws only the background; with an empty layer list, the text is left to the posterText
        // view on top.
        PosterRenderer.drawPoster(this, new Canvas(bitmap), width, height, backgroundSpec, 0, Collections.emptyList());
        posterPreview.setBackground(new BitmapDrawable(getResources(), bitmap));
        populateExportSizes();
        renderPosterText();
        populateFontColors();
        String name = intent.getStringExtra("SHOW_APPLY_TOAST");
        if (name != null) {
            Toast.makeText(this, name, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onDestroy() {
        // Unregistered first, so no shared callback reaches this activity after it is destroyed.
        PosterSettings.refreshCallbacks.remove(refreshCallback);
        // An open popup is dismissed here so that its window is not left attached to a destroyed
        // activity.
        if (sizeBubble != null) {
            sizeBubble.dismiss();
        }
        if (marqueeAnimator != null) {
            marqueeAnimator.cancel();
        }
        super.onDestroy();
    }

    public final int dpToPx(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 1 dp at density 1.5 gives 2
        // px, where a plain cast would give 1.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The chosen tab is green; the other two grey. */
    public static void selectTab(TextView first, TextView second, TextView third, int selected) {
        TextView[] tabs = {first, second, third};
        for (int i = 0; i < tabs.length; i++) {
            // The tab at the selected index turns green and bold. An index outside 0 to 2 leaves
            // all three grey and normal.
            tabs[i].setTextColor(Color.parseColor(i == selected ? "#4CAF50" : "#999999"));
            tabs[i].setTypeface(null, i == selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    /** Slides the highlight under the chosen tab and shows only the chosen panel. */
    public static void animateTabSwitch(Ref.BooleanRef leftSelected, FrameLayout highlight, LinearLayout leftPanel, LinearLayout rightPanel,
            long duration, TextView leftTab, TextView rightTab, boolean left) {
        // The shared flag changes before the animation starts, so other listeners see the new side
        // at once.
        leftSelected.element = left;
        // The left position is 0 and the right position is the left tab's width, measured when the
        // switch happens.
        highlight.animate().translationX(left ? 0.0f : leftTab.getWidth()).setDuration(duration).start();
        leftPanel.setVisibility(left ? View.VISIBLE : View.GONE);
        rightPanel.setVisibility(left ? View.GONE : View.VISIBLE);
        leftTab.setTextColor(left ? Color.WHITE : Color.parseColor("#666666"));
        rightTab.setTextColor(left ? Color.parseColor("#666666") : Color.WHITE);
    }

    /** Text colour swatch: a round dot of the colour. */
    public static void applyColorSwatch(int color, TextView view, TextImageActivity activity) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        dot.setStroke(activity.dpToPx(1), Color.parseColor("#CCCCCC"));
        view.setBackground(dot);
    }

    /** Background colour swatch: a rounded square of the colour with a border, so light colours show. */
    public static void applyColorSwatchBorder(int color, TextView view, TextImageActivity activity) {
        GradientDrawable square = new GradientDrawable();
        square.setCornerRadius(activity.dpToPx(8));
        square.setColor(color);
        square.setStroke(activity.dpToPx(2), Color.parseColor("#CCCCCC"));
        view.setBackground(square);
    }

    /** Custom colour chip: filled with the colour, black outline, readable label. */
    public static void applyColorSwatchBlack(int color, TextView view, TextImageActivity activity) {
        GradientDrawable chip = new GradientDrawable();
        chip.setCornerRadius(activity.dpToPx(16));
        chip.setColor(color);
        chip.setStroke(activity.dpToPx(1), Color.BLACK);
        view.setBackground(chip);
        // Label colour follows luminance: a white chip gets black text and a #333333 chip gets
        // white text.
        view.setTextColor(ColorUtils.calculateLuminance(color) > 0.5 ? Color.BLACK : Color.WHITE);
    }

    /**
     * A one-button message dialog whose button gets its own close listener.
     */
    public final void showInfoDialog(String message) {
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(message).setPositiveButton("确定", null).show();
        // getButton returns null before the dialog is shown, so the listener can only be replaced
        // after show.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new DialogCloseListener(dialog, 7));
    }

    public final void showSaveSuccessDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("保存成功")
                .setPositiveButton("open", null).setNegativeButton("确定", null).show();
        // The positive button's listener receives both the dialog and this activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ClickActionListener(dialog, 12, this));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new DialogCloseListener(dialog, 8));
    }

    public final void openSavedImage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(imageUri, "image/png");
        // Grants the viewer app temporary read access to the saved image's URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /** Places the bubble popup centred over the slider thumb, as DanmakuActivity.updateBubblePosition. */
    public final void positionTooltip(Slider slider, float value, PopupWindow popup, TextView label) {
        if (popup == null || label == null) {
            return;
        }
        // The thumb centre is half a thumb, plus the track length times the value's fraction, plus
        // the left padding. For a 1000 px slider with 50 px paddings, a 40 px thumb and a value
        // halfway: 20 + 860 × 0.5 + 50 = 500.
        int thumbSize = slider.getThumbRadius() * 2;
        float thumbX = thumbSize / 2.0f + ((slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight() - thumbSize)
                * ((value - slider.getValueFrom()) / (slider.getValueTo() - slider.getValueFrom())) + slider.getPaddingLeft());
        // The label is 0 wide before its first layout, so 100 px is used for centring until then.
        int labelWidth = label.getWidth() > 0 ? label.getWidth() : 100;
        // The y offset of minus the slider's height minus 40 puts the popup above the slider; -1
        // keeps the popup's current width and height.
        popup.update(slider, (int) (thumbX - labelWidth / 2.0f), -slider.getHeight() - 40, -1, -1);
    }

    /** The colour dialog of DanmakuActivity.showColorPickDialog; onConfirm gets the picked colour. */
    public final void showColorPickerDialog(String title, int initialColor, Function1 onConfirm) {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        root.setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(18.0f);
        titleView.setTextColor(Color.BLACK);
        titleView.setPadding(0, 0, 0, 20);
        ColorWheelView picker = new ColorWheelView(this, null);
        picker.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (600 * density)));
        com.google.android.material.slider.Slider lightnessSlider = new com.google.android.material.slider.Slider(this);
        LinearLayout.LayoutParams sliderParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density));
        sliderParams.topMargin = (int) (12 * density);
        lightnessSlider.setLayoutParams(sliderParams);
        picker.setLightnessSlider(lightnessSlider);
        View preview = new View(this);
        preview.setLayoutParams(new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));
        DanmakuActivity.paintColorDot(preview, initialColor);
        EditText hexInput = new EditText(this);
        // Only the low 24 bits are shown, so alpha is dropped: 0xFF333333 appears as #333333.
        hexInput.setText(String.format("#%06X", initialColor & 0xFFFFFF));
        hexInput.setTextColor(Color.BLACK);
        hexInput.setTextSize(16.0f);
        hexInput.setMaxLines(1);
        TextInputLayout inputLayout = new TextInputLayout(this, null);
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        inputParams.setMarginStart((int) (12 * density));
        inputLayout.setLayoutParams(inputParams);
        inputLayout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
        inputLayout.setBoxCornerRadii(12 * density, 12 * density, 12 * density, 12 * density);
        inputLayout.setBoxStrokeColor(Color.parseColor("#CCCCCC"));
        inputLayout.setHint("颜色");
        inputLayout.addView(hexInput);
        LinearLayout inputRow = new LinearLayout(this);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = (int) (16 * density);
        inputRow.setLayoutParams(rowParams);
        inputRow.addView(preview);
        inputRow.addView(inputLayout);
        // 调色板与十六进制输入框双向同步
        picker.setOnColorChanged(new HexColorListener(hexInput, preview, 2));
        // Posted to the picker's queue, so the initial colour is applied once the picker is
        // attached after dialog.show.
        picker.post(new ColorPickerTask(picker, initialColor, 1));
        hexInput.addTextChangedListener(new ColorInputWatcher(picker, preview, 2));
        root.addView(titleView);
        root.addView(picker);
        root.addView(lightnessSlider);
        root.addView(inputRow);
        LinearLayout buttonRow = new LinearLayout(this);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setGravity(Gravity.END);
        buttonRow.setPadding(0, 24, 0, 0);
        // Created before the buttons so that both button listeners can hold it.
        Dialog dialog = new Dialog(this);
        MaterialButton cancelButton = new MaterialButton(this, null);
        cancelButton.setText("取消");
        cancelButton.setTextSize(15.0f);
        cancelButton.setTextColor(Color.parseColor("#2E7D32"));
        cancelButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#E8F5E9")));
        cancelButton.setCornerRadius((int) (22 * density));
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams((int) (100 * density), (int) (44 * density));
        cancelParams.setMarginEnd((int) (12 * density));
        cancelButton.setLayoutParams(cancelParams);
        cancelButton.setOnClickListener(new DialogCloseListener(dialog, 6));
        MaterialButton confirmButton = new MaterialButton(this, null);
        confirmButton.setText("确定");
        confirmButton.setTextSize(15.0f);
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#1d953f")));
        confirmButton.setCornerRadius((int) (22 * density));
        confirmButton.setLayoutParams(new LinearLayout.LayoutParams((int) (100 * density), (int) (44 * density)));
        confirmButton.setOnClickListener(new ColorPickConfirmListener(onConfirm, picker, dialog, 2));
        buttonRow.addView(cancelButton);
        buttonRow.addView(confirmButton);
        root.addView(buttonRow);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // The dialog takes 90 % of the screen width, so a 1080 px wide screen gives a 972 px
            // dialog.
            window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    /** One chip per preset size, plus 原图尺寸 after an image upload; the current one is green. */
    public final void populateExportSizes() {
        exportSizesContainer.removeAllViews();
        // Works on a copy, so adding 原图尺寸 never changes presetSizes.
        List<ExportSize> sizes = new ArrayList<>(presetSizes);
        if (hasOriginalSize) {
            sizes.add(new ExportSize(originalWidth, originalHeight, "原图尺寸"));
        }
        for (ExportSize size : sizes) {
            // Only the chip whose size equals currentExportSize is painted selected.
            TextView chip = newChip(size.label, size.equals(currentExportSize));
            chip.setOnClickListener(new CallbackClickListener(new ApplySizeAction(this, size), 0));
            exportSizesContainer.addView(chip);
        }
        // While a custom size is current, the button keeps whatever text it shows and is painted
        // green. Otherwise its text resets to 自定义.
        boolean custom = "自定义".equals(currentExportSize.label);
        if (!custom) {
            customSizeButton.setText("自定义");
        }
        paintChip(customSizeButton, custom);
    }

    /** Preview text: the input (or 开始你的创作) in the text colour, size and font, at the export ratio. */
    public final void renderPosterText() {
        String text = posterInput.getText().toString();
        posterText.setText(text.length() == 0 ? "开始你的创作" : text);
        posterText.setTextColor(textColor);
        // setTextSize takes sp, so the preview shows the poster size divided by three.
        posterText.setTextSize(textSize / 3.0f);
        // The poster font, as the saved PNG draws a layer that has none of its own.
        posterText.setTypeface(PosterRenderer.fontOf(this, PosterSettings.fontPath, PosterSettings.fontResId));
        // Captured in a local before posting, so the posted code uses the size from this call even
        // if the field changes before the post runs.
        ExportSize size = currentExportSize;
        posterPreview.post(() -> {
            int width = posterPreview.getWidth();
            ViewGroup.LayoutParams params = posterPreview.getLayoutParams();
            // The height follows the export ratio of the measured width: a 900 px wide preview at
            // 1080 by 1920 gets 1600 px. The params are set only when the height changes, which
            // avoids a layout request on every call.
            if (width > 0 && params.height != width * size.height / size.width) {
                params.height = width * size.height / size.width;
                posterPreview.setLayoutParams(params);
            }
        });
    }

    /** The default font, then each font file of files/custom_fonts. */
    public final void populateFontList() {
        fontListContainer.removeAllViews();
        String current = PosterSettings.fontPath;
        // The default chip counts as selected when the font path is null or empty.
        TextView defaultChip = newChip("默认", current == null || current.length() == 0);
        defaultChip.setOnClickListener(new MultiClickListener(new Pair("默认", 0), this, Typeface.DEFAULT_BOLD, 8));
        fontListContainer.addView(defaultChip);
        // listFiles returns null when the folder is missing or unreadable, so the list then ends
        // after the default chip.
        File[] files = new File(getFilesDir(), "custom_fonts").listFiles(new FontFileFilter(4));
        if (files == null) {
            return;
        }
        // Sorted by path, so the chip order stays stable between rebuilds.
        Arrays.sort(files);
        for (File file : files) {
            Typeface typeface;
            try {
                // A file that Typeface cannot load is skipped and gets no chip.
                typeface = Typeface.createFromFile(file);
            } catch (Exception e) {
                continue;
            }
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            // The label drops the extension. A name whose only dot comes first keeps its full
            // text, because dot must be above 0.
            TextView chip = newChip(dot > 0 ? name.substring(0, dot) : name, file.getAbsolutePath().equals(current));
            chip.setTypeface(typeface);
            chip.setOnClickListener(new MultiClickListener(file, this, typeface, 9));
            fontListContainer.addView(chip);
        }
    }

    /** The custom colour chip, showing the current text colour. */
    public final void populateFontColors() {
        fontColorsContainer.removeAllViews();
        // The colour goes into a mutable holder that the chip's listener receives together with
        // the chip.
        Ref.IntRef color = new Ref.IntRef();
        color.element = textColor;
        TextView chip = newChip("自定义颜色", false);
        // The chip is built unselected, then repainted in the text colour with a black outline.
        applyColorSwatchBlack(textColor, chip, this);
        chip.setOnClickListener(new MultiClickListener(this, color, chip, 7));
        fontColorsContainer.addView(chip);
    }

    /** Style cards: tab 0 one-colour, tab 1 two-colour backgrounds, tab 2 the current colours. */
    public final void populateTemplates(int tab) {
        templatesContainer.removeAllViews();
        List<TemplateStyle> styles = new ArrayList<>();
        if (tab == 2) {
            // The custom card uses the current background colour as #RRGGBB without alpha, both
            // for its drawable and as its bgDesc and hashTag.
            String bgDesc = String.format("#%06X", bgColor & 0xFFFFFF);
            styles.add(new TemplateStyle(newStyleDrawable(bgDesc), textColor, "自定义", bgDesc, bgDesc));
        } else {
            // The columns are name, background spec and text colour; the spec serves as both
            // bgDesc and hashTag.
            for (String[] style : tab == 0 ? SOLID_STYLES : GRADIENT_STYLES) {
                styles.add(new TemplateStyle(newStyleDrawable(style[1]), Color.parseColor(style[2]), style[0], style[1], style[1]));
            }
        }
        for (TemplateStyle style : styles) {
            FrameLayout card = new FrameLayout(this);
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(dpToPx(72), dpToPx(72));
            cardParams.setMarginEnd(dpToPx(10));
            card.setLayoutParams(cardParams);
            TextView face = new TextView(this);
            face.setText(style.name);
            face.setTextSize(12.0f);
            face.setTextColor(style.textColor);
            face.setGravity(Gravity.CENTER);
            face.setBackground(style.bgDrawable);
            card.addView(face, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView check = new ImageView(this);
            check.setImageResource(R.drawable.ic_check_circle_green);
            FrameLayout.LayoutParams checkParams = new FrameLayout.LayoutParams(dpToPx(20), dpToPx(20), Gravity.TOP | Gravity.END);
            // Compares hash codes only, against the value set from backgroundSpec or the default.
            check.setVisibility(style.hashTag.hashCode() == selectedTemplateHash ? View.VISIBLE : View.GONE);
            card.addView(check, checkParams);
            card.setOnClickListener(new MultiClickListener(this, check, style, 10));
            templatesContainer.addView(card);
        }
    }

    private GradientDrawable newStyleDrawable(String bgDesc) {
        GradientDrawable drawable;
        if (bgDesc.contains("|")) {
            // split takes a regex, so the bar is escaped. Only the first two colours are used.
            String[] colors = bgDesc.split("\\|");
            drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{Color.parseColor(colors[0]), Color.parseColor(colors[1])});
        } else {
            drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor(bgDesc));
        }
        drawable.setCornerRadius(dpToPx(8));
        drawable.setStroke(dpToPx(1), Color.parseColor("#E0E0E0"));
        return drawable;
    }

    private TextView newChip(String text, boolean selected) {
        TextView chip = new TextView(this);
        chip.setText(text);
        chip.setTextSize(13.0f);
        chip.setGravity(Gravity.CENTER);
        chip.setPadding(dpToPx(14), dpToPx(6), dpToPx(14), dpToPx(6));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMarginEnd(dpToPx(8));
        chip.setLayoutParams(params);
        paintChip(chip, selected);
        return chip;
    }

    private void paintChip(TextView chip, boolean selected) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dpToPx(16));
        background.setColor(selected ? Color.parseColor("#4CAF50") : Color.WHITE);
        // Only unselected chips get a grey border; selected chips are filled green.
        if (!selected) {
            background.setStroke(dpToPx(1), Color.parseColor("#E0E0E0"));
        }
        chip.setBackground(background);
        chip.setTextColor(selected ? Color.WHITE : Color.parseColor("#666666"));
    }
}
