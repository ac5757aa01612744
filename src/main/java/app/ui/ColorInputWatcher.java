/*
 * Pushes a typed hex color into a color wheel and a preview swatch while the user edits a text
 * field. Android calls afterTextChanged after each edit. The text is checked against a strict
 * "#RRGGBB" pattern, converted with Color.parseColor, passed to picker.setColor with false, and
 * painted onto preview through DanmakuActivity.paintColorDot. Partial or malformed input is
 * ignored, so both views keep the last valid color.
 */
package app.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.example.miaotoolbox.ColorWheelView;
import com.example.miaotoolbox.DanmakuActivity;

import java.util.regex.Pattern;
import com.example.miaotoolbox.DragTextActivity;

/**
 * One watcher class serves three screens. Every mode gives the parsed color to the picker and
 * repaints the preview with DanmakuActivity.paintColorDot.
 */
public final class ColorInputWatcher implements TextWatcher {

    /**
     * Only selects a switch branch, and all three branches run the same steps, so any int behaves
     * alike; a per-screen change must go into that screen's own branch.
     */
    public final int mode;

    public final ColorWheelView picker;

    public final View preview;

    public ColorInputWatcher(ColorWheelView picker, View preview, int mode) {
        this.mode = mode;
        this.picker = picker;
        this.preview = preview;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int color;
        // Only apply input that is a complete "#RRGGBB" value
        switch (this.mode) {
            case 0:
                if (editable != null) {
                    String string = editable.toString();
                    // The pattern is anchored at both ends and needs exactly six hex digits.
                    // "#ff8800" passes, while "#FFF", "#80FF0000" and "FF0000" without the hash
                    // are skipped until the text is complete.
                    if (string == null || !Pattern.compile("^#[0-9a-fA-F]{6}$").matcher(string).matches()) {
                        break;
                    } else {
                        // Color.parseColor throws IllegalArgumentException on formats it does not
                        // know; the catch drops such input without touching either view.
                        try {
                            // For "#FF8800" this yields the opaque int 0xFFFF8800, because
                            // Color.parseColor fills in alpha FF for six-digit input.
                            color = Color.parseColor(string);
                            this.picker.setColor(color, false);
                            DanmakuActivity.paintColorDot(this.preview, color);
                        } catch (Exception unused) {
                            break;
                        }
                    }
                }
                break;
            case 1:
                if (editable != null) {
                    String string2 = editable.toString();
                    if (string2 == null || !Pattern.compile("^#[0-9a-fA-F]{6}$").matcher(string2).matches()) {
                        break;
                    } else {
                        try {
                            color = Color.parseColor(string2);
                            this.picker.setColor(color, false);
                            DanmakuActivity.paintColorDot(this.preview, color);
                        } catch (Exception unused2) {
                            break;
                        }
                    }
                }
                break;
            default:
                if (editable != null) {
                    String string3 = editable.toString();
                    if (string3 == null || !Pattern.compile("^#[0-9a-fA-F]{6}$").matcher(string3).matches()) {
                        break;
                    } else {
                        try {
                            color = Color.parseColor(string3);
                            this.picker.setColor(color, false);
                            DanmakuActivity.paintColorDot(this.preview, color);
                        } catch (Exception unused3) {
                            break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Only the finished text matters, so the before and during-change callbacks do nothing.
     */
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
