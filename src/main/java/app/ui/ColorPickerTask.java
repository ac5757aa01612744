package app.ui;

import com.example.miaotoolbox.DragTextActivity;
import com.example.miaotoolbox.TextImageActivity;

import com.example.miaotoolbox.ColorWheelView;
import kotlin.jvm.internal.Intrinsics;

/**
 * Posted task that sets the picker's color; both modes make the same call, so only the color value
 * matters.
 */
public final class ColorPickerTask implements Runnable {

    public final int mode;

    public final ColorWheelView colorPicker;

    public final int color;

    public ColorPickerTask(ColorWheelView colorPicker, int i, int mode) {
        this.mode = mode;
        this.colorPicker = colorPicker;
        this.color = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        int i2 = this.color;
        ColorWheelView colorPicker = this.colorPicker;
        switch (i) {
            case 0:
                int i3 = DragTextActivity.classInit;
                Intrinsics.checkNotNullParameter(colorPicker, "$colorPicker");
                colorPicker.setColor(i2, false);
                return;
            default:
                int i4 = TextImageActivity.classInit;
                Intrinsics.checkNotNullParameter(colorPicker, "$colorPicker");
                colorPicker.setColor(i2, false);
                return;
        }
    }
}
