package app.ui;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.example.miaotoolbox.SettingsActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Kind 0 stores a settings switch. The target is typed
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

                Intrinsics.checkNotNullParameter(settingsActivity, "this$0");


                // Mode 0 is MODE_PRIVATE. apply writes in the background, so the toggle does not
                // block the UI thread.
                SharedPreferences sharedPreferences = settingsActivity.getSharedPreferences("app_settings", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();


                editor.putBoolean("show_marquee", checkedChanged);

                editor.apply();
                break;
        }
    }
}
