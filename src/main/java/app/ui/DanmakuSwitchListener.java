/*
 * Copies each checked-state change of a switch straight into a public flag on DanmakuActivity.
 * Whatever code reads those flags picks up the change without any further callback. The option is
 * fixed when the listener is built, so a switch that drives a different flag needs its own
 * instance.
 */
package app.ui;

import android.widget.CompoundButton;

import com.example.miaotoolbox.DanmakuActivity;
import kotlin.jvm.internal.Intrinsics;


/**
 * Mirrors one switch onto one boolean of the activity. option 0 sets mirror, 1 background flash, 2 rainbow, 3
 * blink, and any other value sets italic.
 */
public final class DanmakuSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int option;
    public final DanmakuActivity activity;

    public DanmakuSwitchListener(DanmakuActivity activity, int option) {
        this.option = option;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        DanmakuActivity danmakuActivity = this.activity;
        switch (this.option) {
            case 0:
                // This check throws if the listener was built with a null activity, and it does so
                // before any flag is written.
                Intrinsics.checkNotNullParameter(danmakuActivity, "this$0");
                // The flag is only stored here and nothing in this class redraws, so the effect
                // shows up the next time the activity reads isMirror.
                danmakuActivity.isMirror = isChecked;
                return;
            case 1:
                Intrinsics.checkNotNullParameter(danmakuActivity, "this$0");
                danmakuActivity.isBgBlink = isChecked;
                return;
            case 2:
                Intrinsics.checkNotNullParameter(danmakuActivity, "this$0");
                danmakuActivity.isRainbow = isChecked;
                return;
            case 3:
                Intrinsics.checkNotNullParameter(danmakuActivity, "this$0");
                danmakuActivity.isBlink = isChecked;
                return;
            default:
                Intrinsics.checkNotNullParameter(danmakuActivity, "this$0");
                danmakuActivity.isItalic = isChecked;
                return;
        }
    }
}
