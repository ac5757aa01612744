package app.ui;

import android.view.View;
import android.widget.ProgressBar;

import com.example.miaotoolbox.PrivacyPolicyActivity;
import com.example.miaotoolbox.UserAgreementActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Every mode hides the bar the same way. Mode only changes which screen's constant is read first.
 * The task must run on the thread that owns the view.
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
        View view = this.topProgressBar;
        switch (this.mode) {
            case 0:
                int privacyDefault = PrivacyPolicyActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(view, "$topProgressBar");
                // 8 is View.GONE, so the bar also gives up its layout space.
                view.setVisibility(8);
                return;
            case 1:
                int webKind = WebPageFinishedClient.DEFAULT_KIND;
                Intrinsics.checkNotNullParameter(view, "$topProgressBar");
                view.setVisibility(8);
                return;
            case 2:
                int agreementDefault = UserAgreementActivity.defaultState;
                Intrinsics.checkNotNullParameter(view, "$topProgressBar");
                view.setVisibility(8);
                return;
            default:
                int webKindDefault = WebPageFinishedClient.DEFAULT_KIND;
                Intrinsics.checkNotNullParameter(view, "$topProgressBar");
                view.setVisibility(8);
                return;
        }
    }
}
