/*
 * Shows a landscape, immersive full-screen clock with formats for hours and minutes, seconds, and
 * a date line, a choice of six text colors, an optional tick sound, and controls that can be
 * hidden and shown again. onCreate finds the views, builds a single-stream SoundPool, attaches the
 * click and gesture listeners, draws the color dots, and posts tickRunnable and the hide countdown
 * on one main-thread Handler. onDestroy removes both callbacks and releases the pool. colorIndex
 * is shared state: updateColors tints the time with it and rebuildColorIndicator enlarges the
 * matching dot. Every call to showControls or scheduleHide restarts the 3-second countdown.
 */
package com.example.miaotoolbox;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.ClockClickListener;
import app.ui.ClockHideRunnable;
import app.ui.MultiGestureListener;
import app.ui.TouchListener;

import cn.qqpg.miaotoolbox.R;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import kotlin.collections.CollectionsKt;
import app.ui.RepeatingTask;
import app.ui.PositionClickListener;


public final class FullscreenClockActivity extends Activity {
    public static final int initialState = 0;
    public static final int classInit = 0;
    public TextView tvTime;
    public TextView tvSeconds;
    public TextView tvDate;
    public TextView tvHint;
    public ConstraintLayout rootLayout;
    public LinearLayout colorIndicator;
    public LinearLayout timeContainer;
    public ImageView btnOrientation;
    public ImageView btnExit;
    public ImageView btnSound;

    public SoundPool soundPool;
    public int soundId;
    /** Stream id of the tick playing now, as SoundPool.play returned it; 0 before the first. */
    public int streamId;

    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread and may touch
     * views. onDestroy removes them so none runs after teardown.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final SimpleDateFormat timeFormat      = new SimpleDateFormat("HH:mm",        Locale.getDefault());
    public final SimpleDateFormat secondsFormat   = new SimpleDateFormat("ss",            Locale.getDefault());
    /**
     * EEEE gives the full weekday name in the device locale. The Chinese characters are literal
     * text between the numeric fields.
     */
    public final SimpleDateFormat dateFormat      = new SimpleDateFormat("yyyy年MM月dd日 EEEE", Locale.getDefault());

    /**
     * Index into colors. It must stay within 0..5 or colors.get in updateColors throws.
     */
    public int colorIndex = 0;
    public boolean isSoundEnabled;
    public boolean controlsHidden = false;
    public float driftX = 0f;
    public float driftY = 0f;
    public int tickCount;

    /** 控件闲置后自动隐藏的延迟，3 秒 */
    private static final int HIDE_DELAY = 3000;

    /**
     * The list order is also the left-to-right order of the dots in colorIndicator, so a dot's
     * position equals its color index.
     */
    public final List<Integer> colors = CollectionsKt.listOf(
            Color.parseColor("#FFFFFF"),
            Color.parseColor("#2196F3"),
            Color.parseColor("#4CAF50"),
            Color.parseColor("#E91E63"),
            Color.parseColor("#FF9800"),
            Color.parseColor("#9C27B0")
    );

    /**
     * Both runnables are built at field initialisation with this activity, before any view exists.
     * They must not run before onCreate has assigned the view fields.
     */
    public final ClockHideRunnable hideControlsRunnable = new ClockHideRunnable(this, 0);
    public final RepeatingTask tickRunnable = new RepeatingTask(12, this);

    // ================================================================
    //  生命周期
    // ================================================================

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // NO_LIMITS lets the window extend under the system bars, so the black background fills
        // the whole screen.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        );
        // With IMMERSIVE_STICKY, a swipe only shows the bars briefly and they hide again without
        // the flags being reapplied.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );

        setContentView(R.layout.activity_fullscreen_clock);

        tvTime     = (TextView)       findViewById(R.id.tvTime);
        tvSeconds  = (TextView)       findViewById(R.id.tvSeconds);
        tvDate     = (TextView)       findViewById(R.id.tvDate);
        tvHint     = (TextView)       findViewById(R.id.tvHint);
        rootLayout = (ConstraintLayout) findViewById(R.id.rootLayout);
        timeContainer = (LinearLayout) findViewById(R.id.timeContainer);
        btnOrientation = (ImageView)  findViewById(R.id.btnOrientation);
        btnExit    = (ImageView)       findViewById(R.id.btnExit);
        btnSound   = (ImageView)       findViewById(R.id.btnSound);
        colorIndicator = (LinearLayout) findViewById(R.id.colorIndicator);

        // 初始化音效
        try {
            // If any builder step or the load throws, soundPool and soundId keep their defaults
            // (null and 0). onDestroy checks for null before releasing.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(1)
                    .setAudioAttributes(audioAttributes)
                    .build();
            // load is asynchronous, so the id is returned before the sample is ready. A play call
            // made too early may produce no sound.
            soundId = soundPool != null ? soundPool.load(this, R.raw.tick, 1) : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 音效切换
        btnSound.setOnClickListener(new ClockClickListener(this, 0));
        // Must run after colorIndicator is found, because it clears and refills that layout.
        rebuildColorIndicator();

        // post runs the first tick on a later loop pass, after onCreate and the remaining setup
        // have finished.
        handler.post(tickRunnable);

        // 启动自动隐藏倒计时
        scheduleHide();

        // 设置横竖屏切换按钮
        btnOrientation.setOnClickListener(new ClockClickListener(this, 1));

        // 设置退出按钮
        btnExit.setOnClickListener(new ClockClickListener(this, 2));

        // 初始化字体大小
        updateTextSizes();

        // 触摸手势
        final GestureDetector gestureDetector = new GestureDetector(this, new MultiGestureListener(0, this));
        // Every touch on the root layout is passed through TouchListener to the gesture detector.
        rootLayout.setOnTouchListener(new TouchListener(1, gestureDetector));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Both callbacks are removed before the pool is released, so no pending runnable fires
        // after teardown.
        handler.removeCallbacks(tickRunnable);
        handler.removeCallbacks(hideControlsRunnable);
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = null;
    }

    // ================================================================
    //  辅助方法
    // ================================================================

    public final void updateTextSizes() {
        // setTextSize(float) uses sp. Landscape gives 160/60/24/18 and portrait gives 110/40/18/14
        // for time, seconds, date and hint.
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            tvTime.setTextSize(160f);
            tvSeconds.setTextSize(60f);
            tvDate.setTextSize(24f);
            tvHint.setTextSize(18f);
        } else {
            tvTime.setTextSize(110f);
            tvSeconds.setTextSize(40f);
            tvDate.setTextSize(18f);
            tvHint.setTextSize(14f);
        }
    }

    public final void updateColors() {
        // Only the time and seconds change color. The date and hint keep their layout colors.
        int color = colors.get(colorIndex);
        tvTime.setTextColor(color);
        tvSeconds.setTextColor(color);
        rebuildColorIndicator();
    }

    public final int dpToPx(int dp) {
        // The cast truncates. For example, 2 dp at density 1.75 is 3.5 and becomes 3 px, and 24 dp
        // at 2.75 becomes 66 px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    public final void scheduleHide() {
        // Removing first keeps at most one pending hide, so the delay always counts from the
        // latest call.
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, HIDE_DELAY);
    }

    public final void rebuildColorIndicator() {
        LinearLayout indicator = colorIndicator;
        // The dots are rebuilt from scratch on every call, so clearing first prevents duplicates
        // piling up.
        indicator.removeAllViews();
        int index = 0;
        Iterator iterator = colors.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            int dotColor = ((Number) item).intValue();
            View dot = new View(this);
            // The selected dot is 24 dp with a 2 dp white ring, and the others are 16 dp. The
            // first color is white, so its ring blends into the dot.
            int dotSize = index == colorIndex ? 24 : 16;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx(dotSize), dpToPx(dotSize));
            layoutParams.setMarginEnd(dpToPx(12));
            dot.setLayoutParams(layoutParams);

            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(dotColor);
            if (index == colorIndex) {
                shape.setStroke(dpToPx(2), Color.WHITE);
            }
            dot.setBackground(shape);
            // Each dot's listener captures its own index, which is its position in colors.
            dot.setOnClickListener(new PositionClickListener(index, 0, this));

            LinearLayout linearLayout = colorIndicator;
            linearLayout.addView(dot);
            index++;
        }
    }

    public final void showControls() {
        controlsHidden = false;
        Iterable controls = CollectionsKt.listOf(new View[]{
            btnExit, btnOrientation, colorIndicator, tvHint, btnSound
        });
        for (Object item : controls) {
            View v = (View) item;
            // Visibility is set before the alpha animation so that the fade-in from a hidden state
            // can be seen. Each fade takes 300 ms.
            v.setVisibility(View.VISIBLE);
            v.animate().alpha(1f).setDuration(300).start();
        }
        scheduleHide();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the text sizes are recomputed here. The views and listeners from onCreate are kept.
        updateTextSizes();
    }
}
