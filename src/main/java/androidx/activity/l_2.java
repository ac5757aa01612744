package androidx.activity;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.Executor;

/**
 * Executor that runs its task on the next draw of the activity's decor view and stops listening
 * once drawing has been reported or the watch time has passed.
 */
public final class l_2 implements Executor, ViewTreeObserver.OnDrawListener, Runnable {
    public Runnable pending;
    public final ComponentActivity activity;
    /**
     * This is fixed at construction, 10000 ms after creation in uptime. After it, a draw with
     * nothing pending removes the listener.
     */
    public final long timeoutAt;
    public boolean isDrawing;

    public l_2(androidx.fragment.app.FragmentActivity componentActivity) {
        this.activity = componentActivity;
        this.timeoutAt = SystemClock.uptimeMillis() + 10000;
        this.isDrawing = false;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        // A task that has not yet run is replaced by the new one, not queued.
        this.pending = runnable;
        View decorView = this.activity.getWindow().getDecorView();
        if (this.isDrawing) {
            // invalidate() may only be called on the main thread; other threads must use
            // postInvalidate().
            if (Looper.myLooper() == Looper.getMainLooper()) {
                decorView.invalidate();
                return;
            } else {
                decorView.postInvalidate();
                return;
            }
        }
        decorView.postOnAnimation(new d_2(1, this));
    }

    @Override // android.view.ViewTreeObserver.OnDrawListener
    public final void onDraw() {
        Runnable runnable = this.pending;
        if (runnable != null) {
            runnable.run();
            this.pending = null;
            p reporter = this.activity.k;
            boolean reported;
            // The flag is read under the lock on reporter.a. The listener stays attached until b
            // is true.
            synchronized (reporter.a) {
                reported = reporter.b;
            }
            if (!reported) {
                return;
            }
        } else if (SystemClock.uptimeMillis() <= this.timeoutAt) {
            return;
        }
        this.isDrawing = false;
        // A listener cannot be removed from the ViewTreeObserver while it is dispatching onDraw,
        // so removal is posted to run afterwards.
        this.activity.getWindow().getDecorView().post(this);
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
    }
}
