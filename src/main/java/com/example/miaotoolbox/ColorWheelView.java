/*
 * Lets the user pick a colour on a hue-saturation disc, with an optional lightness slider.
 * onSizeChanged builds, or reuses from a static cache, a bitmap where angle gives hue and distance
 * from the centre gives saturation, always at full brightness. onDraw paints that bitmap and
 * places a marker at the current hue and saturation. Touches update hue and saturation and report
 * the colour through the Function1 listener. setValue or the linked Slider changes brightness,
 * which neither the disc image nor the marker position shows.
 */
package com.example.miaotoolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.core.content.ContextCompat;

import com.google.android.material.slider.Slider;

import kotlin.jvm.functions.Function1;

import cn.qqpg.miaotoolbox.R;

import kotlin.ranges.RangesKt;

/**
 * 颜色轮盘 View
 */
public final class ColorWheelView extends View {

    // 色轮
    public Bitmap wheelBitmap;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float hue = 0f;
    public float saturation = 1f;
    public float value = 1f;

    // 缓存色轮避免重复创建
    public static Bitmap cachedWheelBitmap;
    public static float cachedWheelRadius;

    public float centerX;
    public float centerY;
    public float radius;

    public Function1 colorChangedListener;
    public Slider lightnessSlider;

    public ColorWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;
        // The disc stays 8 px inside the shorter side: a 400 x 300 view gives radius 150 - 8 = 142
        // and a 284 px bitmap.
        radius = Math.min(w, h) / 2f - 8f;

        // 复用已有色轮
        if (cachedWheelBitmap != null && cachedWheelRadius == radius) {
            wheelBitmap = cachedWheelBitmap;
            return;
        }

        // 创建颜色轮盘
        int size = (int) (radius * 2);
        // Clamped because createBitmap rejects a zero or negative size, which a view 16 px or less
        // on its shorter side would produce.
        if (size < 1) size = 1;
        int[] wheelColors = new int[size * size];
        float r2 = radius * radius;
        float[] hsv = new float[3];

        for (int y = 0; y < size; y++) {
            float dy = y - size / 2f;
            for (int x = 0; x < size; x++) {
                float dx = x - size / 2f;
                float dist2 = dx * dx + dy * dy;
                int pixelIndex = y * size + x;
                if (dist2 > r2) {
                    wheelColors[pixelIndex] = Color.TRANSPARENT;
                    continue;
                }

                // 计算角度
                float sweepAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
                // atan2 returns -180..180 degrees; adding 360 and taking the remainder maps this
                // to 0..360, so -90 becomes 270. Because y grows downward, angles run clockwise,
                // which matches the marker and touch math.
                hsv[0] = (sweepAngle + 360) % 360;
                hsv[1] = RangesKt.coerceIn((float) Math.sqrt(dist2) / radius, 0f, 1f);
                hsv[2] = 1f;
                wheelColors[pixelIndex] = Color.HSVToColor(hsv);
            }
        }

        wheelBitmap = Bitmap.createBitmap(wheelColors, size, size, Bitmap.Config.ARGB_8888);

        // 缓存
        cachedWheelBitmap = wheelBitmap;
        cachedWheelRadius = radius;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (wheelBitmap != null) {
            canvas.drawBitmap(wheelBitmap, centerX - radius, centerY - radius, null);
        }

        // 选择点位置
        double rad = Math.toRadians(hue);
        // The marker sits saturation * radius from the centre along the hue angle: hue 0 with
        // saturation 1 puts it at (centerX + radius, centerY).
        float selectorX = centerX + (float) (Math.cos(rad) * saturation * radius);
        float selectorY = centerY + (float) (Math.sin(rad) * saturation * radius);

        // 绘制选择点
        Drawable dr = ContextCompat.getDrawable(getContext(), R.drawable.ic_touch);
        if (dr != null) {
            int size = 48;
            // 设置选择点大小
            dr.setBounds((int) (selectorX - size / 2), (int) (selectorY - size / 2), (int) (selectorX + size / 2), (int) (selectorY + size / 2));
            dr.setTint(Color.WHITE);
            dr.draw(canvas);
        }

    }

    // 触摸事件处理
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ViewParent parent2 = this.getParent();
                if (parent2 != null) {
                    parent2.requestDisallowInterceptTouchEvent(false);
                }
                return true;

            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag; the up and cancel branch
                // releases this again.
                ViewParent parent3 = this.getParent();
                if (parent3 != null) {
                    parent3.requestDisallowInterceptTouchEvent(true);
                }
                updateColorFromTouch(event);
                return true;

            case MotionEvent.ACTION_MOVE:
                updateColorFromTouch(event);
                return true;

            default:
                return super.onTouchEvent(event);
        }
    }

    // 根据触摸位置更新颜色
    public final void updateColorFromTouch(MotionEvent event) {
        float dx = event.getX() - centerX;
        float dy = event.getY() - centerY;
        float dist = (float) Math.sqrt(dx * dx + dy * dy);
        // 计算角度
        hue = (((float) Math.toDegrees(Math.atan2(dy, dx))) + 360f) % 360f;
        // A touch outside the disc clamps to saturation 1, so the marker stays on the rim while
        // still following the angle. With radius 142, a touch 200 px from the centre gives 1.
        saturation = RangesKt.coerceIn(dist / radius, 0f, 1f);
        postInvalidateOnAnimation();

        // 回调颜色变化
        if (colorChangedListener != null) {
            // The listener gets the colour combined with the current value, not the
            // full-brightness colour the disc shows at that point.
            colorChangedListener.invoke(Color.HSVToColor(new float[]{hue, saturation, value}));
        }
    }

    public final void setColor(int argb) {
        float[] hsv = new float[3];
        Color.colorToHSV(argb, hsv);
        hue = hsv[0];
        saturation = hsv[1];
        value = hsv[2];
        this.postInvalidateOnAnimation();
    }

    /**
     * Moves the marker and the linked lightness slider to the colour; notify reports it to the
     * listener, false reports nothing. The colour the wheel already shows keeps its hue and
     * saturation, which black and greys don't hold.
     */
    public final void setColor(int argb, boolean notify) {
        if (argb != getSelectedColor()) {
            setColor(argb);
        }
        if (lightnessSlider != null) {
            // The slider follows value even when the colour is unchanged. This call comes from
            // code, so the slider's listener ignores it as not made by the user.
            lightnessSlider.setValue(value);
        }
        if (notify && colorChangedListener != null) {
            colorChangedListener.invoke(getSelectedColor());
        }
    }

    public final int getSelectedColor() {
        return Color.HSVToColor(new float[]{hue, saturation, value});
    }

    /**
     * Links a slider on 0..1 to the brightness: it shows the wheel's value, and a move sets the
     * value and reports the colour.
     */
    public final void setLightnessSlider(Slider slider) {
        lightnessSlider = slider;
        // The range is set before the value so that the value lies inside it.
        slider.setValueFrom(0f);
        slider.setValueTo(1f);
        slider.setValue(value);
        slider.addOnChangeListener((s, newValue, fromUser) -> {
            // Only moves made by the user count, so setValue calls made by setColor don't report
            // the colour a second time.
            if (fromUser) {
                setValue(newValue);
                if (colorChangedListener != null) {
                    colorChangedListener.invoke(getSelectedColor());
                }
            }
        });
    }

    public final float getHue() {
        return this.hue;
    }

    public final Function1 getOnColorChanged() {
        return this.colorChangedListener;
    }

    public final float getSaturation() {
        return this.saturation;
    }

    public final float getValue() {
        return this.value;
    }

    public final void setOnColorChanged(Function1 listener) {
        this.colorChangedListener = listener;
    }

    public final void setValue(float value) {
        // The value is stored as given, without clamping, and only a redraw is requested.
        this.value = value;
        this.postInvalidateOnAnimation();
    }
}
