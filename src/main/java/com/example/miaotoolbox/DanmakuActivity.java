/*
 * Builds the danmaku settings screen and keeps the chosen style in public fields: orientation,
 * static or scroll mode, speeds, blink, size, shake, colors, mirror and italic. onCreate finds
 * each control and attaches a listener, most of them built with this activity and an integer code.
 * It paints the two color dots and the mode rows from the field defaults. createBubble shows a
 * value bubble and updateBubblePosition keeps it centered over a slider thumb; the three popup
 * fields are dismissed in onDestroy. showColorPickDialog builds a color dialog entirely in code
 * and gives the caller's callback, the picker and the dialog to the confirm button's listener.
 */
package com.example.miaotoolbox;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;

import cn.qqpg.miaotoolbox.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputLayout;

import app.ui.DanmakuClickListener;
import app.ui.RadioCheckListener;
import app.ui.DanmakuToggleClickListener;
import app.ui.DanmakuSwitchListener;
import app.ui.ScaleTouchListener;
import app.ui.DanmakuStyleSetter;
import app.ui.SliderListener;
import app.ui.DanmakuSliderListener;
import app.ui.HexColorListener;
import app.ui.ColorPickConfirmListener;
import app.ui.ColorInputWatcher;

import unnamed.ClickActionListener;
import androidx.appcompat.app.AppCompatActivity;
import app.ui.DialogCloseListener;
import android.widget.Button;
import android.widget.ImageView;

/**
 * The public fields start at the values this screen first shows; onCreate paints the color dots
 * and the static/scroll rows from them.
 */
public final class DanmakuActivity extends AppCompatActivity {
    public static final int STABLE;
    public boolean isBgBlink;
    public boolean isRainbow;
    public boolean isBlink;
    public boolean isItalic;
    /**
     * Starts at 0 because it has no initializer.
     */
    public int shakeLevel;
    /**
     * Each slider has a popup and label pair; onDestroy dismisses any of the three popups that is
     * non-null.
     */
    public PopupWindow textSizePopup;
    public TextView textSizeLabel;
    public PopupWindow speedPopup;
    public TextView speedLabel;
    public PopupWindow shakePopup;
    public TextView shakeLabel;
    public boolean isMirror;
    public float textSize = 94.545456F;
    public boolean isLandscape = true;
    public boolean isScroll = true;
    /**
     * The defaults 20 and 1 equal the fallbacks DanmakuPlayActivity uses when those extras are
     * absent. There, speed 20 becomes about 818 px per second and blink speed 1 becomes a 500 ms
     * interval.
     */
    public int scrollSpeed = 20;
    public int blinkSpeed = 1;
    /**
     * White text on black is also the play screen's fallback when the color extras are missing.
     */
    public int textColor = Color.WHITE;
    public int bgColor = Color.BLACK;

    static {
        STABLE = 0;
    }

    /**
     * Paints the view as a filled circle with a 2 px light gray ring. A null view is ignored, so a
     * findViewById result can be passed straight in even when the id is not in the layout.
     */
    public static void setCircleFill(View view, int color) {
        if (view == null) {
            return;
        }
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        circle.setStroke(2, Color.parseColor("#CCCCCC"));
        view.setBackground(circle);
    }

    /**
     * Inflates the bubble layout, sets its text and lets the style setter style that text, then
     * shows the popup at once. The y offset of minus the anchor height minus 40 puts the popup's
     * top 40 px above the anchor's top, the same offset updateBubblePosition uses. The popup is
     * not focusable and not outside-touchable, so it does not take focus from the slider. The
     * caller owns the returned popup and must dismiss it.
     */
    public static final PopupWindow createBubble(DanmakuActivity activity, View anchor, String content,
            DanmakuStyleSetter style) {
        View bubble = LayoutInflater.from(activity).inflate(R.layout.layout_bubble, null);
        TextView bubbleText = (TextView) bubble.findViewById(R.id.tvBubbleText);
        bubbleText.setText(content);
        style.bindValueText(bubbleText);
        PopupWindow popup = new PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(false);
        popup.setFocusable(false);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setElevation(8.0F);
        popup.showAsDropDown(anchor, 0, -anchor.getHeight() - 40);
        return popup;
    }

    /**
     * Copies activity.isScroll onto both radio buttons and both row containers, so exactly one of
     * each pair is checked and selected. onCreate calls it once for the initial state, and the row
     * click listeners are handed the same four views.
     */
    public static final void updateModeSelection(RadioButton rbStatic, DanmakuActivity activity, RadioButton rbScroll,
            LinearLayout llStatic, LinearLayout llScroll) {
        rbStatic.setChecked(!activity.isScroll);
        rbScroll.setChecked(activity.isScroll);
        llStatic.setSelected(!activity.isScroll);
        llScroll.setSelected(activity.isScroll);
    }

    /**
     * Draws the same circle as setCircleFill but has no null check, so the view must not be null.
     * The color dialog uses it for the preview.
     */
    public static final void paintColorDot(View view, int color) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        circle.setStroke(2, Color.parseColor("#CCCCCC"));
        view.setBackground(circle);
    }

    /**
     * Moves the popup so that its center sits over the thumb position for value. It does nothing
     * until both the popup and its label exist.
     */
    public final void updateBubblePosition(Slider slider, float value, PopupWindow popup, TextView label) {
        if (popup != null && label != null) {
            // 让气泡居中跟随滑块的拇指位置
            int thumbSize = slider.getThumbRadius() * 2;
            // The usable track is the width minus both paddings minus one thumb. It is scaled by
            // the value's fraction of the range, then shifted by half a thumb and the left
            // padding. Example: width 1000, padding 20 per side, thumb radius 10, value halfway:
            // 10 + (1000 - 40 - 20) * 0.5 + 20 = 500.
            float thumbX = thumbSize / 2.0F + ((slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight()
                    - thumbSize) * ((value - slider.getValueFrom()) / (slider.getValueTo() - slider.getValueFrom()))
                    + slider.getPaddingLeft());
            // A label that has not been measured yet reports width 0, and then 100 px is assumed.
            // With the thumb at 500 and a label 80 px wide, x is 500 - 40 = 460; with no width it
            // is 500 - 50 = 450. Passing -1, -1 keeps the popup's current size.
            Integer labelWidth = label.getWidth();
            if (labelWidth <= 0) {
                labelWidth = null;
            }
            popup.update(slider, (int) (thumbX - (labelWidth != null ? labelWidth : 100) / 2.0F),
                    -slider.getHeight() - 40, -1, -1);
        }
    }

    /**
     * Every view is looked up in activity_danmaku and cast to a fixed type, so the ids must exist
     * there with those widget types.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_danmaku);
        // White status bar.
        getWindow().setStatusBarColor(Color.WHITE);
        View ivHelp = findViewById(R.id.ivHelp);
        // DanmakuClickListener is reused with different codes: 0 for help, 3 for back, and 1 and 2
        // for the text-color and background-color cards.
        ivHelp.setOnClickListener(new DanmakuClickListener(this, 0));
        ((ImageView) findViewById(R.id.ivBack)).setOnClickListener(new DanmakuClickListener(this, 3));
        setCircleFill(findViewById(R.id.viewTextColorDot), textColor);
        setCircleFill(findViewById(R.id.viewBgColorDot), bgColor);
        ((RadioGroup) findViewById(R.id.rgOrientation)).setOnCheckedChangeListener(new RadioCheckListener(this, 1));
        LinearLayout llStatic = (LinearLayout) findViewById(R.id.llStatic);
        LinearLayout llScroll = (LinearLayout) findViewById(R.id.llScroll);
        RadioButton rbStatic = (RadioButton) findViewById(R.id.rbStatic);
        RadioButton rbScroll = (RadioButton) findViewById(R.id.rbScroll);
        // Both rows get the same four views; code 0 marks the static row and code 1 the scroll
        // row. The updateModeSelection call that follows makes the default isScroll = true show
        // the scroll row as selected.
        llStatic.setOnClickListener(new DanmakuToggleClickListener(this, rbStatic, rbScroll, llStatic, llScroll, 0));
        llScroll.setOnClickListener(new DanmakuToggleClickListener(this, rbStatic, rbScroll, llStatic, llScroll, 1));
        updateModeSelection(rbStatic, this, rbScroll, llStatic, llScroll);
        // Each checkbox gets its own DanmakuSwitchListener code: mirror 0, background blink 1,
        // rainbow 2, blink 3, italic 4.
        CompoundButton cbBlink = (CheckBox) findViewById(R.id.cbBlink);
        CompoundButton cbItalic = (CheckBox) findViewById(R.id.cbItalic);
        ((CheckBox) findViewById(R.id.cbMirror)).setOnCheckedChangeListener(new DanmakuSwitchListener(this, 0));
        ((CheckBox) findViewById(R.id.cbBgBlink)).setOnCheckedChangeListener(new DanmakuSwitchListener(this, 1));
        ((CheckBox) findViewById(R.id.cbRainbow)).setOnCheckedChangeListener(new DanmakuSwitchListener(this, 2));
        cbBlink.setOnCheckedChangeListener(new DanmakuSwitchListener(this, 3));
        cbItalic.setOnCheckedChangeListener(new DanmakuSwitchListener(this, 4));
        ((RadioGroup) findViewById(R.id.rgBlinkSpeed)).setOnCheckedChangeListener(new RadioCheckListener(this, 0));
        // Each slider gets a change listener and a touch listener with the same code: 0 for text
        // size, 1 for speed, 2 for shake.
        Slider sliderTextSize = (Slider) findViewById(R.id.sliderTextSize);
        sliderTextSize.addOnChangeListener(new SliderListener(this, sliderTextSize, 0));
        sliderTextSize.addOnSliderTouchListener(new DanmakuSliderListener(this, 0));
        Slider sbSpeed = (Slider) findViewById(R.id.sbSpeed);
        sbSpeed.addOnChangeListener(new SliderListener(this, sbSpeed, 1));
        sbSpeed.addOnSliderTouchListener(new DanmakuSliderListener(this, 1));
        Slider sbShake = (Slider) findViewById(R.id.sbShake);
        sbShake.addOnChangeListener(new SliderListener(this, sbShake, 2));
        sbShake.addOnSliderTouchListener(new DanmakuSliderListener(this, 2));
        // Each color card also gets a ScaleTouchListener, with code 3 for the text card and 4 for
        // the background card.
        View cardTextColor = findViewById(R.id.cardTextColor);
        cardTextColor.setOnClickListener(new DanmakuClickListener(this, 1));
        cardTextColor.setOnTouchListener(new ScaleTouchListener(3));
        View cardBgColor = findViewById(R.id.cardBgColor);
        cardBgColor.setOnClickListener(new DanmakuClickListener(this, 2));
        cardBgColor.setOnTouchListener(new ScaleTouchListener(4));
        EditText etText = (EditText) findViewById(R.id.etText);
        ViewGroup quickTags = (LinearLayout) findViewById(R.id.llQuickTags);
        String[] tags = {"\ud83d\ude0e \u5168\u5b87\u5b99\u6700\u5e05", "\u2728 \u4ed9\u5973\u4e0b\u51e1",
                "\ud83d\udc96 \u6cf0\u9177\u8fa3", "\ud83c\udf89 \u751f\u65e5\u5feb\u4e50",
                "\ud83d\udcaa \u52a0\u6cb9\u9e2d", "\ud83d\ude2d \u592a\u96be\u4e86", "\ud83e\udd7a \u6c42\u6c42\u4e86",
                "\ud83d\udc51 \u8001\u677f\u5927\u6c14", "\ud83c\udf1f \u4eca\u5929\u771f\u597d\u770b"};
        // Each quick tag becomes a TextView, added to llQuickTags in array order.
        for (String tag : tags) {
            TextView tagView = new TextView(this);
            tagView.setText(tag);
            tagView.setTextSize(14.0F);
            tagView.setTextColor(Color.parseColor("#2E7D32"));
            float horizontalPadding = 16;
            // The 16 dp horizontal and 6 dp vertical padding are converted with display density;
            // at density 3 that is 48 px and 18 px.
            int horizontalPx = (int) (tagView.getResources().getDisplayMetrics().density * horizontalPadding);
            float verticalPadding = 6;
            tagView.setPadding(horizontalPx, (int) (tagView.getResources().getDisplayMetrics().density * verticalPadding),
                    (int) (horizontalPadding * tagView.getResources().getDisplayMetrics().density),
                    (int) (verticalPadding * tagView.getResources().getDisplayMetrics().density));
            tagView.setBackground(tagView.getResources().getDrawable(R.drawable.bg_tag, null));
            ViewGroup.MarginLayoutParams tagParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 8 dp end margin separates neighbouring tags. It needs LinearLayout params
            // because the parent is a LinearLayout.
            tagParams.setMarginEnd((int) (8 * tagView.getResources().getDisplayMetrics().density));
            tagView.setLayoutParams(tagParams);
            // The listener receives the text field, code 2 and this tag's own text. The start
            // button's listener below gets the same text field with code 3 and this activity.
            tagView.setOnClickListener(new ClickActionListener(etText, 2, tag));
            quickTags.addView(tagView);
        }
        ((Button) findViewById(R.id.btnStart)).setOnClickListener(new ClickActionListener(etText, 3, this));
    }

    /**
     * A popup still showing when its activity is destroyed would leak its window, so any open
     * bubble is dismissed here. The null checks cover bubbles that were never created.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (textSizePopup != null) {
            textSizePopup.dismiss();
        }
        if (speedPopup != null) {
            speedPopup.dismiss();
        }
        if (shakePopup != null) {
            shakePopup.dismiss();
        }
    }

    /**
     * 显示带调色板的颜色选择对话框
     * @param title 对话框标题
     * @param initialColor 初始颜色
     * @param onConfirm 确认后的回调
     */
    public final void showColorPickDialog(String title, int initialColor, Function1 onConfirm) {
        // Builds the dialog top to bottom: title, picker, lightness slider, a row with preview and
        // hex field, then the buttons. Root padding is 40 raw pixels, not scaled by density.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        root.setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(18.0F);
        titleView.setTextColor(Color.BLACK);
        titleView.setPadding(0, 0, 0, 20);
        // The picker is 600 dp tall, for example 1800 px at density 3.
        ColorWheelView picker = new ColorWheelView(this, null);
        picker.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (600 * picker.getResources().getDisplayMetrics().density)));
        // The initial color is set before setOnColorChanged is called, so it cannot call back into
        // the hex field.
        picker.setColor(initialColor, true);
        Slider lightnessSlider = new Slider(this);
        LinearLayout.LayoutParams sliderParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (48 * lightnessSlider.getResources().getDisplayMetrics().density));
        float margin = 12;
        sliderParams.topMargin = (int) (lightnessSlider.getResources().getDisplayMetrics().density * margin);
        lightnessSlider.setLayoutParams(sliderParams);
        // The slider is handed to the picker before either view is added to root.
        picker.setLightnessSlider(lightnessSlider);
        View preview = new View(this);
        float previewSize = 40;
        preview.setLayoutParams(new LinearLayout.LayoutParams(
                (int) (preview.getResources().getDisplayMetrics().density * previewSize),
                (int) (previewSize * preview.getResources().getDisplayMetrics().density)));
        paintColorDot(preview, initialColor);
        EditText hexInput = new EditText(this);
        // Masking with 0xffffff drops the alpha byte, so the text is six hex digits; for example
        // Color.RED (0xFFFF0000) gives #FF0000.
        String hex = String.format("#%06X", initialColor & 0xffffff);
        // The text is set before the watcher is added, so this first value does not reach the
        // picker.
        hexInput.setText(hex);
        hexInput.setTextColor(Color.BLACK);
        hexInput.setTextSize(16.0F);
        hexInput.setMaxLines(1);
        TextInputLayout inputLayout = new TextInputLayout(this, null);
        // Width 0 with weight 1 lets the input fill all the row width left after the 40 dp
        // preview.
        ViewGroup.MarginLayoutParams inputParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
        inputParams.setMarginStart((int) (inputLayout.getResources().getDisplayMetrics().density * margin));
        inputLayout.setLayoutParams(inputParams);
        inputLayout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
        inputLayout.setBoxCornerRadii(inputLayout.getResources().getDisplayMetrics().density * 12.0F,
                inputLayout.getResources().getDisplayMetrics().density * 12.0F,
                inputLayout.getResources().getDisplayMetrics().density * 12.0F,
                inputLayout.getResources().getDisplayMetrics().density * 12.0F);
        inputLayout.setBoxStrokeColor(Color.parseColor("#CCCCCC"));
        inputLayout.setHint("\u989c\u8272");
        inputLayout.addView(hexInput);
        LinearLayout inputRow = new LinearLayout(this);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = (int) (16 * inputRow.getResources().getDisplayMetrics().density);
        inputRow.setLayoutParams(rowParams);
        inputRow.addView(preview);
        inputRow.addView(inputLayout);
        // 调色板与十六进制输入框双向同步
        HexColorListener hexColorListener = new HexColorListener(hexInput, preview, 0);
        picker.setOnColorChanged(hexColorListener);
        hexInput.addTextChangedListener(new ColorInputWatcher(picker, preview, 0));
        root.addView(titleView);
        root.addView(picker);
        root.addView(lightnessSlider);
        root.addView(inputRow);
        LinearLayout buttonRow = new LinearLayout(this);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setGravity(Gravity.END);
        buttonRow.setPadding(0, 24, 0, 0);
        // The dialog is created before the buttons because both button listeners need it.
        Dialog dialog = new Dialog(this);
        MaterialButton cancelButton = new MaterialButton(this, null);
        cancelButton.setText("\u53d6\u6d88");
        cancelButton.setTextSize(15.0F);
        cancelButton.setTextColor(Color.parseColor("#2E7D32"));
        cancelButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#E8F5E9")));
        // A 22 dp radius is half of the 44 dp button height, so the button ends are fully round.
        float cornerRadius = 22;
        cancelButton.setCornerRadius((int) (cancelButton.getResources().getDisplayMetrics().density * cornerRadius));
        float buttonWidth = 100;
        float buttonHeight = 44;
        ViewGroup.MarginLayoutParams cancelParams = new LinearLayout.LayoutParams((int) (cancelButton.getResources()
                .getDisplayMetrics().density * buttonWidth),
                (int) (cancelButton.getResources().getDisplayMetrics().density * buttonHeight));
        cancelParams.setMarginEnd((int) (margin * cancelButton.getResources().getDisplayMetrics().density));
        cancelButton.setLayoutParams(cancelParams);
        // Cancel gets only the dialog and code 1; onConfirm is never handed to it.
        cancelButton.setOnClickListener(new DialogCloseListener(dialog, 1));
        MaterialButton confirmButton = new MaterialButton(this, null);
        confirmButton.setText("\u786e\u5b9a");
        confirmButton.setTextSize(15.0F);
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#1d953f")));
        confirmButton.setCornerRadius((int) (cornerRadius * confirmButton.getResources().getDisplayMetrics().density));
        confirmButton.setLayoutParams(new LinearLayout.LayoutParams((int) (buttonWidth
                * confirmButton.getResources().getDisplayMetrics().density),
                (int) (buttonHeight * confirmButton.getResources().getDisplayMetrics().density)));
        // onConfirm reaches the dialog only through this listener, which also gets the picker and
        // the dialog.
        confirmButton.setOnClickListener(new ColorPickConfirmListener(onConfirm, picker, dialog, 0));
        buttonRow.addView(cancelButton);
        buttonRow.addView(confirmButton);
        root.addView(buttonRow);
        dialog.setContentView(root);
        // If getWindow returns null, the default dialog size stays. Otherwise the width is 90% of
        // the screen, for example 972 px on a 1080 px screen, and the height wraps the content.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }
}
