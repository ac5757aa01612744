package app.ui;

import android.view.View;
import android.widget.TextView;

import com.example.miaotoolbox.DanmakuPlayActivity;

/**
 * A one-shot listener that carries every danmaku setting from the first layout of the view into a
 * DanmakuLayoutTask.
 */
public final class DanmakuTextLayoutListener implements View.OnLayoutChangeListener {
    public final DanmakuPlayActivity activity;
    public final float alpha;
    public final long duration;
    public final boolean blinking;
    public final boolean mirrored;
    public final boolean scrolling;
    public final int height;
    public final int offset;
    public final boolean singleLine;
    public final int speed;
    public final TextView textView;
    public final int textSize;
    public final View anchorView;
    public final String text;
    public final boolean wrapText;
    public final int width;

    public DanmakuTextLayoutListener(float alpha, int textSize, int width, int height, int offset, int speed, long duration, View anchorView, TextView textView, DanmakuPlayActivity activity, String text, boolean singleLine, boolean wrapText, boolean blinking, boolean mirrored, boolean scrolling) {
        this.singleLine = singleLine;
        this.textView = textView;
        this.text = text;
        this.wrapText = wrapText;
        this.textSize = textSize;
        this.alpha = alpha;
        this.activity = activity;
        this.width = width;
        this.blinking = blinking;
        this.height = height;
        this.mirrored = mirrored;
        this.anchorView = anchorView;
        this.offset = offset;
        this.scrolling = scrolling;
        this.duration = duration;
        this.speed = speed;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removed first so that the changes below, which can cause another layout, don't run this
        // again.
        view.removeOnLayoutChangeListener(this);
        boolean singleLine = this.singleLine;
        TextView textView = this.textView;
        // Lifts the width cap and drops the ellipsis so the text can lay out at full length before
        // the task uses it.
        textView.setMaxWidth(Integer.MAX_VALUE);
        textView.setSingleLine(singleLine);
        textView.setEllipsize(null);
        // Posted rather than run inline, so the task runs on a later message outside the current
        // layout callback.
        textView.post(new DanmakuLayoutTask(this.alpha, this.textSize, this.width, this.height, this.offset, this.speed, this.duration, this.anchorView, this.textView, this.activity, this.text, this.singleLine, this.wrapText, this.blinking, this.mirrored, this.scrolling));
    }
}
