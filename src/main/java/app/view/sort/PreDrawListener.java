package app.view.sort;

import android.util.Log;
import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import request.ImageRequest;
import target.ViewSizeTracker;

/**
 * Type 0 drives a CoordinatorLayout, and type 1 reports a tracked view's size once.
 */
public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final int type;
    public final Object owner;

    public PreDrawListener(CoordinatorLayout layout) {
        this.type = 0;
        this.owner = layout;
    }

    public PreDrawListener(ViewSizeTracker tracker) {
        this.type = 1;
        // The tracker is held weakly so the listener does not keep it alive. Once it has been
        // collected, each pass does nothing.
        this.owner = new WeakReference<>(tracker);
    }

    @Override
    public boolean onPreDraw() {
        int i = 0;
        switch (this.type) {
            case 0:
                ((CoordinatorLayout) this.owner).onChildViewsChanged(i);
                return true;
            default:
                if (Log.isLoggable("ViewTarget", 2)) {
                    Log.v("ViewTarget", "OnGlobalLayoutListener called attachStateListener=" + this);
                }
                ViewSizeTracker tracker = (ViewSizeTracker) ((WeakReference) this.owner).get();
                if (tracker != null) {
                    ArrayList arrayList = tracker.callbacks;
                    if (!arrayList.isEmpty()) {
                        int width = tracker.getTargetWidth();
                        int height = tracker.getTargetHeight();
                        // Only report once both dimensions are known
                        if ((width > 0 || width == Integer.MIN_VALUE) && (height > 0 || height == Integer.MIN_VALUE)) {
                            i = 1;
                        }
                        if (i != 0) {
                            // Iterating over a copy lets callbacks change the list during the
                            // loop.
                            for (Object callback : new ArrayList(arrayList)) {
                                ((ImageRequest) callback).onSizeReady(width, height);
                            }
                            ViewTreeObserver viewTreeObserver = tracker.view.getViewTreeObserver();
                            // Removing a listener from an observer that is no longer alive throws,
                            // so a dead observer is skipped.
                            if (viewTreeObserver.isAlive()) {
                                viewTreeObserver.removeOnPreDrawListener(tracker.layoutListener);
                            }
                            tracker.layoutListener = null;
                            arrayList.clear();
                        }
                    }
                }
                return true;
        }
    }

}
