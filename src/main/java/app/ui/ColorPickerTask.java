/*
 * Runnable that applies a stored color to a ColorWheelView by calling setColor(color, false) when
 * it runs. The wheel and the color are fixed at construction. Both branches of the mode switch do
 * the same thing, so any mode value gives the same result.
 */
package app.ui;

import com.example.miaotoolbox.ColorWheelView;
import kotlin.jvm.internal.Intrinsics;
import com.example.miaotoolbox.DragTextActivity;
import com.example.miaotoolbox.TextImageActivity;

public final class ColorPickerTask implements Runnable {

    public final int mode;

    public final ColorWheelView colorPicker;

    public final int color;

    public ColorPickerTask(ColorWheelView colorPicker, int color, int mode) {
        this.mode = mode;
        this.colorPicker = colorPicker;
        this.color = color;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ColorWheelView colorPicker = this.colorPicker;
        switch (this.mode) {
            case 0:
                // Throws if the stored wheel is null, before setColor is reached.
                Intrinsics.checkNotNullParameter(colorPicker, "$colorPicker");
                colorPicker.setColor(color, false);
                return;
            default:
                Intrinsics.checkNotNullParameter(colorPicker, "$colorPicker");
                colorPicker.setColor(color, false);
                return;
        }
    }
}
