/*
 * Receives a colour from a picker callback and shows it in two places. The preview view is painted
 * through DanmakuActivity.paintColorDot, and the hex input gets a "#RRGGBB" string. invoke unwraps
 * the boxed value and hands it to showColor, which does all of the work.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;

import com.example.miaotoolbox.DanmakuActivity;

import java.util.Arrays;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import com.example.miaotoolbox.DragTextActivity;
import com.example.miaotoolbox.TextImageActivity;
import android.widget.TextView;

/**
 * Shows a picked colour in a preview view and as hex text. Every mode paints with DanmakuActivity's
 * painter: mode 0 serves DanmakuActivity, 1 DragTextActivity and any other value TextImageActivity.
 */
public final class HexColorListener implements Function1 {
    /**
     * Only the mode selects the branch, and the three branches are identical, so any mode gives
     * the same output.
     */
    public final int mode;
    public final EditText hexInput;
    public final View previewCircle;

    public HexColorListener(EditText hexInput, View previewCircle, int mode) {
        this.mode = mode;
        this.hexInput = hexInput;
        this.previewCircle = previewCircle;
    }

    /** The wheel reports each colour it picks here. */
    @Override
    public final Object invoke(Object color) {
        // The argument must be a Number, such as a boxed Integer. Any other type makes this cast
        // throw ClassCastException before the view or the text changes.
        showColor(((Number) color).intValue());
        // Function1 has to return an object, so Unit is returned and carries no result.
        return kotlin.Unit.INSTANCE;
    }

    public final void showColor(int color) {
        TextView hexInput = this.hexInput;
        View previewCircle = this.previewCircle;
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(hexInput, "$hexInput");
                Intrinsics.checkNotNullParameter(previewCircle, "$previewCircle");
                DanmakuActivity.paintColorDot(previewCircle, color);
                // The mask keeps the low 24 bits and drops alpha, so "%06X" always gives six
                // digits. For example, -16776961 (0xFF0000FF) becomes 0x0000FF and is shown as
                // "#0000FF", and a zero colour shows "#000000".
                String format = String.format("#%06X", Arrays.copyOf(new Object[]{Integer.valueOf(color & 16777215)}, 1));
                Intrinsics.checkNotNullExpressionValue(format, "format(...)");
                hexInput.setText(format);
                return;
            case 1:
                Intrinsics.checkNotNullParameter(hexInput, "$hexInput");
                Intrinsics.checkNotNullParameter(previewCircle, "$previewCircle");
                DanmakuActivity.paintColorDot(previewCircle, color);
                String format2 = String.format("#%06X", Arrays.copyOf(new Object[]{Integer.valueOf(color & 16777215)}, 1));
                Intrinsics.checkNotNullExpressionValue(format2, "format(...)");
                hexInput.setText(format2);
                return;
            default:
                Intrinsics.checkNotNullParameter(hexInput, "$hexInput");
                Intrinsics.checkNotNullParameter(previewCircle, "$previewCircle");
                DanmakuActivity.paintColorDot(previewCircle, color);
                String format3 = String.format("#%06X", Arrays.copyOf(new Object[]{Integer.valueOf(color & 16777215)}, 1));
                Intrinsics.checkNotNullExpressionValue(format3, "format(...)");
                hexInput.setText(format3);
                return;
        }
    }
}
