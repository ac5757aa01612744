/*
 * Wires the two buttons of an already shown AlertDialog. The positive button gets a
 * ClickActionListener built from the activity, the number 6 and the dialog; the negative button
 * gets a DialogDismissListener with mode 1.
 */
package app.ui;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.example.miaotoolbox.MainActivity;

import unnamed.ClickActionListener;
import kotlin.jvm.internal.Intrinsics;

/**
 * Click handlers go onto the dialog's buttons. They are attached in onShow, so
 * they are set only once the dialog is displayed.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {

    public final AlertDialog dialog;

    public final MainActivity activity;

    public DialogShowListener(AlertDialog alertDialog, MainActivity mainActivity) {
        this.dialog = alertDialog;
        this.activity = mainActivity;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AlertDialog dialog = this.dialog;
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        // AlertDialog.getButton returns null until the dialog is shown. Setting a listener
        // straight on the button replaces the dialog's built-in click handling, so the button no
        // longer dismisses the dialog on its own; closing is left to the attached listener.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ClickActionListener(mainActivity, 6, dialog));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new DialogDismissListener(dialog, 1));
    }
}
