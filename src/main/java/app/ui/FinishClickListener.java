/*
 * Click listener that closes an AllToolsActivity. Both the 0 branch and every other code only call
 * finish, so the action code merely tells the call sites apart.
 */
package app.ui;

import android.view.View;

import com.example.miaotoolbox.AllToolsActivity;
import kotlin.jvm.internal.Intrinsics;

public final class FinishClickListener implements View.OnClickListener {
    public final int action;
    public final AllToolsActivity activity;

    public FinishClickListener(AllToolsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                // A null activity throws here, before finish is called.
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.activity.finish();
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.activity.finish();
                return;
            }
        }
    }
}
