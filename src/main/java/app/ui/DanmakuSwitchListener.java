package app.ui;

import android.widget.CompoundButton;

import com.example.miaotoolbox.DanmakuActivity;

import q4.d_2;

/**
 * Mirrors one switch onto one boolean of the activity. option 0 sets loop, 1 mirror, 2 stroke, 3
 * bold, and any other value sets shadow.
 */
public final class DanmakuSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int option;
    public final DanmakuActivity activity;

    public DanmakuSwitchListener(DanmakuActivity danmakuActivity, int i) {
        this.option = i;
        this.activity = danmakuActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int i = this.option;
        DanmakuActivity danmakuActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = DanmakuActivity.DEFAULT_INDEX;
                d_2.u(danmakuActivity, "this$0");
                // Stores the raw checked state. Reading and applying the flag happens elsewhere in
                // the activity.
                danmakuActivity.loopEnabled = z;
                return;
            case 1:
                int i3 = DanmakuActivity.DEFAULT_INDEX;
                d_2.u(danmakuActivity, "this$0");
                danmakuActivity.mirrorEnabled = z;
                return;
            case 2:
                int i4 = DanmakuActivity.DEFAULT_INDEX;
                d_2.u(danmakuActivity, "this$0");
                danmakuActivity.strokeEnabled = z;
                return;
            case 3:
                int i5 = DanmakuActivity.DEFAULT_INDEX;
                d_2.u(danmakuActivity, "this$0");
                danmakuActivity.boldEnabled = z;
                return;
            default:
                int i6 = DanmakuActivity.DEFAULT_INDEX;
                d_2.u(danmakuActivity, "this$0");
                danmakuActivity.shadowEnabled = z;
                return;
        }
    }
}
