/*
 * A Runnable that refreshes the selection border of one TextView in DragTextActivity. It skips
 * views that are no longer attached, clears any old foreground, and gives the view a fixed-colour
 * rounded outline only when its index in textViews equals selectedLayer. Run on every layer's
 * view, this leaves a single view outlined, as long as selectedLayer is a valid index.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.example.miaotoolbox.DragTextActivity;
import kotlin.jvm.internal.Intrinsics;
import android.view.View;

public final class TextHighlightRunnable implements Runnable {
    public final int mode;
    public final TextView view;
    public final DragTextActivity activity;

    public TextHighlightRunnable(TextView view, DragTextActivity activity, int mode) {
        this.mode = mode;
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void run() {
        DragTextActivity dragTextActivity = this.activity;
        // Both modes run the same steps, so the value of mode does not change the result.
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(view, "$tv");
                Intrinsics.checkNotNullParameter(dragTextActivity, "this$0");
                // A view with no parent has been removed from the layout, so it is left untouched.
                if (view.getParent() != null) {
                    // The foreground is cleared first so that a view that was selected earlier
                    // loses its old border.
                    view.setForeground(null);
                    // indexOf returns -1 for a view that is not in textViews, so such a view is
                    // outlined only if selectedLayer is also -1.
                    if (dragTextActivity.textViews.indexOf(view) == dragTextActivity.selectedLayer) {
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setColor(Color.TRANSPARENT);
                        // The 4 dp radius is converted to pixels with the screen density. For
                        // example, a density of 2.75 gives an 11-pixel radius.
                        gradientDrawable.setCornerRadius(dragTextActivity.getResources().getDisplayMetrics().density * 4.0f);
                        // The stroke width of 1 is in raw pixels and is not scaled by density, so
                        // the border looks thinner on dense screens.
                        gradientDrawable.setStroke(1, Color.parseColor("#4CAF50"));
                        view.setForeground(gradientDrawable);
                        return;
                    }
                    return;
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(view, "$tv");
                Intrinsics.checkNotNullParameter(dragTextActivity, "this$0");
                if (view.getParent() != null) {
                    view.setForeground(null);
                    if (dragTextActivity.textViews.indexOf(view) == dragTextActivity.selectedLayer) {
                        GradientDrawable gradientDrawable2 = new GradientDrawable();
                        gradientDrawable2.setColor(Color.TRANSPARENT);
                        gradientDrawable2.setCornerRadius(dragTextActivity.getResources().getDisplayMetrics().density * 4.0f);
                        gradientDrawable2.setStroke(1, Color.parseColor("#4CAF50"));
                        view.setForeground(gradientDrawable2);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
