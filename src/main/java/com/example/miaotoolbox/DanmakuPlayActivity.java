/*
 * Shows the danmaku text on its own screen using settings read from intent extras, with a default
 * for each missing extra. onCreate locks the orientation, hides the system bars and styles the
 * text view. It also turns blink speed into an interval and scroll speed into a pixel rate. The
 * rest of the work goes, with every setting and this activity, to DanmakuLayoutTask or
 * DanmakuTextLayoutListener, which run after the text view is laid out. onDestroy cancels the
 * animator fields.
 */
package com.example.miaotoolbox;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.qqpg.miaotoolbox.R;

import app.ui.DanmakuTextLayoutListener;
import app.ui.DanmakuLayoutTask;
import androidx.appcompat.app.AppCompatActivity;
import app.ui.TargetClickListener;
import android.widget.ImageView;
import android.animation.Animator;

/**
 * The five animator fields are null until something assigns them; onDestroy cancels the ones that
 * are set.
 */
public final class DanmakuPlayActivity extends AppCompatActivity {
    public static final int STABLE;
    public ValueAnimator bgAnimator;
    public ValueAnimator rainbowAnimator;
    public ValueAnimator shakeAnimator;
    public ValueAnimator blinkAnimator;
    public ObjectAnimator scrollAnimator;

    static {
        STABLE = 0;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        boolean isLandscape = getIntent().getBooleanExtra("isLandscape", true);
        // The orientation is taken from the extra, which defaults to landscape.
        setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_danmaku_play);
        // These flags hide the status and navigation bars and let the layout extend under them.
        // IMMERSIVE_STICKY lets a swipe show the bars briefly, after which they hide again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        ((ImageView) findViewById(R.id.ivBack)).setOnClickListener(new TargetClickListener(0, this));
        // The root takes clicks and focus, while the text view below is made non-clickable, so
        // taps land on the root.
        View rootLayout = findViewById(R.id.rootLayout);
        rootLayout.setClickable(true);
        rootLayout.setFocusable(true);
        int textColor = getIntent().getIntExtra("textColor", Color.WHITE);
        int bgColor = getIntent().getIntExtra("bgColor", Color.BLACK);
        String text = getIntent().getStringExtra("text");
        // A missing text extra becomes an empty string, so replace and setText never get null.
        if (text == null) {
            text = "";
        }
        // 竖屏时去掉空格
        if (!isLandscape) {
            // For example, "a b c" becomes "abc".
            text = text.replace(" ", "");
        }
        // Defaults when an extra is absent: size 60 sp, scrolling on, all effects off, blink speed
        // 1, scroll speed 20, shake level 1.
        float textSize = getIntent().getFloatExtra("textSize", 60.0F);
        boolean isScroll = getIntent().getBooleanExtra("isScroll", true);
        boolean isBgBlink = getIntent().getBooleanExtra("isBgBlink", false);
        boolean isRainbow = getIntent().getBooleanExtra("isRainbow", false);
        boolean isBlink = getIntent().getBooleanExtra("isBlink", false);
        boolean isItalic = getIntent().getBooleanExtra("isItalic", false);
        boolean isMirror = getIntent().getBooleanExtra("isMirror", false);
        int blinkSpeed = getIntent().getIntExtra("blinkSpeed", 1);
        int scrollSpeed = getIntent().getIntExtra("scrollSpeed", 20);
        int shakeLevel = getIntent().getIntExtra("shakeLevel", 1);
        long blinkInterval;
        // Blink speed 0 gives 1000 ms and 2 gives 150 ms; any other value, including the default
        // 1, gives 500 ms.
        if (blinkSpeed != 0) {
            if (blinkSpeed != 2) {
                blinkInterval = 500L;
            } else {
                blinkInterval = 150L;
            }
        } else {
            blinkInterval = 1000L;
        }
        // 速度 1..100 映射为 300..3000
        float scrollPxPerSecond = (scrollSpeed - 1) / 99.0F * 2700.0F + 300.0F;
        TextView tvDanmaku = (TextView) findViewById(R.id.tvDanmaku);
        tvDanmaku.setText(text);
        tvDanmaku.setTextSize(textSize);
        tvDanmaku.setTextColor(textColor);
        tvDanmaku.setClickable(false);
        tvDanmaku.setFocusable(false);
        if (!isBgBlink) {
            rootLayout.setBackgroundColor(bgColor);
        }
        rootLayout.setBackgroundColor(bgColor);
        // The current typeface is reapplied with a style, so only the slant changes.
        Typeface typeface = tvDanmaku.getTypeface();
        if (isItalic) {
            tvDanmaku.setTypeface(typeface, Typeface.ITALIC);
        } else {
            tvDanmaku.setTypeface(typeface, Typeface.NORMAL);
        }
        // A scale of -1 flips the text horizontally around its pivot.
        tvDanmaku.setScaleX(isMirror ? -1.0F : 1.0F);
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int heightPixels = getResources().getDisplayMetrics().heightPixels;
        // With no width cap and no ellipsis, landscape text stays on one line even when it is
        // wider than the screen. Portrait text wraps and is centered.
        tvDanmaku.setMaxWidth(Integer.MAX_VALUE);
        int gravity;
        if (isLandscape) {
            tvDanmaku.setSingleLine(true);
            tvDanmaku.setEllipsize(null);
            gravity = Gravity.TOP | Gravity.START;
        } else {
            tvDanmaku.setSingleLine(false);
            tvDanmaku.setEllipsize(null);
            gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        }
        tvDanmaku.setGravity(gravity);
        // If the view is already laid out with no layout pending, the task is posted to the view's
        // message queue; otherwise the listener waits for a layout. Both take the same sixteen
        // arguments in the same order, so a change to one constructor call must be matched in the
        // other.
        if (tvDanmaku.isLaidOut() && !tvDanmaku.isLayoutRequested()) {
            tvDanmaku.setMaxWidth(Integer.MAX_VALUE);
            if (isLandscape) {
                tvDanmaku.setSingleLine(true);
            } else {
                tvDanmaku.setSingleLine(false);
            }
            tvDanmaku.setEllipsize(null);
            DanmakuLayoutTask layoutTask = new DanmakuLayoutTask(scrollPxPerSecond, widthPixels, heightPixels, shakeLevel,
                    bgColor, blinkSpeed, blinkInterval, rootLayout, tvDanmaku, this, text, isLandscape, isScroll,
                    isBlink, isBgBlink, isRainbow);
            tvDanmaku.post(layoutTask);
        } else {
            tvDanmaku.addOnLayoutChangeListener(new DanmakuTextLayoutListener(scrollPxPerSecond, widthPixels, heightPixels,
                    shakeLevel, bgColor, blinkSpeed, blinkInterval, rootLayout, tvDanmaku, this, text, isLandscape,
                    isScroll, isBlink, isBgBlink, isRainbow));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Each animator is cancelled so that none keeps updating views of the destroyed activity.
        // A field that was never assigned stays null and is skipped.
        Animator scroll = this.scrollAnimator;
        if (scroll != null) {
            scroll.cancel();
        }
        Animator shake = shakeAnimator;
        if (shake != null) {
            shake.cancel();
        }
        ValueAnimator blink = blinkAnimator;
        if (blink != null) {
            blink.cancel();
        }
        ValueAnimator rainbow = rainbowAnimator;
        if (rainbow != null) {
            rainbow.cancel();
        }
        ValueAnimator bg = bgAnimator;
        if (bg != null) {
            bg.cancel();
        }
        // LAYER_TYPE_NONE drops any hardware layer the text view holds.
        View tvDanmaku = (TextView) findViewById(R.id.tvDanmaku);
        if (tvDanmaku != null) {
            tvDanmaku.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        Log.d("Danmaku",
                "\u64ad\u653e\u9875\u9500\u6bc1\uff0c\u52a8\u753b\u5df2\u505c\u6b62\uff0c\u786c\u4ef6\u7f13\u5b58\u5df2\u91ca\u653e\uff01");
    }
}
