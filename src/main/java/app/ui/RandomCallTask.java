/*
 * Posted step of the random name caller, chosen by mode: 0 scrolls the name list to an index, 1
 * slows the roll, and any other mode ends the roll and shows a randomly picked name. Outside mode
 * 0, position carries the generation the task was created for. The task acts only while
 * activity.generation still equals it, so steps posted for an earlier roll do nothing.
 */
package app.ui;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.miaotoolbox.RandomCallActivity;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;

public final class RandomCallTask implements Runnable {
    public final int mode;
    public final RandomCallActivity activity;
    public final int position;

    /**
     * The two-argument form always builds a scroll task (mode 0).
     */
    public RandomCallTask(int position, RandomCallActivity activity) {
        mode=0;
        this.activity = activity;
        this.position = position;
    }
    public RandomCallTask(int position, RandomCallActivity activity, int mode) {
        this.mode = mode;
        this.position = position;
        this.activity = activity;
    }
    @Override
    public final void run() {
        switch(mode){
            case 0: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                RecyclerView rvNames = activity.rvNames;
                if (rvNames == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rvNames");
                    throw null;
                }
                RecyclerView.LayoutManager layoutManager = rvNames.getLayoutManager();
                LinearLayoutManager llm = null;
                if (layoutManager instanceof LinearLayoutManager) {
                    llm = (LinearLayoutManager) layoutManager;
                }
                if (llm != null) {
                    // The offset is measured from the list's top edge, so the item starts at the
                    // vertical middle: in an 800 px list its top lands at 400 px. Lists without a
                    // LinearLayoutManager are not scrolled.
                    int offset = rvNames.getHeight() / 2;
                    llm.scrollToPositionWithOffset(position, offset);
                }
                break;
            }
            case 1:{
                Intrinsics.checkNotNullParameter(activity, "this$0");
                if (position == activity.generation) {
                    activity.intervalMillis = 120L;
                }
                break;
            }
            default:{
                Intrinsics.checkNotNullParameter(activity, "this$0");
                if (position == activity.generation) {
                    // Clearing running and removing nextRunnable stop further rolling steps before
                    // the result is shown.
                    activity.running = false;
                    activity.handler.removeCallbacks(activity.nextRunnable);
                    TextView textView = activity.btnStart;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnStart");
                        throw null;
                    }
                    textView.setEnabled(true);
                    // Puts back the 60 ms interval for the next run. Mode 1 raises it to 120 ms.
                    activity.intervalMillis = 60L;
                    // With no names, the button is still re-enabled but the label stays as it was.
                    if (!activity.names.isEmpty()) {
                        // The final pick is drawn uniformly from all names, independent of
                        // whatever was last displayed during the roll.
                        String next = (String) CollectionsKt.random(activity.names, Random.Default);
                        TextView tvName = activity.tvName;
                        if (tvName == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvName");
                            throw null;
                        }
                        tvName.setText(next);
                        activity.pulseName();
                        activity.highlightName(next);
                    }
                }
                break;
            }
        }
    }
}
