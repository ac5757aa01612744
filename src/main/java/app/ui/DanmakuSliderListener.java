/*
 * Shows a floating value bubble while one of three danmaku settings sliders is being dragged, and
 * removes it on release. On touch start it builds the popup through DanmakuActivity.createBubble.
 * It passes along a DanmakuStyleSetter of the same kind, which stores the bubble's TextView in the
 * activity when invoked, and then positions the popup at the slider's value. On touch end it
 * dismisses the popup and clears the popup and label fields for that kind. A start must therefore
 * come before the stop of each drag. kind picks which trio of activity fields (popup, label,
 * starting value) is used.
 */
package app.ui;

import android.widget.PopupWindow;

import com.example.miaotoolbox.DanmakuActivity;
import com.google.android.material.slider.Slider;
import com.google.android.material.slider.Slider.OnSliderTouchListener;
import kotlin.jvm.internal.Intrinsics;

/**
 * 弹幕设置页滑块的回调：onStartTrackingTouch 弹出数值气泡，onStopTrackingTouch 关闭数值气泡。
 * <ul>
 *   <li>kind=0：字号滑块</li>
 *   <li>kind=1：速度滑块</li>
 *   <li>其余：抖动滑块</li>
 * </ul>
 */
public final class DanmakuSliderListener implements OnSliderTouchListener {
    /**
     * Selects the branch in both callbacks and must agree with the DanmakuStyleSetter kind passed
     * to createBubble (0, 1 or 2 for shake).
     */
    public final int           kind;
    public final DanmakuActivity activity;

    public DanmakuSliderListener(DanmakuActivity activity, int kind) {
        this.kind     = kind;
        this.activity = activity;
    }

    /**
     * Creates the value popup for the touched slider. The popup starts with the stored value, then
     * updateBubblePosition moves it to the slider's current value through the view that
     * DanmakuStyleSetter stored.
     */
    @Override
    public void onStartTrackingTouch(Slider slider) {
        switch (kind) {
            case 0: // 字号
                Intrinsics.checkNotNullParameter(slider, "slider");
                // The int cast truncates, so a textSize of 24.7 starts the label as "24sp". Speed
                // and shake show the bare number.
                activity.textSizePopup = DanmakuActivity.createBubble(activity, slider, (int) activity.textSize + "sp",
                        new DanmakuStyleSetter(activity, 0));
                activity.updateBubblePosition(slider, slider.getValue(), activity.textSizePopup, activity.textSizeLabel);
                return;
            case 1: // 速度
                Intrinsics.checkNotNullParameter(slider, "slider");
                activity.speedPopup = DanmakuActivity.createBubble(activity, slider, String.valueOf(activity.scrollSpeed),
                        new DanmakuStyleSetter(activity, 1));
                activity.updateBubblePosition(slider, slider.getValue(), activity.speedPopup, activity.speedLabel);
                return;
            default: // 抖动
                Intrinsics.checkNotNullParameter(slider, "slider");
                activity.shakePopup = DanmakuActivity.createBubble(activity, slider, String.valueOf(activity.shakeLevel),
                        new DanmakuStyleSetter(activity, 2));
                activity.updateBubblePosition(slider, slider.getValue(), activity.shakePopup, activity.shakeLabel);
                return;
        }
    }

    @Override
    public void onStopTrackingTouch(Slider slider) {
        switch (kind) {
            case 0: // 字号
                Intrinsics.checkNotNullParameter(slider, "slider");
                // The field is read once into a local and null-checked, so a stop with no popup
                // stored does nothing but clear the fields.
                PopupWindow popupWindow = activity.textSizePopup;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // After this, the activity holds no reference to the dismissed popup or its label
                // until the next drag assigns new ones.
                activity.textSizePopup = null;
                activity.textSizeLabel = null;
                return;
            case 1: // 速度
                Intrinsics.checkNotNullParameter(slider, "slider");
                PopupWindow popupWindow2 = activity.speedPopup;
                if (popupWindow2 != null) {
                    popupWindow2.dismiss();
                }
                activity.speedPopup = null;
                activity.speedLabel = null;
                return;
            // Any kind other than 0 or 1 lands here, matching the shake branch of
            // onStartTrackingTouch.
            default: // 抖动
                Intrinsics.checkNotNullParameter(slider, "slider");
                PopupWindow popupWindow3 = activity.shakePopup;
                if (popupWindow3 != null) {
                    popupWindow3.dismiss();
                }
                activity.shakePopup = null;
                activity.shakeLabel = null;
                return;
        }
    }
}
