/*
 * Closes a bottom sheet dialog when a view is clicked. Each listener holds the sheet it was built
 * for and an action code. A click checks the sheet for null and then dismisses it, and it has no
 * other effect whichever code was given.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import kotlin.jvm.internal.Intrinsics;
import com.example.miaotoolbox.AboutActivity;
import com.example.miaotoolbox.AllToolsActivity;
import com.example.miaotoolbox.FavoritesActivity;
import com.example.miaotoolbox.FeedbackActivity;
import com.example.miaotoolbox.ImagePreviewActivity;
import com.example.miaotoolbox.MainActivity;

public final class BottomSheetClickListener implements View.OnClickListener {
    /**
     * Picks the switch branch in onClick. Values outside 0 to 6 are accepted and take the default
     * branch.
     */
    public final int action;

    /**
     * The dialog dismissed on each click. It is not checked when the listener is built, only when
     * a click arrives.
     */
    public final BottomSheetDialog sheet;

    public BottomSheetClickListener(BottomSheetDialog bottomSheetDialog, int action) {
        this.action = action;
        this.sheet = bottomSheetDialog;
    }

    @Override
    public final void onClick(View view) {
        // Held through its AppCompatDialog supertype, which is enough for dismiss.
        AppCompatDialog bottomSheet = this.sheet;
        // Codes 0 to 6 have their own case and any other value falls to default, yet every path
        // ends the same way by dismissing the sheet.
        switch (action) {
            case 0:
                // A null sheet throws here with the quoted name in the message, so dismiss is
                // never reached on null. The name differs between branches but changes nothing
                // else.
                Intrinsics.checkNotNullParameter(bottomSheet, "$bottomSheet");
                bottomSheet.dismiss();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(bottomSheet, "$bottomSheetDialog");
                bottomSheet.dismiss();
                return;
            case 2:
                Intrinsics.checkNotNullParameter(bottomSheet, "$bottomSheetDialog");
                bottomSheet.dismiss();
                return;
            case 3:
                Intrinsics.checkNotNullParameter(bottomSheet, "$bottomSheet");
                bottomSheet.dismiss();
                return;
            case 4:
                Intrinsics.checkNotNullParameter(bottomSheet, "$bottomSheet");
                bottomSheet.dismiss();
                return;
            case 5:
                Intrinsics.checkNotNullParameter(bottomSheet, "$bottomSheetDialog");
                bottomSheet.dismiss();
                return;
            case 6:
                Intrinsics.checkNotNullParameter(bottomSheet, "$bottomSheet");
                bottomSheet.dismiss();
                return;
            default:
                Intrinsics.checkNotNullParameter(bottomSheet, "$bottomSheet");
                bottomSheet.dismiss();
                return;
        }
    }
}
