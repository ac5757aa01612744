package app.ui;

import android.view.View;
import android.widget.ProgressBar;

import kotlin.jvm.internal.Intrinsics;
import com.example.miaotoolbox.PrivacyPolicyActivity;

/**
 * Every mode hides the bar the same way. The task must run on the thread that owns the view.
 */
public final class HideProgressBarTask implements Runnable {
    public final int mode;
    public final ProgressBar topProgressBar;

    public HideProgressBarTask(ProgressBar progressBar, int mode) {
        this.mode = mode;
        this.topProgressBar = progressBar;
    }

    @Override // java.lang.Runnable
    public final void run() {
        View topProgressBar = this.topProgressBar;
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(topProgressBar, "$topProgressBar");
                // GONE also gives up the bar's layout space.
                topProgressBar.setVisibility(View.GONE);
                return;
            case 1:
                Intrinsics.checkNotNullParameter(topProgressBar, "$topProgressBar");
                topProgressBar.setVisibility(View.GONE);
                return;
            case 2:
                Intrinsics.checkNotNullParameter(topProgressBar, "$topProgressBar");
                topProgressBar.setVisibility(View.GONE);
                return;
            default:
                Intrinsics.checkNotNullParameter(topProgressBar, "$topProgressBar");
                topProgressBar.setVisibility(View.GONE);
                return;
        }
    }
}
