package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.miaotoolbox.DanmakuActivity;
import com.example.miaotoolbox.DragTextActivity;
import com.example.miaotoolbox.TextImageActivity;

import java.util.Arrays;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Shows a picked colour in a preview view and as hex text. mode 0 uses DanmakuActivity's painter,
 * 1 DragTextActivity's, and any other value TextImageActivity's.
 */
public final class HexColorListener implements Function1 {
    public final int mode;
    public final EditText hexInput;
    public final View previewCircle;

    public HexColorListener(EditText editText, View view, int i) {
        this.mode = i;
        this.hexInput = editText;
        this.previewCircle = view;
    }

    /** The wheel reports each colour it picks here. */
    @Override
    public final Object invoke(Object color) {
        a(((Number) color).intValue());
        return kotlin.Unit.INSTANCE;
    }

    public final void a(int i) {
        TextView textView = this.hexInput;
        View view = this.previewCircle;
        switch (this.mode) {
            case 0:
                int i2 = DanmakuActivity.STABLE;
                Intrinsics.checkNotNullParameter(textView, "$hexInput");
                Intrinsics.checkNotNullParameter(view, "$previewCircle");
                DanmakuActivity.paintColorDot(view, i);
                // Masking with 0xFFFFFF drops the alpha byte. %06X keeps leading zeros, so
                // 0xFF4CAF50 gives "#4CAF50" and 0xFF0000FF gives "#0000FF".
                String format = String.format("#%06X", Arrays.copyOf(new Object[]{Integer.valueOf(i & 16777215)}, 1));
                Intrinsics.checkNotNullExpressionValue(format, "format(...)");
                textView.setText(format);
                return;
            case 1:
                int i3 = DragTextActivity.NO_FLAG;
                Intrinsics.checkNotNullParameter(textView, "$hexInput");
                Intrinsics.checkNotNullParameter(view, "$previewCircle");
                DanmakuActivity.paintColorDot(view, i);
                String format2 = String.format("#%06X", Arrays.copyOf(new Object[]{Integer.valueOf(i & 16777215)}, 1));
                Intrinsics.checkNotNullExpressionValue(format2, "format(...)");
                textView.setText(format2);
                return;
            default:
                int i4 = TextImageActivity.initialMode;
                Intrinsics.checkNotNullParameter(textView, "$hexInput");
                Intrinsics.checkNotNullParameter(view, "$previewCircle");
                DanmakuActivity.paintColorDot(view, i);
                String format3 = String.format("#%06X", Arrays.copyOf(new Object[]{Integer.valueOf(i & 16777215)}, 1));
                Intrinsics.checkNotNullExpressionValue(format3, "format(...)");
                textView.setText(format3);
                return;
        }
    }
}
