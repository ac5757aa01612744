package colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.example.miaotoolbox.ColorWheelView;

import java.util.ArrayList;

import colorslider.LightnessSlider;

/**
 * Stand-in for the QuadFlask colour picker view (com.flask.colorpicker.ColorPickerView, served
 * from JitPack only): the app's own HSV wheel, ColorWheelView, whose brightness a LightnessSlider
 * sets. Every listener in colorListeners hears each colour the user picks.
 */
public class ColorPicker extends FrameLayout {
    public final ArrayList<j2.c_2> colorListeners = new ArrayList<>();
    public final ColorWheelView wheel;
    public LightnessSlider lightnessSlider;

    public ColorPicker(Context context) {
        super(context);
        wheel = new ColorWheelView(context, null);
        addView(wheel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        wheel.setOnColorChanged(color -> {
            notifyColorChanged();
            return kotlin.Unit.INSTANCE;
        });
    }

    public final void setColor(int color, boolean notify) {
        wheel.setColor(color);
        if (lightnessSlider != null) {
            lightnessSlider.setLightness(wheel.getValue());
        }
        if (notify) {
            notifyColorChanged();
        }
    }

    public final int getSelectedColor() {
        return Color.HSVToColor(new float[]{wheel.getHue(), wheel.getSaturation(), wheel.getValue()});
    }

    public final void setLightnessSlider(LightnessSlider slider) {
        lightnessSlider = slider;
        slider.picker = this;
        slider.setLightness(wheel.getValue());
    }

    public final void setLightness(float lightness) {
        wheel.setValue(lightness);
        notifyColorChanged();
    }

    private void notifyColorChanged() {
        int color = getSelectedColor();
        for (j2.c_2 listener : new ArrayList<>(colorListeners)) {
            listener.a(color);
        }
    }
}
