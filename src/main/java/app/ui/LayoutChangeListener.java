/*
 * One-shot layout listener. Once the observed view has a positive width, it places currentPage at
 * offset 0 and nextPage one full width to the right, and makes both visible. The shared BooleanRef
 * makes sure this placement happens at most once across all listeners that share it.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import kotlin.jvm.internal.Ref;


public final class LayoutChangeListener implements View.OnLayoutChangeListener {

    public final Ref.BooleanRef shown;

    public final LinearLayout currentPage;

    public final LinearLayout nextPage;

    public LayoutChangeListener(Ref.BooleanRef shown, LinearLayout currentPage, LinearLayout nextPage) {
        this.shown = shown;
        this.currentPage = currentPage;
        this.nextPage = nextPage;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removed first, so this registration fires only once, even when it returns early on a
        // zero width.
        view.removeOnLayoutChangeListener(this);
        Ref.BooleanRef shownRef = this.shown;
        if (shownRef.element) {
            return;
        }
        float width = view.getWidth();
        // A width of zero means the view is not measured yet, and the pages stay untouched.
        if (width <= 0.0f) {
            return;
        }
        shownRef.element = true;
        LinearLayout currentPage = this.currentPage;
        currentPage.setTranslationX(0.0f);
        currentPage.setVisibility(View.VISIBLE);
        // For example, a 1080 px wide view sets nextPage's translationX to 1080.
        this.nextPage.setTranslationX(width);
        this.nextPage.setVisibility(View.VISIBLE);
    }
}
