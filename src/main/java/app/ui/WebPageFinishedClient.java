/*
 * Finishes page loading for the privacy-policy and user-agreement screens. The kind code picks
 * which activity the host is cast to. When a page finishes, the client stops the host's progress
 * animator, fills the bar and hides it shortly after, hides the placeholder, and fades the WebView
 * to full opacity.
 */
package app.ui;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.example.miaotoolbox.PrivacyPolicyActivity;
import com.example.miaotoolbox.UserAgreementActivity;
import androidx.appcompat.app.AppCompatActivity;

public final class WebPageFinishedClient extends WebViewClient {
    /**
     * Kind value that selects the privacy-policy branch.
     */
    public static final int DEFAULT_KIND = 0;

    /**
     * 0 casts the host to PrivacyPolicyActivity, and any other value casts it to
     * UserAgreementActivity. A mismatch throws ClassCastException.
     */
    public final int kind;
    public final ProgressBar progressBar;
    public final AppCompatActivity host;
    public final LinearLayout placeholderView;

    public WebPageFinishedClient(int kind, LinearLayout placeholderView, ProgressBar progressBar, AppCompatActivity host) {
        this.kind = kind;
        this.host = host;
        this.progressBar = progressBar;
        this.placeholderView = placeholderView;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        ViewPropertyAnimator animator;
        LinearLayout placeholderView = this.placeholderView;
        AppCompatActivity activityHost = this.host;
        switch (kind) {
            case 0:
                super.onPageFinished(webView, url);
                // The animator field may be null, and then there is nothing to cancel.
                Animator privacyAnimator = ((PrivacyPolicyActivity) activityHost).progressAnimator;
                if (privacyAnimator != null) {
                    privacyAnimator.cancel();
                }
                // Cancelling the animator first stops it from overwriting the 100% value set here.
                progressBar.setProgress(100);
                // The bar stays full for 50 ms before HideProgressBarTask (kind 1) runs.
                progressBar.postDelayed(new HideProgressBarTask(progressBar, 1), 50L);
                placeholderView.setVisibility(View.GONE);
                if (webView != null) {
                    // Animates alpha to 1 over 150 ms. If the WebView is already opaque, nothing
                    // visibly changes.
                    ViewPropertyAnimator privacyAnimate = webView.animate();
                    animator = privacyAnimate == null ? null : privacyAnimate.alpha(1.0f);
                    if (animator != null) {
                        ViewPropertyAnimator privacyDuration = animator.setDuration(150L);
                        if (privacyDuration != null) {
                            privacyDuration.start();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                super.onPageFinished(webView, url);
                Animator agreementAnimator = ((UserAgreementActivity) activityHost).progressAnimator;
                if (agreementAnimator != null) {
                    agreementAnimator.cancel();
                }
                progressBar.setProgress(100);
                // Same as the privacy branch, but the hide task is built with kind 3.
                progressBar.postDelayed(new HideProgressBarTask(progressBar, 3), 50L);
                placeholderView.setVisibility(View.GONE);
                if (webView != null) {
                    ViewPropertyAnimator agreementAnimate = webView.animate();
                    animator = agreementAnimate == null ? null : agreementAnimate.alpha(1.0f);
                    if (animator != null) {
                        ViewPropertyAnimator agreementDuration = animator.setDuration(150L);
                        if (agreementDuration != null) {
                            agreementDuration.start();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
