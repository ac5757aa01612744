/*
 * Touch listener whose target is cast to a type that depends on the mode, on each event. Mode 0
 * dismisses a PopupWindow on a touch outside it. Mode 1 forwards every event to a GestureDetector
 * and consumes it. Mode 2 gives TemplateGalleryActivity items a short press-scale animation unless
 * the gallery is scrolling. Modes 0 and 2 return false for events they don't consume, and any
 * other mode returns false for every event.
 */
package app.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.example.miaotoolbox.TemplateGalleryActivity;

import kotlin.jvm.internal.Intrinsics;
import com.example.miaotoolbox.DragTextActivity;
import com.example.miaotoolbox.FullscreenClockActivity;
import java.util.LinkedHashMap;

/**
 * Mode selects the target: 0 a popup, 1 the clock's gesture detector, 2 the template gallery.
 */
public final class TouchListener implements View.OnTouchListener {
    public final int mode;

    /**
     * Its runtime type must match the mode; a mismatch throws ClassCastException on the first
     * touch.
     */
    public final Object target;

    public TouchListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (mode) {
            case 0:
                PopupWindow popupWindow = (PopupWindow) target;
                Intrinsics.checkNotNullParameter(popupWindow, "$popupWindow");
                // A touch outside the popup dismisses it and consumes the event.
                if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            case 1:
                GestureDetector gestureDetector = (GestureDetector) target;
                Intrinsics.checkNotNullParameter(gestureDetector, "$gestureDetector");
                // The detector's return value is ignored and true is returned, so the view's own
                // onTouchEvent is not called.
                gestureDetector.onTouchEvent(motionEvent);
                return true;
            case 2:
                TemplateGalleryActivity templateGalleryActivity = (TemplateGalleryActivity) target;
                Intrinsics.checkNotNullParameter(templateGalleryActivity, "this$0");
                // While isScrolling is set, touches cause no scaling.
                if (!templateGalleryActivity.isScrolling) {
                    int action = motionEvent.getAction();
                    float scale;
                    // Shrink on press, restore on release or cancel
                    if (action != MotionEvent.ACTION_DOWN) {
                        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                            return false;
                        }
                        scale = 1.0f;
                    } else {
                        scale = 0.95f;
                    }
                    // Animates both axes over 100 ms: a press scales a 200 px item to 190 px, and
                    // release or cancel restores it to 200 px.
                    view.animate().scaleX(scale).scaleY(scale).setDuration(100L).start();
                    // Returning false leaves the event to the view's own handling, such as clicks.
                    return false;
                }
                return false;
            default:
                return false;
        }
    }
}
