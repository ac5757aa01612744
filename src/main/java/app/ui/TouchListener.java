package app.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.example.miaotoolbox.DragTextActivity;
import com.example.miaotoolbox.FullscreenClockActivity;
import com.example.miaotoolbox.TemplateGalleryActivity;

import java.util.LinkedHashMap;
import kotlin.jvm.internal.Intrinsics;


/**
 * Mode selects the target: 0 a popup, 1 the clock's gesture detector, 2 the template gallery.
 */
public final class TouchListener implements View.OnTouchListener {
    public final int mode;

    public final Object target;

    public TouchListener(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int i = this.mode;
        Object obj = this.target;
        switch (i) {
            case 0:
                PopupWindow popupWindow = (PopupWindow) obj;
                int i2 = DragTextActivity.classInit;
                Intrinsics.checkNotNullParameter(popupWindow, "$popupWindow");
                // Action 4 is ACTION_OUTSIDE, so a touch outside the popup dismisses it and
                // consumes the event.
                if (motionEvent.getAction() == 4) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            case 1:
                GestureDetector gestureDetector = (GestureDetector) obj;
                int i3 = FullscreenClockActivity.classInit;
                Intrinsics.checkNotNullParameter(gestureDetector, "$gestureDetector");
                gestureDetector.onTouchEvent(motionEvent);
                // Returning true keeps the rest of the gesture coming to this view, so the
                // detector sees every event.
                return true;
            case 2:
                TemplateGalleryActivity templateGalleryActivity = (TemplateGalleryActivity) obj;
                LinkedHashMap linkedHashMap = TemplateGalleryActivity.templateCache;
                Intrinsics.checkNotNullParameter(templateGalleryActivity, "this$0");
                // No scale animation runs while the gallery scrolls; every path returns false, so
                // the view's own click handling still runs.
                if (!templateGalleryActivity.isScrolling) {
                    int action = motionEvent.getAction();
                    float f;
                    // Shrink on press, restore on release or cancel
                    if (action != 0) {
                        if (action != 1 && action != 3) {
                            return false;
                        }
                        f = 1.0f;
                    } else {
                        f = 0.95f;
                    }
                    view.animate().scaleX(f).scaleY(f).setDuration(100L).start();
                    return false;
                }
                return false;
            default:
                return false;
        }
    }
}
