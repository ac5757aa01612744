/*
 * One-shot layout listener for the danmaku screen: after the first layout of the view it is
 * attached to, it removes the width, line and ellipsis limits on the text view and posts a
 * DanmakuLayoutTask. Every display setting is held only so it can be passed to that task
 * unchanged.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import com.example.miaotoolbox.DanmakuPlayActivity;

public final class DanmakuTextLayoutListener implements View.OnLayoutChangeListener {
    public final DanmakuPlayActivity activity;
    public final float speed;
    public final long blinkPeriod;
    public final boolean blinking;
    public final boolean colorFill;
    public final boolean gradientText;
    public final int shakeLevel;
    public final int backgroundColor;
    public final boolean horizontal;
    public final int blinkSpeed;
    public final TextView textView;
    public final int viewWidth;
    public final View background;
    public final String text;
    public final boolean scrolling;
    public final int viewHeight;

    public DanmakuTextLayoutListener(float speed, int viewWidth, int viewHeight, int shakeLevel, int backgroundColor, int blinkSpeed, long blinkPeriod, View background, TextView textView, DanmakuPlayActivity activity, String text, boolean horizontal, boolean scrolling, boolean blinking, boolean colorFill, boolean gradientText) {
        this.horizontal = horizontal;
        this.textView = textView;
        this.text = text;
        this.scrolling = scrolling;
        this.viewWidth = viewWidth;
        this.speed = speed;
        this.activity = activity;
        this.viewHeight = viewHeight;
        this.blinking = blinking;
        this.shakeLevel = shakeLevel;
        this.colorFill = colorFill;
        this.background = background;
        this.backgroundColor = backgroundColor;
        this.gradientText = gradientText;
        this.blinkPeriod = blinkPeriod;
        this.blinkSpeed = blinkSpeed;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removing itself first stops later layout passes, including those caused by the changes
        // below, from posting more tasks.
        view.removeOnLayoutChangeListener(this);
        // With no width cap and no ellipsis, the text can measure at its full length. It is forced
        // onto a single line only in horizontal mode, so vertical text may wrap.
        textView.setMaxWidth(Integer.MAX_VALUE);
        textView.setSingleLine(this.horizontal);
        textView.setEllipsize(null);
        // Posting moves the task to a later turn of the main thread rather than running it inside
        // this layout callback.
        textView.post(new DanmakuLayoutTask(this.speed, this.viewWidth, this.viewHeight, this.shakeLevel, this.backgroundColor, this.blinkSpeed, this.blinkPeriod, this.background, this.textView, this.activity, this.text, this.horizontal, this.scrolling, this.blinking, this.colorFill, this.gradientText));
    }
}
