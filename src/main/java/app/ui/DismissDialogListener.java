package app.ui;

import android.content.DialogInterface;
import com.example.miaotoolbox.LocalFontActivity;

/**
 * Closes the dialog whatever button index is passed. Both kind values behave the same.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DismissDialogListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                dialogInterface.dismiss();
                return;
            default:
                dialogInterface.dismiss();
                return;
        }
    }
}
