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

    public final Slider slider;

    public SliderListener(DanmakuActivity danmakuActivity, Slider slider, int i) {
        this.mode = i;
        this.activity = danmakuActivity;
        this.slider = slider;
    }

    @Override // p3.a_2
    public final void onValueChange(Slider obj, float f, boolean fromUser) {
        switch (this.mode) {
            default:
                // Every mode goes through onSliderChange.
                onSliderChange((Slider) obj, f, fromUser);
                return;
        }
    }

    public final void onSliderChange(Slider slider, float f, boolean fromUser) {
        switch (this.mode) {
            case 0:
                int i = DanmakuActivity.STABLE;
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                Intrinsics.checkNotNullParameter(slider, "<anonymous parameter 0>");
                if (fromUser) {
                    // Maps the 1..100 slider range onto 60..240
                    this.activity.textSize = (((f - 1) / 99.0f) * 180.0f) + 60.0f;
                    TextView textView = this.activity.textSizeLabel;
                    if (textView != null) {
                        // The label shows the raw slider value, not the derived text size; slider 100
                        // shows 100 while textSize is 240, and slider 1 gives 60.
                        textView.setText(String.valueOf((int) f));
                    }
                    Slider slider2 = this.slider;
                    Intrinsics.checkNotNull(slider2);
                    this.activity.updateBubblePosition(slider2, f, this.activity.textSizePopup, this.activity.textSizeLabel);
                    return;
                }
                return;
            case 1:
                int i2 = DanmakuActivity.STABLE;
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                Intrinsics.checkNotNullParameter(slider, "<anonymous parameter 0>");
                if (fromUser) {
                    DanmakuActivity danmakuActivity = this.activity;
                    // The float is truncated toward zero, so 12.7 stores 12.
                    int i3 = (int) f;
                    danmakuActivity.scrollSpeed = i3;
                    TextView textView2 = danmakuActivity.speedLabel;
                    if (textView2 != null) {
                        textView2.setText(String.valueOf(i3));
                    }
                    Slider slider3 = this.slider;
                    Intrinsics.checkNotNull(slider3);
                    this.activity.updateBubblePosition(slider3, f, this.activity.speedPopup, this.activity.speedLabel);
                    return;
                }
                return;
            default:
                int i4 = DanmakuActivity.STABLE;
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                Intrinsics.checkNotNullParameter(slider, "<anonymous parameter 0>");
                if (fromUser) {
                    DanmakuActivity danmakuActivity2 = this.activity;
                    int i5 = (int) f;
                    danmakuActivity2.shakeLevel = i5;
                    TextView textView3 = danmakuActivity2.shakeLabel;
                    if (textView3 != null) {
                        textView3.setText(String.valueOf(i5));
                    }
                    Slider slider4 = this.slider;
                    Intrinsics.checkNotNull(slider4);
                    this.activity.updateBubblePosition(slider4, f, this.activity.shakePopup, this.activity.shakeLabel);
                    return;
                }
                return;
        }
    }
}
