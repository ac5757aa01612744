package app.view;

import android.view.View;

/**
 * Runnable run on one view when its animation ends or after its first layout. Kind 1
 * (FullscreenClockActivity) takes a faded-out control out of view; kind 2 (ImagePreviewActivity)
 * starts the bottom bar in its hidden place, its height plus 150 px below, as toggleBars hides it.
 */
public final class ViewAction implements Runnable {
    public final View view;
    public final int kind;

    public ViewAction(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                view.setVisibility(View.GONE);
                return;
            default:
                view.setTranslationY(view.getHeight() + 150f);
                return;
        }
    }
}
