package app.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

import com.example.miaotoolbox.TurntableActivity;
import kotlin.jvm.internal.Ref;

/**
 * Ends a wheel spin: shows the name of the sector the spin stopped on and lets the wheel be spun
 * again. selected holds that sector's index.
 */
public final class SpinEndListener extends AnimatorListenerAdapter {
    public final TurntableActivity activity;
    public final Ref.IntRef selected;

    public SpinEndListener(TurntableActivity activity, Ref.IntRef selected) {
        this.activity = activity;
        this.selected = selected;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        activity.spinning = false;
        activity.spinButton.setEnabled(true);
        TextView resultView = activity.resultView;
        resultView.setText(activity.sectors.get(selected.element).name);
        resultView.setVisibility(View.VISIBLE);
    }
}
