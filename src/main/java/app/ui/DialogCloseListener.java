/*
 * Closes a Dialog when a view is clicked, so that one listener class can serve several buttons.
 * Each button's call site passes its own action code.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Listener that closes the dialog it was built with. Every action code, 0 to 8 and any other
 * value, ends in the same dismiss.
 */
public final class DialogCloseListener implements View.OnClickListener {
    /**
     * Only tells the call sites apart. Codes 0 through 8 have their own branches, and any other
     * value falls into the default branch.
     */
    public final int action;
    /**
     * The dialog to close. It is fixed at construction, so each listener instance is bound to
     * exactly one dialog.
     */
    public final Dialog dialog;

    public DialogCloseListener(Dialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        switch (this.action) {
            case 0: {
                // Throws when the dialog is null, so dismiss is never reached with a null dialog.
                // Every branch below repeats this same check and call.
                Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
                this.dialog.dismiss();
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
                this.dialog.dismiss();
                return;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
                this.dialog.dismiss();
                return;
            }
            case 3: {
                Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
                this.dialog.dismiss();
                return;
            }
            case 4: {
                Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
                this.dialog.dismiss();
                return;
            }
            case 5: {
                Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
                this.dialog.dismiss();
                return;
            }
            case 6: {
                Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
                this.dialog.dismiss();
                return;
            }
            case 7: {
                Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
                this.dialog.dismiss();
                return;
            }
            case 8: {
                Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
                this.dialog.dismiss();
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
                this.dialog.dismiss();
                return;
            }
        }
    }
}
