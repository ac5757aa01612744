package app.ui;

import android.app.Dialog;
import android.view.View;

import com.example.miaotoolbox.AllToolsActivity;
import com.example.miaotoolbox.DanmakuActivity;
import com.example.miaotoolbox.DonateActivity;
import com.example.miaotoolbox.DragTextActivity;
import com.example.miaotoolbox.SettingsActivity;
import com.example.miaotoolbox.TextImageActivity;
import com.example.miaotoolbox.VideoToAudioActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Listener that closes the dialog it was built with. Every action code, 0 to 8 and any other
 * value, ends in the same dismiss; only the activity constant read first differs.
 */
public final class DialogCloseListener implements View.OnClickListener {
    public final int action;
    /**
     * The dialog reference is kept for the listener's lifetime, so the dialog stays reachable as
     * long as the clicked view holds this listener.
     */
    public final Dialog dialog;

    public DialogCloseListener(Dialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        // Any int is accepted here; values above 8 fall to the default branch, which also
        // dismisses.
        switch (this.action) {
            case 0: {
                int defaultValue = AllToolsActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
                this.dialog.dismiss();
                return;
            }
            case 1: {
                int defaultValue = DanmakuActivity.STABLE;
                Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
                this.dialog.dismiss();
                return;
            }
            case 2: {
                int defaultValue = DanmakuActivity.STABLE;
                Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
                this.dialog.dismiss();
                return;
            }
            case 3: {
                int defaultValue = DonateActivity.STABLE;
                Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
                this.dialog.dismiss();
                return;
            }
            case 4: {
                int defaultValue = DragTextActivity.NO_FLAG;
                Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
                this.dialog.dismiss();
                return;
            }
            case 5: {
                int defaultValue = SettingsActivity.ZERO_FLAG;
                Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
                this.dialog.dismiss();
                return;
            }
            case 6: {
                int defaultValue = TextImageActivity.initialMode;
                Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
                this.dialog.dismiss();
                return;
            }
            case 7: {
                int defaultValue = TextImageActivity.initialMode;
                Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
                this.dialog.dismiss();
                return;
            }
            case 8: {
                int defaultValue = TextImageActivity.initialMode;
                Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
                this.dialog.dismiss();
                return;
            }
            default: {
                int defaultValue = VideoToAudioActivity.emptyFlags;
                Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
                this.dialog.dismiss();
                return;
            }
        }
    }
}
