package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.example.miaotoolbox.TemplatePreviewActivity;

/**
 * Shared back-key handler for several dialogs. kind fixes what target must be: a Dialog for 0 to
 * 2, a TemplatePreviewActivity for any other value. A wrong pairing throws ClassCastException on
 * the cast.
 */
public final class DialogKeyListener implements DialogInterface.OnKeyListener{

    public final int kind;
    public final Object target;


    public DialogKeyListener(int kind, Object target){
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (kind){
            case 0: {// DonateActivity: back key closes the dialog
                Dialog shownDialog = (Dialog) target;
                // Only ACTION_UP acts and returns true, so one press is handled once. The matching
                // ACTION_DOWN returns false and is left unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    shownDialog.dismiss();
                    return true;
                }
                return false;
            }
            case 1: {// SettingsActivity: back key closes the dialog
                Dialog shownDialog = (Dialog) target;
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    shownDialog.dismiss();
                    return true;
                }
                return false;
            }
            case 2: {// VideoToAudioActivity: back key closes the dialog
                Dialog shownDialog = (Dialog) target;
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    shownDialog.dismiss();
                    return true;
                }
                return false;
            }
            // Every kind other than 0 to 2 lands here. The back key has the activity capture its
            // background and finish rather than dismissing the dialog directly.
            default: {// TemplatePreviewActivity full-screen preview dialog
                TemplatePreviewActivity activity = (TemplatePreviewActivity) target;
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    activity.captureBackgroundAndFinish();
                    return true;
                }
                return false;
            }
        }
    }


}
