package app.ui;

import android.widget.RadioGroup;

import cn.qqpg.miaotoolbox.R;

import com.example.miaotoolbox.DanmakuActivity;
import kotlin.jvm.internal.Intrinsics;


/**
 * Mode 0 handles the blink speed group; any other mode handles the orientation group.
 */
public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final int mode;

    public final DanmakuActivity activity;

    public RadioCheckListener(DanmakuActivity danmakuActivity, int i) {
        this.mode = i;
        this.activity = danmakuActivity;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        int i2 = this.mode;
        DanmakuActivity danmakuActivity = this.activity;
        switch (i2) {
            case 0:
                int i3 = DanmakuActivity.STABLE;
                Intrinsics.checkNotNullParameter(danmakuActivity, "this$0");
                // Slow gives 0 and fast gives 2; mid and any other id give 1.
                danmakuActivity.blinkSpeed = i == R.id.rbBlinkSlow ? 0 : (i != R.id.rbBlinkMid && i == R.id.rbBlinkFast) ? 2 : 1;
                return;
            default:
                int i4 = DanmakuActivity.STABLE;
                Intrinsics.checkNotNullParameter(danmakuActivity, "this$0");
                // Other ids leave the orientation unchanged
                if (i == R.id.rbLandscape) {
                    danmakuActivity.isLandscape = true;
                } else if (i == R.id.rbPortrait) {
                    danmakuActivity.isLandscape = false;
                }
                return;
        }
    }
}
