/*
 * Draws floating text bursts where the user taps. Each ACTION_DOWN outside a top-left square adds
 * a FloatingText with a random message and a random colour to effects. onDraw paints every entry
 * with its own colour and alpha, using one shared centred bold paint. frameCallback, a
 * RepeatingTask, is posted for the next animation frame when the list goes from empty to one
 * entry. Detaching removes that callback and clears the list. Taps are never consumed.
 */
package com.example.miaotoolbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;


import kotlin.random.Random;
import kotlin.random.RandomKt;

import app.ui.FloatingText;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.ranges.RangesKt;

import kotlin.ranges.IntRange;

import kotlin.collections.ArraysKt;
import app.ui.RepeatingTask;

public final class ClickEffectView extends View {
    public final String[] clickMessages;
    /**
     * Live effects in insertion order; onDraw paints all of them and detaching empties the list.
     */
    public final ArrayList<FloatingText> effects;
    public final RepeatingTask frameCallback;
    /**
     * Shared by all effects; onDraw overwrites its colour and alpha before each draw.
     */
    public final Paint textPaint;

    public ClickEffectView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Each tap picks one of these messages uniformly at random, so entries can be added or
        // removed without any other change.
        this.clickMessages = new String[]{"\ud83d\udc3e \u597d\u55b5\u5de5\u5177\u7bb1 \u51fa\u51fb\uff01",
                "\ud83d\udc31 \u55b5\u545c~ \u63a5\u6536\u5230\u4f60\u7684\u70b9\u51fb\u5566",
                "\u2728 \u55b5\u55b5\u9b54\u6cd5 \u53d1\u52a8\uff01",
                "\ud83d\udd27 \u4f60\u7684\u4e13\u5c5e\u4fee\u732b\u5e08\u5085\u5df2\u4e0a\u7ebf",
                "\ud83d\udc3e \u6233\u6233\u8fd9\u91cc\uff0c\u5feb\u4e50+1",
                "\ud83d\udc96 \u55b5\u55b5\u6700\u559c\u6b22\u4f60\u5566",
                "\ud83d\udc31 \u547c\u53eb\u55b5\u55b5\u961f\u957f\uff01",
                "\u2728 \u55b5\u55b5\u53d1\u5c04\u7231\u5fc3\u5149\u6ce2~",
                "\ud83d\udc3e \u4eca\u5929\u4e5f\u662f\u88ab\u55b5\u55b5\u6cbb\u6108\u7684\u4e00\u5929",
                "\ud83c\udf80 \u55f7\u545c~ \u4e00\u53e3\u5403\u6389\u70e6\u607c",
                "\ud83c\udf38 \u8f6f\u4e4e\u4e4e\u7684\u5c0f\u732b\u54aa\u6765\u5566",
                "\u2728 \u8d34\u8d34\uff01\u8981\u62b1\u62b1~",
                "\ud83c\udf80 \u4f60\u7684\u5c0f\u53ef\u7231\u7a81\u7136\u51fa\u73b0",
                "\ud83d\udc3e \u55b5\u55b5\u6478\u6478\u4f60\u7684\u5934",
                "\ud83c\udf1f \u4eca\u5929\u4e5f\u662f\u8d85\u53ef\u7231\u7684\u4e00\u5929\u5462",
                "\ud83c\udf38 \u7ed9\u4f60\u4e00\u6735\u5c0f\u7ea2\u82b1 \ud83c\udf38",
                "\ud83c\udf80 \u5192\u4e2a\u6ce1\u8bc1\u660e\u6211\u5728~",
                "\ud83d\udc3e \u8e29\u5976\u4e2d... \u547c\u565c\u547c\u565c",
                "\ud83c\udf40 \u55b5\u55b5\u4fdd\u4f51\u4f60 \u66b4\u5bcc\u66b4\u7626",
                "\ud83d\udc1f \u4eca\u5929\u6478\u9c7c\uff0c\u55b5\u55b5\u6279\u51c6\u4e86",
                "\ud83d\udcbc \u6253\u5de5\u4eba\uff0c\u6253\u5de5\u9b42\uff01",
                "\ud83c\udf40 \u9022\u8003\u5fc5\u8fc7\uff01\u9022\u8003\u5fc5\u8fc7\uff01",
                "\ud83d\udcb0 \u94b1\u4ece\u56db\u9762\u516b\u65b9\u6765~",
                "\ud83d\udc31 \u70e6\u607c\u9000\u6563\uff01\u9000\u9000\u9000\uff01",
                "\ud83c\udf1f \u71ac\u591c\u51a0\u519b\uff0c\u662f\u4f60\u5417\uff1f",
                "\u2615 \u559d\u53e3\u5976\u8336\u7ee7\u7eed\u51b2\uff01",
                "\ud83c\udf40 \u6c34\u9006\u9000\u6563\uff01\u597d\u8fd0\u8fde\u8fde\uff01",
                "\ud83d\udc96 \u4f60\u8d85\u7ea7\u8d85\u7ea7\u68d2\u7684\uff01",
                "\u2728 \u4f60\u662f\u5403\u53ef\u7231\u591a\u957f\u5927\u7684\u5417",
                "\ud83c\udf1f \u5b87\u5b99\u7b2c\u4e00\u65e0\u654c\u597d\u770b\uff01",
                "\ud83d\udc96 \u55b5\u55b5\u7ed9\u4f60\u6bd4\u4e2a\u5927\u5927\u7684\u5fc3",
                "\ud83c\udf89 \u9047\u89c1\u4f60\u771f\u662f\u592a\u597d\u5566",
                "\ud83c\udf38 \u4f60\u7684\u7b11\u5bb9\u6bd4\u7cd6\u8fd8\u751c",
                "\ud83d\udc31 \u55b5\u545c~ \u4eca\u5929\u4e5f\u5f88\u597d\u770b\u54e6"};
        this.effects = new ArrayList<>();
        // Text size is 45 px, not scaled by density.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(45.0f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        this.textPaint = paint;
        // The task is given this view but is only posted from onTouchEvent, not here.
        this.frameCallback = new RepeatingTask(11, this);
        setClickable(true);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the posted frame callback so it doesn't keep running for a view no longer
        // attached, and drops its messages so the next tap starts the loop again.
        removeCallbacks(this.frameCallback);
        this.effects.clear();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Iterator<FloatingText> iterator = this.effects.iterator();
        while (iterator.hasNext()) {
            FloatingText effect = iterator.next();
            this.textPaint.setColor(effect.color);
            // Alpha is stored as a fraction, scaled to 0..255 and capped at the top: 0.5 gives
            // 127, and 1.2 gives 306, capped to 255.
            this.textPaint.setAlpha(RangesKt.coerceAtMost((int) (effect.alpha * 255.0f), 255));
            canvas.drawText(effect.text, effect.posX, effect.posY, this.textPaint);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only the start of a touch spawns an effect.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The excluded corner is a 72 dp square. At density 3 that is 216 px, so a tap at
            // (100, 150) is ignored while one at (100, 300) spawns text.
            int size = (int) (72 * getResources().getDisplayMetrics().density);
            // 左上角区域不触发点击特效
            if (!(event.getX() < size && event.getY() < size)) {
                float x = event.getX();
                float y = event.getY();
                Random random = Random.Default;
                String message = ArraysKt.random(this.clickMessages, random);
                // Each channel is drawn from the inclusive range 0..255, and Color.rgb makes the
                // result fully opaque.
                int color = Color.rgb(RandomKt.nextInt(random, new IntRange(0, 255)), RandomKt.nextInt(random, new IntRange(0, 255)), RandomKt.nextInt(random, new IntRange(0, 255)));
                this.effects.add(new FloatingText(x, y, message, color));
                // The loop is posted only when the list goes from empty to one entry, so further
                // taps don't stack extra callbacks. Removing any pending copy first leaves a
                // single one scheduled.
                if (this.effects.size() == 1) {
                    RepeatingTask taskRunnable = this.frameCallback;
                    removeCallbacks(taskRunnable);
                    postOnAnimation(taskRunnable);
                }
            }
        }
        // Returning false leaves the gesture unconsumed even though the view is clickable. This
        // view then gets no later events of that gesture, and the touch can reach views beneath
        // it.
        return false;
    }
}
