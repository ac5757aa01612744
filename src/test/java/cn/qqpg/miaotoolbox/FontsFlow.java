package cn.qqpg.miaotoolbox;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/** Test steps for the font tests: the way from the launcher to the text-to-image tool, and touches. */
final class FontsFlow {
    private FontsFlow() {
    }

    /** Launcher, consent, home, the hot tool 文字成图. */
    static Activity openTextImage() {
        Activity main = AppFlow.start();
        RecyclerView hot = main.findViewById(R.id.rvHot);
        layOut(hot);
        for (int i = 0; i < hot.getChildCount(); i++) {
            View item = hot.getChildAt(i);
            if (AppFlow.findText(item, "文字成图") != null) {
                AppFlow.click(item);
                return AppFlow.follow(main);
            }
        }
        throw new AssertionError("no 文字成图 on the home page");
    }

    /** Taps the view with that id on {@code from} and builds the activity it starts. */
    static Activity open(Activity from, int id) {
        AppFlow.click(from.findViewById(id));
        return AppFlow.follow(from);
    }

    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 2000);
    }

    /** A finger event at (x, y), in the view's coordinates and as raw screen coordinates. */
    static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        boolean handled = view.dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper();
        return handled;
    }

    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    static void wait(int millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
