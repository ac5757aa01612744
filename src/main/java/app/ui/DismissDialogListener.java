package app.ui;

import android.content.DialogInterface;

import com.example.miaotoolbox.LocalFontActivity;

/**
 * Closes the dialog whatever button index is passed. Both id values behave the same.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public final int id;

    public DismissDialogListener(int i) {
        this.id = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.id) {
            case 0:
                int i2 = LocalFontActivity.DEFAULT_INDEX;
                dialogInterface.dismiss();
                return;
            default:
                int i3 = LocalFontActivity.DEFAULT_INDEX;
                dialogInterface.dismiss();
                return;
        }
    }
}
