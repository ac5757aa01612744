/*
 * Slider listener for DanmakuActivity that turns a user drag into textSize, scrollSpeed or
 * shakeLevel. It then writes the matching label text and repositions the value bubble through
 * updateBubblePosition. onValueChange passes every event to onSliderChange, where the mode picks
 * the branch. Each branch sets the activity field before the label, so the setting still changes
 * when the label is null.
 */
package app.ui;

import android.widget.TextView;

import com.example.miaotoolbox.DanmakuActivity;
import com.google.android.material.slider.Slider;

import com.google.android.material.slider.Slider.OnChangeListener;
import kotlin.jvm.internal.Intrinsics;

/**
 * Mode 0 is the text size slider, 1 the speed and any other mode the shake level; changes
 * not made by the user are ignored.
 */
public final class SliderListener implements OnChangeListener {
    public final int mode;

    public final DanmakuActivity activity;

    /**
     * The slider handed to updateBubblePosition comes from the constructor, not from the event;
     * checkNotNull throws if it was null.
     */
    public final Slider slider;

    public SliderListener(DanmakuActivity activity, Slider slider, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.slider = slider;
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        // Every mode goes to onSliderChange, which does the actual dispatch.
        switch (this.mode) {
            default:
                onSliderChange(slider, value, fromUser);
                return;
        }
    }

    public final void onSliderChange(Slider slider, float value, boolean fromUser) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                // Throws if the event's slider is null, even though the branch then uses the
                // stored slider.
                Intrinsics.checkNotNullParameter(slider, "<anonymous parameter 0>");
                if (fromUser) {
                    // Maps the 1..100 slider range onto 60..240
                    this.activity.textSize = (((value - 1) / 99.0f) * 180.0f) + 60.0f;
                    TextView textView = this.activity.textSizeLabel;
                    if (textView != null) {
                        // The label shows the raw slider value, not the derived text size; slider 100
                        // shows 100 while textSize is 240, and slider 1 gives 60.
                        textView.setText(String.valueOf((int) value));
                    }
                    Slider slider2 = this.slider;
                    Intrinsics.checkNotNull(slider2);
                    // The bubble is placed from the raw slider value, and the popup and label are
                    // passed as they are, even if null.
                    this.activity.updateBubblePosition(slider2, value, this.activity.textSizePopup, this.activity.textSizeLabel);
                    return;
                }
                return;
            case 1:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                Intrinsics.checkNotNullParameter(slider, "<anonymous parameter 0>");
                if (fromUser) {
                    DanmakuActivity danmakuActivity = this.activity;
                    // The float is truncated, so 7.9 gives speed 7; the field and the label share
                    // this integer.
                    int speed = (int) value;
                    danmakuActivity.scrollSpeed = speed;
                    TextView textView2 = danmakuActivity.speedLabel;
                    if (textView2 != null) {
                        textView2.setText(String.valueOf(speed));
                    }
                    Slider slider3 = this.slider;
                    Intrinsics.checkNotNull(slider3);
                    this.activity.updateBubblePosition(slider3, value, this.activity.speedPopup, this.activity.speedLabel);
                    return;
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                Intrinsics.checkNotNullParameter(slider, "<anonymous parameter 0>");
                if (fromUser) {
                    // Truncated the same way as the speed, so the label text matches shakeLevel.
                    int level = (int) value;
                    this.activity.shakeLevel = level;
                    TextView textView3 = this.activity.shakeLabel;
                    if (textView3 != null) {
                        textView3.setText(String.valueOf(level));
                    }
                    Slider slider4 = this.slider;
                    Intrinsics.checkNotNull(slider4);
                    this.activity.updateBubblePosition(slider4, value, this.activity.shakePopup, this.activity.shakeLabel);
                    return;
                }
                return;
        }
    }
}
