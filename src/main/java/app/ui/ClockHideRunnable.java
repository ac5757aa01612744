/*
 * A Runnable for a FullscreenClockActivity whose action code picks one of two jobs. Action 0 marks
 * the activity's controls as hidden and fades its five on-screen controls to transparent. Any
 * other code closes the activity with no exit animation. The activity's view fields must be set
 * before action 0 runs, because a null one throws rather than being skipped.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.view.ViewAction;
import com.example.miaotoolbox.FullscreenClockActivity;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ClockHideRunnable implements Runnable {
    public final int action;
    public final FullscreenClockActivity activity;

    public ClockHideRunnable(FullscreenClockActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                // The flag is set at once, before any fade has finished or any view has been
                // checked.
                this.activity.controlsHidden = true;
                // The slots hold exit, orientation, color indicator, hint and sound, in that
                // order. A null view throws before any fade starts, but by then controlsHidden is
                // already true.
                View[] views = new View[5];
                ImageView btnExit = this.activity.btnExit;
                if (btnExit == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnExit");
                    throw null;
                }
                views[0] = btnExit;
                ImageView btnOrientation = this.activity.btnOrientation;
                if (btnOrientation == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnOrientation");
                    throw null;
                }
                views[1] = btnOrientation;
                LinearLayout colorIndicator = this.activity.colorIndicator;
                if (colorIndicator == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("colorIndicator");
                    throw null;
                }
                views[2] = colorIndicator;
                TextView tvHint = this.activity.tvHint;
                if (tvHint == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvHint");
                    throw null;
                }
                views[3] = tvHint;
                ImageView btnSound = this.activity.btnSound;
                if (btnSound == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnSound");
                    throw null;
                }
                views[4] = btnSound;
                for (View view : CollectionsKt.listOf(views)) {
                    // Each view fades to alpha 0 over 300 ms, and a ViewAction with code 1 runs
                    // when that view's fade ends.
                    view.animate().alpha(0f).setDuration(300L).withEndAction(new ViewAction(view, 1)).start();
                }
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.activity.finish();
                // Passing 0 for both animations drops the transition, so the screen goes away at
                // once.
                this.activity.overridePendingTransition(0, 0);
                return;
            }
        }
    }
}
