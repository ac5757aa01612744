package app.ui;

import android.content.Context;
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
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (this.kind) {
            case 0:
                SettingsActivity settingsActivity = (SettingsActivity) target;

                Intrinsics.checkNotNullParameter(settingsActivity, "this$0");


                // apply writes in the background, so the toggle does not block the UI thread.
                SharedPreferences sharedPreferences = settingsActivity.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();


                editor.putBoolean("show_marquee", isChecked);

                editor.apply();
                break;
        }
    }
}
