package app.ui;

import android.widget.PopupWindow;

import com.example.miaotoolbox.DanmakuActivity;
import com.google.android.material.slider.Slider;
import p3.b_2;
import q4.d_2;

/**
 * 弹幕设置页滑块的回调：a 弹出数值气泡，b 关闭数值气泡。
 * <ul>
 *   <li>kind=0：字号滑块</li>
 *   <li>kind=1：速度滑块</li>
 *   <li>其余：描边滑块</li>
 * </ul>
 */
public final class DanmakuSliderListener implements b_2 {
    public final int           kind;
    public final DanmakuActivity activity;

    public DanmakuSliderListener(DanmakuActivity activity, int kind) {
        this.kind     = kind;
        this.activity = activity;
    }

    /**
     * Creates the value popup for the touched slider. The popup starts with the stored value, then
     * updateValuePopup moves it to the slider's current value through the view that
     * DanmakuStyleSetter stored.
     */
    @Override
    public void a(Slider slider) {
        switch (kind) {
            case 0: // 字号
                d_2.u(slider, "slider");
                // The int cast truncates, so a textSize of 24.7 starts the label as "24sp". Speed
                // and outline show the bare number.
                int i = (int) activity.textSize;
                activity.sizePopup = DanmakuActivity.createValuePopup(activity, slider, i + "sp",
                        new DanmakuStyleSetter(activity, 0));
                PopupWindow popupWindow = activity.sizePopup;
                activity.updateValuePopup(slider, slider.getValue(), popupWindow, activity.sizePopupText);
                return;
            case 1: // 速度
                d_2.u(slider, "slider");
                int i2 = activity.scrollSpeed;
                activity.speedPopup = DanmakuActivity.createValuePopup(activity, slider, String.valueOf(i2),
                        new DanmakuStyleSetter(activity, 1));
                PopupWindow popupWindow2 = activity.speedPopup;
                activity.updateValuePopup(slider, slider.getValue(), popupWindow2, activity.speedPopupText);
                return;
            default: // 描边
                d_2.u(slider, "slider");
                int i3 = activity.outlineWidth;
                activity.outlinePopup = DanmakuActivity.createValuePopup(activity, slider, String.valueOf(i3),
                        new DanmakuStyleSetter(activity, 2));
                PopupWindow popupWindow3 = activity.outlinePopup;
                activity.updateValuePopup(slider, slider.getValue(), popupWindow3, activity.outlinePopupText);
                return;
        }
    }

    /**
     * Dismisses the popup and nulls both it and its text view, so a later update cannot reach a
     * closed popup's view. A missing popup is skipped.
     */
    @Override
    public void b(Slider slider) {
        switch (kind) {
            case 0: // 字号
                d_2.u(slider, "slider");
                PopupWindow popupWindow = activity.sizePopup;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                activity.sizePopup = null;
                activity.sizePopupText = null;
                return;
            case 1: // 速度
                d_2.u(slider, "slider");
                PopupWindow popupWindow2 = activity.speedPopup;
                if (popupWindow2 != null) {
                    popupWindow2.dismiss();
                }
                activity.speedPopup = null;
                activity.speedPopupText = null;
                return;
            default: // 描边
                d_2.u(slider, "slider");
                PopupWindow popupWindow3 = activity.outlinePopup;
                if (popupWindow3 != null) {
                    popupWindow3.dismiss();
                }
                activity.outlinePopup = null;
                activity.outlinePopupText = null;
                return;
        }
    }
}
