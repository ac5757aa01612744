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
                int i2 = DanmakuActivity.STABLE;
                Intrinsics.checkNotNullParameter(danmakuActivity, "this$0");
                // Stores the raw checked state. Reading and applying the flag happens elsewhere in
                // the activity.
                danmakuActivity.isMirror = z;
                return;
            case 1:
                int i3 = DanmakuActivity.STABLE;
                Intrinsics.checkNotNullParameter(danmakuActivity, "this$0");
                danmakuActivity.isBgBlink = z;
                return;
            case 2:
                int i4 = DanmakuActivity.STABLE;
                Intrinsics.checkNotNullParameter(danmakuActivity, "this$0");
                danmakuActivity.isRainbow = z;
                return;
            case 3:
                int i5 = DanmakuActivity.STABLE;
                Intrinsics.checkNotNullParameter(danmakuActivity, "this$0");
                danmakuActivity.isBlink = z;
                return;
            default:
                int i6 = DanmakuActivity.STABLE;
                Intrinsics.checkNotNullParameter(danmakuActivity, "this$0");
                danmakuActivity.isItalic = z;
                return;
        }
    }
}
