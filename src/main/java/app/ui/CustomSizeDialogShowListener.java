/*
 * Runs once the custom-size dialog is visible and replaces its positive button's click handler
 * with a kind 3 DialogActionClickListener. That handler is given the width and height inputs, the
 * activity and the dialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.example.miaotoolbox.TextImageActivity;

public final class CustomSizeDialogShowListener implements DialogInterface.OnShowListener{

    public final AlertDialog dialog;
    public final EditText widthInput;
    public final EditText heightInput;
    public final TextImageActivity activity;


    public CustomSizeDialogShowListener(AlertDialog dialog, EditText widthInput, EditText heightInput,
    TextImageActivity activity) {
       this.dialog = dialog;
       this.widthInput = widthInput;
       this.heightInput = heightInput;
       this.activity = activity;
    }


    /**
     * AlertDialog.getButton returns null until the dialog has been shown. The handler is therefore
     * swapped here and not where the dialog is built.
     */
    @Override
    public final void onShow(DialogInterface shownDialog) {
        // replace the positive button handler so the dialog stays open on invalid input
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                new DialogActionClickListener(widthInput, heightInput, activity, dialog, 3));
    }
}
