/*
 * Dispatches clicks on a fullscreen clock's controls by the action code fixed at construction,
 * reading and writing state held on the activity. Code 0 toggles the ticking-sound flag, swaps the
 * button icon and tint, and stops the current stream when turning sound off. Code 1 flips the
 * requested orientation. Any other code fades the root layout out and then runs ClockHideRunnable.
 * Codes 0 and 1 end by calling activity.scheduleHide.
 */
package app.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.SoundPool;
import android.view.View;
import android.widget.Toast;

import com.example.miaotoolbox.FullscreenClockActivity;

public final class ClockClickListener implements View.OnClickListener {
    /**
     * Only 0 and 1 have their own branch; every other value takes the fade-out path.
     */
    public final int action;
    public final FullscreenClockActivity activity;

    public ClockClickListener(FullscreenClockActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                activity.isSoundEnabled = !activity.isSoundEnabled;
                if (activity.isSoundEnabled) {
                    activity.btnSound.setImageResource(android.R.drawable.ic_lock_silent_mode);
                    activity.btnSound.setColorFilter(Color.WHITE);
                    Toast.makeText(activity, "已开启走时声音", Toast.LENGTH_SHORT).show();
                } else {
                    SoundPool soundPool = activity.soundPool;
                    if (soundPool != null) {
                        // Stops only the stream whose id is in activity.streamId. A null soundPool
                        // skips the stop, but the icon and toast still update.
                        soundPool.stop(activity.streamId);
                    }
                    activity.btnSound.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
                    // ARGB colour: white with alpha 0x55 (85 of 255), so the off icon is drawn at
                    // about a third opacity.
                    activity.btnSound.setColorFilter(Color.parseColor("#55FFFFFF"));
                    Toast.makeText(activity, "已关闭走时声音", Toast.LENGTH_SHORT).show();
                }
                activity.scheduleHide();
                break;
            case 1:
                // A portrait screen is switched to landscape. Any other orientation goes back to
                // portrait.
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                activity.scheduleHide();
                break;
            default:
                // Fades alpha to 0 over 200 ms. ClockHideRunnable is passed as the end action, so
                // it runs only after the animation finishes.
                activity.rootLayout.animate().alpha(0.0f).setDuration(200).withEndAction(new ClockHideRunnable(activity, 1)).start();
                break;
        }
    }
}
