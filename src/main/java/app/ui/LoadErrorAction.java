/*
 * Kotlin zero-argument callback for a failed page load. invoke calls showLoadError and returns
 * Unit whatever the kind. showLoadError toasts on the host activity, a privacy-policy message for
 * kind 0 and an agreement message for any other kind, then hides both the loading layout and the
 * progress bar.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.miaotoolbox.PrivacyPolicyActivity;
import com.example.miaotoolbox.UserAgreementActivity;
import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class LoadErrorAction extends Lambda implements Function0{

    public final int kind;
    public final AppCompatActivity host;
    public final LinearLayout loadingLayout;
    public final ProgressBar progressBar;

    public LoadErrorAction(int kind, LinearLayout loadingLayout, ProgressBar progressBar, AppCompatActivity host){
        // Arity 0 matches Function0, so Kotlin callers can invoke this as a no-argument lambda.
        super(0);
        this.kind = kind;
        this.host = host;
        this.loadingLayout = loadingLayout;
        this.progressBar = progressBar;
    }

    @Override
    public final Object invoke() {
        // Both branches are identical. Kind only matters inside showLoadError.
        switch (kind) {
            case 0: {
                showLoadError();
                return Unit.INSTANCE;
            }
            default: {
                showLoadError();
                return Unit.INSTANCE;
            }
        }
    }

    public final void showLoadError() {
        View loadingLayout = this.loadingLayout;
        switch (this.kind){
            case 0:// PrivacyPolicyActivity
                // host must be a PrivacyPolicyActivity for kind 0, otherwise the cast throws
                // ClassCastException before anything is hidden.
                Toast.makeText(
                        (PrivacyPolicyActivity) this.host,
                        "网络不佳，无法加载隐私政策",
                        Toast.LENGTH_SHORT
                ).show();
                // The loading layout is hidden together with the progress bar. After a failed load
                // only the toast reports it.
                loadingLayout.setVisibility(View.GONE);
                this.progressBar.setVisibility(View.GONE);
                break;
            default:// UserAgreementActivity
                // Any kind other than 0 casts host to UserAgreementActivity, with the same
                // ClassCastException on a mismatch.
                Toast.makeText(
                        (UserAgreementActivity) this.host,
                        "网络不佳，无法加载协议",
                        Toast.LENGTH_SHORT
                ).show();
                loadingLayout.setVisibility(View.GONE);
                this.progressBar.setVisibility(View.GONE);
                break;
        }
    }
}
