package j2;

import android.content.Context;

import java.util.ArrayList;

import colorpicker.ColorPicker;

/**
 * Name bridge for the colour picker view (see colorpicker.ColorPicker): c and d are setColor, r
 * the colour listeners.
 */
public class b_2 extends ColorPicker {
    public final ArrayList<c_2> r = colorListeners;

    public b_2(Context context) {
        super(context);
    }

    public final void c(int color, boolean notify) {
        setColor(color, notify);
    }

    public final void d(int color, boolean notify) {
        setColor(color, notify);
    }
}
