/*
 * Click handler for FeedbackActivity buttons. Kind 0 opens FeedbackHistoryActivity on top of the
 * current screen, and any other kind finishes the feedback screen.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.example.miaotoolbox.FeedbackActivity;
import com.example.miaotoolbox.FeedbackHistoryActivity;
import kotlin.jvm.internal.Intrinsics;

public final class FeedbackClickListener implements View.OnClickListener {
    /**
     * Set once at construction, so a single class can serve both buttons.
     */
    public final int kind;
    public final FeedbackActivity activity;

    public FeedbackClickListener(FeedbackActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FeedbackActivity feedbackActivity = this.activity;
        switch (this.kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(feedbackActivity, "this$0");
                feedbackActivity.startActivity(new Intent(feedbackActivity, FeedbackHistoryActivity.class));
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(feedbackActivity, "this$0");
                feedbackActivity.finish();
                return;
            }
        }
    }
}
