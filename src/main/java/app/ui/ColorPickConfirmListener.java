package app.ui;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.functions.Function1;
import com.example.miaotoolbox.ColorWheelView;
import com.example.miaotoolbox.DanmakuActivity;
import com.example.miaotoolbox.DragTextActivity;
import com.example.miaotoolbox.TextImageActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Every mode does the same work: report the picker's current color, then dismiss the dialog. Mode
 * only changes which activity's static field is read first.
 */
public final class ColorPickConfirmListener implements View.OnClickListener {
    public final int mode;
    public final Function1 onPick;
    public final ColorWheelView colorPicker;
    public final Dialog dialog;

    public ColorPickConfirmListener(Function1 onPickVal, ColorWheelView colorPickerVal, Dialog dialogVal, int modeVal) {
        this.mode = modeVal;
        this.onPick = onPickVal;
        this.colorPicker = colorPickerVal;
        this.dialog = dialogVal;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                Function1 callback = this.onPick;
                ColorWheelView picker = this.colorPicker;
                Dialog pickerDialog = this.dialog;
                int i = DanmakuActivity.STABLE;
                Intrinsics.checkNotNullParameter(callback, "$onPick");
                Intrinsics.checkNotNullParameter(picker, "$colorPicker");
                Intrinsics.checkNotNullParameter(pickerDialog, "$dialog");
                // The callback runs before dismiss. A null callback, picker or dialog fails the
                // checks above before either step happens.
                callback.invoke(picker.getSelectedColor());
                pickerDialog.dismiss();
                break;
            }
            case 1: {
                Function1 callback = this.onPick;
                ColorWheelView picker = this.colorPicker;
                Dialog pickerDialog = this.dialog;
                int noFlag = DragTextActivity.NO_FLAG;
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
                int initial = TextImageActivity.initialMode;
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
