package app.view;

import android.view.View;

/**
 * Small posted actions on one view; kind picks the action. Kind 2: the image preview's bottom bar
 * starts in its hidden place, below the screen by its height plus 150 px, as toggleBars puts it.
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
            case 2:
                view.setTranslationY(view.getHeight() + 150f);
                break;
            default:
                break;
        }
    }
}
