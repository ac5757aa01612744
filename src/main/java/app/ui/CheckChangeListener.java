package app.ui;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.example.miaotoolbox.SettingsActivity;
import com.google.android.material.chip.Chip;

/**
 * Kind 0 stores a settings switch and any other kind relays a Chip's change. The target is typed
 * KeyEvent.Callback because both Activity and View implement it.
 */
public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final KeyEvent.Callback target;
    public final int kind;

    public CheckChangeListener(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checkedChanged) {
        KeyEvent.Callback target = this.target;
        switch (this.kind) {
            case 0:
                SettingsActivity settingsActivity = (SettingsActivity) target;
                int zeroFlag = SettingsActivity.ZERO_FLAG;

                q4.d_2.u(settingsActivity, "this$0");


                // Mode 0 is MODE_PRIVATE. apply writes in the background, so the toggle does not
                // block the UI thread.
                SharedPreferences sharedPreferences = settingsActivity.getSharedPreferences("app_settings", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();


                editor.putBoolean("show_marquee", checkedChanged);

                editor.apply();
                break;
            default:
                Chip chip = (Chip) target;
                // The listener in chip.k is handled before chip.j, which then receives the same
                // button and checked state.
                h3.g_2 internalListener = chip.k;
                if (internalListener != null) {

                    d3.e_2 groupListener = (d3.e_2) internalListener;
                    // In either direction d() runs at most once, and only when the preceding call
                    // returns true.
                    if (checkedChanged) {
                        if (((h3.a_2) groupListener.b).a(chip)) {
                            ((h3.a_2) groupListener.b).d();
                        }
                    } else if (((h3.a_2) groupListener.b).e(chip, ((h3.a_2) groupListener.b).e)) {
                        ((h3.a_2) groupListener.b).d();
                    }
                }
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener = chip.j;
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(button, checkedChanged);

                }
                break;
        }
    }
}
