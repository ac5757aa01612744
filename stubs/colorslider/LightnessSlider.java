package colorslider;

import android.content.Context;
import android.widget.SeekBar;

import colorpicker.ColorPicker;

/**
 * Stand-in for the QuadFlask lightness slider (served from JitPack only): a SeekBar from dark (0)
 * to full brightness (100) that sets the brightness of its ColorPicker.
 */
public class LightnessSlider extends SeekBar {
    public ColorPicker picker;
    private boolean settingLightness;

    public LightnessSlider(Context context) {
        super(context);
        setMax(100);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (picker != null && !settingLightness) {
                    picker.setLightness(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public final void setLightness(float lightness) {
        settingLightness = true;
        setProgress(Math.round(lightness * 100));
        settingLightness = false;
    }
}
