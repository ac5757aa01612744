/*
 * Applies one fixed color to a color wheel, a preview dot and a hex text field when clicked, so
 * all three show the same value.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;

import com.example.miaotoolbox.DanmakuActivity;
import com.example.miaotoolbox.ColorWheelView;

import java.util.Arrays;
import kotlin.jvm.internal.Intrinsics;

public final class ColorPickerClickListener implements View.OnClickListener {
    public final ColorWheelView colorPicker;

    /**
     * Color in ARGB form; only its low 24 bits reach the hex text.
     */
    public final int color;

    public final EditText hexInput;

    public final View previewCircle;

    public ColorPickerClickListener(ColorWheelView colorPicker, int color, EditText hexInput, View previewCircle) {
        this.colorPicker = colorPicker;
        this.color = color;
        this.hexInput = hexInput;
        this.previewCircle = previewCircle;
    }

    @Override
    public final void onClick(View view) {
        ColorWheelView colorPicker = this.colorPicker;
        // Every captured view is null-checked before any of them is changed, so a null leaves all
        // three untouched.
        Intrinsics.checkNotNullParameter(colorPicker, "$colorPicker");
        EditText editText = this.hexInput;
        Intrinsics.checkNotNullParameter(editText, "$hexInput");
        View previewCircle = this.previewCircle;
        Intrinsics.checkNotNullParameter(previewCircle, "$previewCircle");
        colorPicker.setColor(color, false);
        DanmakuActivity.paintColorDot(previewCircle, color);
        // Masking with 0xFFFFFF drops alpha, and %06X pads to six upper-case digits. So 0xFFFF8000
        // becomes "#FF8000" and 0xFF0000FF becomes "#0000FF".
        String str = String.format("#%06X", Arrays.copyOf(new Object[]{Integer.valueOf(color & 16777215)}, 1));
        Intrinsics.checkNotNullExpressionValue(str, "format(...)");
        editText.setText(str);
    }
}
