/*
 * Shows or hides a bottom bar on click with a 200 ms fade combined with a 100 px vertical slide.
 * Both mode branches run the same animations. They differ only in the mode given to the
 * BarRunnable that runs when the hide animation ends: 0 for mode 0, and 4 for any other mode.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;

import kotlin.jvm.internal.Intrinsics;
import com.example.miaotoolbox.DonateActivity;
import com.example.miaotoolbox.SettingsActivity;


public final class BarToggleClickListener implements View.OnClickListener {
    public final int mode;
    public final LinearLayout bottomBar;

    public BarToggleClickListener(LinearLayout bottomBar, int mode) {
        this.mode = mode;
        this.bottomBar = bottomBar;
    }

    @Override
    public final void onClick(View view) {
        LinearLayout linearLayout = this.bottomBar;
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(linearLayout, "$bottomBar");
                // A visible bar is faded and slid down. Its visibility is not changed here but
                // left to the BarRunnable end action.
                if (linearLayout.getVisibility() == View.VISIBLE) {
                    linearLayout.animate().alpha(0.0f).translationY(100.0f).setDuration(200L).withEndAction(new BarRunnable(linearLayout, 0)).start();
                    return;
                } else {
                    // The bar is made visible and reset to alpha 0 and 100 px down before
                    // animating. This makes the show always start from the state the hide
                    // animation ends in, even if the bar was hidden some other way.
                    linearLayout.setVisibility(View.VISIBLE);
                    linearLayout.setAlpha(0.0f);
                    linearLayout.setTranslationY(100.0f);
                    linearLayout.animate().alpha(1.0f).translationY(0.0f).setDuration(200L).start();
                    return;
                }
            // Any mode other than 0 lands here, and only the BarRunnable mode differs.
            default:
                Intrinsics.checkNotNullParameter(linearLayout, "$bottomBar");
                if (linearLayout.getVisibility() == View.VISIBLE) {
                    linearLayout.animate().alpha(0.0f).translationY(100.0f).setDuration(200L).withEndAction(new BarRunnable(linearLayout, 4)).start();
                    return;
                } else {
                    linearLayout.setVisibility(View.VISIBLE);
                    linearLayout.setAlpha(0.0f);
                    linearLayout.setTranslationY(100.0f);
                    linearLayout.animate().alpha(1.0f).translationY(0.0f).setDuration(200L).start();
                    return;
                }
        }
    }
}
