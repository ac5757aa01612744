package l2;

import android.content.Context;

import colorslider.LightnessSlider;

/**
 * Name bridge for the colour picker's lightness slider (see colorslider.LightnessSlider).
 */
public class c_2 extends LightnessSlider {
    public c_2(Context context) {
        super(context);
    }
}
