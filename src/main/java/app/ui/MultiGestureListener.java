package app.ui;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.example.miaotoolbox.FullscreenClockActivity;
import com.flyjingfish.openimagelib.photoview.b0_2;
import com.flyjingfish.openimagelib.photoview.t_2;

import java.util.HashSet;

/**
 * kind decides the cast of target: 0 FullscreenClockActivity, 1 t_2, 2 b0_2, 3 s2.n_2, 4 l4.m. If
 * kind and target do not match, the first event for that kind throws ClassCastException.
 */
public final class MultiGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final int kind;
    public final Object target;

    public MultiGestureListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        switch (this.kind) {
            case 1:
                try {
                    t_2 attacher = (t_2) this.target;
                    float scale = attacher.i();
                    // A double tap steps the zoom centred on the tap point. Below f it goes to f,
                    // from f up to g it goes to g, and at or above g it returns to e.
                    if (scale < ((t_2) this.target).f) {
                        ((t_2) this.target).n(((t_2) this.target).f, motionEvent.getX(), motionEvent.getY(), true);
                    } else if (scale < ((t_2) this.target).f || scale >= ((t_2) this.target).g) {
                        ((t_2) this.target).n(((t_2) this.target).e, motionEvent.getX(), motionEvent.getY(), true);
                    } else {
                        ((t_2) this.target).n(((t_2) this.target).g, motionEvent.getX(), motionEvent.getY(), true);
                    }
                } catch (ArrayIndexOutOfBoundsException ignored) {
                }
                // An ArrayIndexOutOfBoundsException while zooming is swallowed, and the tap is
                // still reported as handled.
                return true;
            case 2:
                ((b0_2) this.target).l = motionEvent.getX();
                ((b0_2) this.target).m = motionEvent.getY();
                ((b0_2) this.target).n = 1;
                return true;
            default:
                return super.onDoubleTap(motionEvent);
        }
    }

    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                q4.d_2.u(motionEvent, "e");
                // Returning true from onDown is required for GestureDetector to deliver the later
                // single-tap callbacks for kind 0.
                return true;
            default:
                return super.onDown(motionEvent);
        }
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 1:
                t_2 attacher = (t_2) obj;
                HashSet hashSet = t_2.Z;
                attacher.getClass();
                // Flings for kinds 1, 3 and 4 return false, so they are never consumed here.
                return false;
            case 3:
                ((s2.n_2) obj).getClass();
                return false;
            case 4:
                ((l4.m) obj).getClass();
                return false;
            default:
                return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    @Override
    public final void onLongPress(MotionEvent motionEvent) {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 1:
                t_2 photoAttacher = (t_2) obj;
                View.OnLongClickListener onLongClickListener = photoAttacher.v;
                if (onLongClickListener != null) {
                    onLongClickListener.onLongClick(photoAttacher.j);
                    return;
                }
                return;
            case 3:
                s2.n_2 zoomAttacher = (s2.n_2) obj;
                View.OnLongClickListener onLongClickListener2 = zoomAttacher.s;
                if (onLongClickListener2 != null) {
                    onLongClickListener2.onLongClick(zoomAttacher.i);
                    return;
                }
                return;
            case 4:
                l4.m imageAttacher = (l4.m) obj;
                View.OnLongClickListener onLongClickListener3 = imageAttacher.s;
                if (onLongClickListener3 != null) {
                    onLongClickListener3.onLongClick(imageAttacher.i);
                    return;
                }
                return;
            default:
                super.onLongPress(motionEvent);
                return;
        }
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        switch (this.kind) {
            case 1:
                t_2 attacher = (t_2) this.target;
                View.OnClickListener onClickListener = attacher.u;
                if (onClickListener != null) {
                    // The click listener fires on every confirmed tap, whether or not the tap
                    // lands on the image.
                    onClickListener.onClick(attacher.j);
                }
                RectF displayRect = ((t_2) this.target).d();
                if (displayRect == null) {
                    return false;
                }
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                // Width and height are zeroed when the tap is outside the rect. The result is true
                // only for a tap inside a rect that has nonzero size, and false when there is no
                // rect.
                float width = displayRect.contains(x, y) ? displayRect.width() : 0.0f;
                float height = displayRect.contains(x, y) ? displayRect.height() : 0.0f;
                if ((width == 0.0f && height == 0.0f) ? false : true) {
                    return true;
                }
                return false;
            default:
                return super.onSingleTapConfirmed(motionEvent);
        }
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                q4.d_2.u(motionEvent, "e");
                FullscreenClockActivity fullscreenClockActivity = (FullscreenClockActivity) this.target;
                // While the controls are hidden, a tap only reveals them and keeps the current
                // colour.
                if (fullscreenClockActivity.controlsHidden) {
                    fullscreenClockActivity.showControls();
                    return true;
                }
                // Cycles with wraparound: with 4 colours, index 3 goes to 0. The colours list must
                // be non-empty, because % 0 throws ArithmeticException.
                fullscreenClockActivity.colorIndex = (fullscreenClockActivity.colorIndex + 1) % fullscreenClockActivity.colors.size();
                FullscreenClockActivity fullscreenClockActivity2 = (FullscreenClockActivity) this.target;
                fullscreenClockActivity2.updateColors();
                fullscreenClockActivity2.scheduleHide();
                return true;
            default:
                return super.onSingleTapUp(motionEvent);
        }
    }
}
