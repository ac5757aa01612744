package app.ui;

import android.graphics.Color;
import android.media.SoundPool;
import android.view.View;
import android.widget.Toast;

import com.example.miaotoolbox.FullscreenClockActivity;

/**
 * Handles clicks on the fullscreen clock's controls. The action index is fixed at construction and
 * picks the branch.
 */
public final class ClockClickListener implements View.OnClickListener {
    public final int action;
    public final FullscreenClockActivity activity;

    public ClockClickListener(FullscreenClockActivity activity, int n) {
        this.action = n;
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        FullscreenClockActivity this$0 = this.activity;
        switch (this.action) {
            case 0:
                FullscreenClockActivity activity = this$0;
                activity.isSoundEnabled = !activity.isSoundEnabled;
                if (activity.isSoundEnabled) {
                    activity.btnSound.setImageResource(android.R.drawable.ic_lock_silent_mode);
                    // -1 is 0xFFFFFFFF, which is opaque white.
                    activity.btnSound.setColorFilter(-1);
                    Toast.makeText(activity, "已开启走时声音", 0).show();
                } else {
                    SoundPool soundPool = activity.soundPool;
                    if (soundPool != null) {
                        // The sound is stopped at once when muting. A null pool is skipped.
                        soundPool.stop(activity.streamId);
                    }
                    activity.btnSound.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
                    // Alpha 0x55 (85/255, about one third) dims the icon to show the muted state.
                    activity.btnSound.setColorFilter(Color.parseColor("#55FFFFFF"));
                    Toast.makeText(activity, "已关闭走时声音", 0).show();
                }
                // Each control tap calls scheduleHide.
                this$0.scheduleHide();
                break;
            case 1:
                FullscreenClockActivity activity2 = this$0;
                // Orientation 1 is portrait, so the screen is switched to landscape (0). Any other
                // orientation goes back to portrait (1).
                if (activity2.getResources().getConfiguration().orientation == 1) {
                    activity2.setRequestedOrientation(0);
                } else {
                    activity2.setRequestedOrientation(1);
                }
                this$0.scheduleHide();
                break;
            default:
                FullscreenClockActivity activity3 = this$0;
                // Fades the root view out over 200 ms, then runs ClockHideRunnable.
                activity3.rootLayout.animate().alpha(0.0f).setDuration(200).withEndAction(new ClockHideRunnable(this$0, 1)).start();
                break;
        }
    }
}
