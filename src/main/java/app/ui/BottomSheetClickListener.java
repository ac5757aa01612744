package app.ui;

import android.view.View;

import com.example.miaotoolbox.AboutActivity;
import com.example.miaotoolbox.AllToolsActivity;
import com.example.miaotoolbox.FavoritesActivity;
import com.example.miaotoolbox.FeedbackActivity;
import com.example.miaotoolbox.ImagePreviewActivity;
import com.example.miaotoolbox.MainActivity;
import com.example.miaotoolbox.VideoToAudioActivity;
import androidx.appcompat.app.AppCompatDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import kotlin.jvm.internal.Intrinsics;

/**
 * One listener class serves several bottom-sheet buttons; the action code given at construction
 * picks the branch, and the sheet is the only object acted on.
 */
public final class BottomSheetClickListener implements View.OnClickListener {
    public final int action;

    public final BottomSheetDialog sheet;

    public BottomSheetClickListener(BottomSheetDialog bottomSheetDialog, int action) {
        this.action = action;
        this.sheet = bottomSheetDialog;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        AppCompatDialog bottomSheet = this.sheet;
        // Codes 0 to 6 have their own case and any other value falls to default, yet every path
        // ends the same way by dismissing the sheet. The cases differ only in which activity's
        // static value is read first.
        switch (action) {
            case 0:
                int aboutIndex = AboutActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(bottomSheet, "$bottomSheet");
                bottomSheet.dismiss();
                return;
            case 1:
                int allToolsIndex = AllToolsActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(bottomSheet, "$bottomSheetDialog");
                bottomSheet.dismiss();
                return;
            case 2:
                int favoritesFlag = FavoritesActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(bottomSheet, "$bottomSheetDialog");
                bottomSheet.dismiss();
                return;
            case 3:
                int feedbackFlag = FeedbackActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(bottomSheet, "$bottomSheet");
                bottomSheet.dismiss();
                return;
            case 4:
                int previewValue = ImagePreviewActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(bottomSheet, "$bottomSheet");
                bottomSheet.dismiss();
                return;
            case 5:
                boolean backgroundStarted = MainActivity.policyRefreshStarted;
                Intrinsics.checkNotNullParameter(bottomSheet, "$bottomSheetDialog");
                bottomSheet.dismiss();
                return;
            case 6:
                boolean backgroundStartedToo = MainActivity.policyRefreshStarted;
                Intrinsics.checkNotNullParameter(bottomSheet, "$bottomSheet");
                bottomSheet.dismiss();
                return;
            default:
                int videoFlags = VideoToAudioActivity.emptyFlags;
                Intrinsics.checkNotNullParameter(bottomSheet, "$bottomSheet");
                bottomSheet.dismiss();
                return;
        }
    }
}
