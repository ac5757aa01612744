/*
 * Handles the confirm click of a color-picker dialog. It reads the wheel's selected color, passes
 * it to the stored callback and closes the dialog. The three fields are set once at construction,
 * and onClick only reads them.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.functions.Function1;
import com.example.miaotoolbox.ColorWheelView;
import kotlin.jvm.internal.Intrinsics;
import com.example.miaotoolbox.DanmakuActivity;
import com.example.miaotoolbox.DragTextActivity;
import com.example.miaotoolbox.TextImageActivity;

/**
 * Every mode does the same work: report the picker's current color, then dismiss the dialog.
 */
public final class ColorPickConfirmListener implements View.OnClickListener {
    /**
     * Selects a switch branch, but the branches for 0, 1 and every other value run identical
     * steps, so the value does not change behavior.
     */
    public final int mode;
    public final Function1 onPick;
    public final ColorWheelView colorPicker;
    public final Dialog dialog;

    public ColorPickConfirmListener(Function1 onPick, ColorWheelView colorPicker, Dialog dialog, int mode) {
        this.mode = mode;
        this.onPick = onPick;
        this.colorPicker = colorPicker;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                Function1 callback = this.onPick;
                ColorWheelView picker = this.colorPicker;
                Dialog pickerDialog = this.dialog;
                // These null checks throw before any step runs if a captured reference is null, so
                // the callback is never invoked when the dialog is missing.
                Intrinsics.checkNotNullParameter(callback, "$onPick");
                Intrinsics.checkNotNullParameter(picker, "$colorPicker");
                Intrinsics.checkNotNullParameter(pickerDialog, "$dialog");
                // The callback runs before dismissal, so it gets the color while the dialog is
                // still showing; a callback that throws leaves the dialog open.
                callback.invoke(picker.getSelectedColor());
                pickerDialog.dismiss();
                break;
            }
            case 1: {
                Function1 callback = this.onPick;
                ColorWheelView picker = this.colorPicker;
                Dialog pickerDialog = this.dialog;
                Intrinsics.checkNotNullParameter(callback, "$onPick");
                Intrinsics.checkNotNullParameter(picker, "$colorPicker");
                Intrinsics.checkNotNullParameter(pickerDialog, "$dialog");
                callback.invoke(picker.getSelectedColor());
                pickerDialog.dismiss();
                break;
            }
            default: {
                Function1 callback = this.onPick;
                ColorWheelView picker = this.colorPicker;
                Dialog pickerDialog = this.dialog;
                Intrinsics.checkNotNullParameter(callback, "$onPick");
                Intrinsics.checkNotNullParameter(picker, "$colorPicker");
                Intrinsics.checkNotNullParameter(pickerDialog, "$dialog");
                callback.invoke(picker.getSelectedColor());
                pickerDialog.dismiss();
                break;
            }
        }
    }
}
