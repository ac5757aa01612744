package app.ui;

import android.content.DialogInterface;

import com.example.miaotoolbox.MainActivity;

import unnamed.ClickActionListener;

/**
 * Click handlers go onto views held by the dialog's controller. They are attached in onShow, so
 * they are set only once the dialog is displayed.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {

    public final d.j_2 dialog;

    public final MainActivity activity;

    public DialogShowListener(d.j_2 alertDialog, MainActivity mainActivity) {
        this.dialog = alertDialog;
        this.activity = mainActivity;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        boolean started = MainActivity.sBackgroundStarted;
        d.j_2 dialog = this.dialog;
        q4.d_2.u(dialog, "$dialog");
        MainActivity mainActivity = this.activity;
        q4.d_2.u(mainActivity, "this$0");
        d.h_2 controller = dialog.g;
        controller.k.setOnClickListener(new ClickActionListener(mainActivity, 6, dialog));
        controller.o.setOnClickListener(new DialogDismissListener(dialog, 1));
    }
}
