/*
 * Handles gestures by kind: for kind 0, a down event is always reported as handled, and a single
 * tap on the FullscreenClockActivity target either brings back hidden controls or moves to the
 * next colour and restarts the hide timer. Every other kind falls back to the
 * SimpleOnGestureListener defaults.
 */
package app.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.example.miaotoolbox.FullscreenClockActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * kind 0 casts target to FullscreenClockActivity; any other kind keeps the default gesture
 * handling.
 */
public final class MultiGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final int kind;
    public final Object target;

    public MultiGestureListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(motionEvent, "e");
                return true;
            default:
                return super.onDown(motionEvent);
        }
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(motionEvent, "e");
                FullscreenClockActivity fullscreenClockActivity = (FullscreenClockActivity) this.target;
                // When the controls are hidden, a tap only shows them. The colour does not change
                // on that tap.
                if (fullscreenClockActivity.controlsHidden) {
                    fullscreenClockActivity.showControls();
                    return true;
                }
                // The modulo wraps the index. With 4 colours, index 3 becomes (3 + 1) % 4 = 0. An
                // empty colors list would divide by zero.
                fullscreenClockActivity.colorIndex = (fullscreenClockActivity.colorIndex + 1) % fullscreenClockActivity.colors.size();
                fullscreenClockActivity.updateColors();
                // The hide timer is rescheduled after every colour change, so the controls stay
                // visible while the user keeps tapping.
                fullscreenClockActivity.scheduleHide();
                return true;
            default:
                return super.onSingleTapUp(motionEvent);
        }
    }
}
