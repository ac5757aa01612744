/*
 * Radio group listener that writes a DanmakuActivity setting from the checked button id. Mode 0
 * maps the blink-speed buttons onto blinkSpeed, and any other mode sets isLandscape from the
 * orientation buttons.
 */
package app.ui;

import android.widget.RadioGroup;

import cn.qqpg.miaotoolbox.R;

import com.example.miaotoolbox.DanmakuActivity;
import kotlin.jvm.internal.Intrinsics;


public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * Fixed at construction: 0 serves the blink group, and any other value serves the orientation
     * group.
     */
    public final int mode;

    public final DanmakuActivity activity;

    public RadioCheckListener(DanmakuActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        DanmakuActivity danmakuActivity = this.activity;
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(danmakuActivity, "this$0");
                // Slow gives 0 and Fast gives 2; Mid, and any id that is none of the three, gives
                // 1.
                danmakuActivity.blinkSpeed = checkedId == R.id.rbBlinkSlow ? 0 : (checkedId != R.id.rbBlinkMid && checkedId == R.id.rbBlinkFast) ? 2 : 1;
                return;
            default:
                Intrinsics.checkNotNullParameter(danmakuActivity, "this$0");
                // Other ids leave the orientation unchanged
                if (checkedId == R.id.rbLandscape) {
                    danmakuActivity.isLandscape = true;
                } else if (checkedId == R.id.rbPortrait) {
                    danmakuActivity.isLandscape = false;
                }
                return;
        }
    }
}
