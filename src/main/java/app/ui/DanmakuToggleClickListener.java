package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.example.miaotoolbox.DanmakuActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Shared by both mode rows of the danmaku screen. Mode 0 selects the first mode and any other
 * value selects the second.
 */
public final class DanmakuToggleClickListener implements View.OnClickListener {
    public final DanmakuActivity activity;

    public final LinearLayout firstLayout;

    public final RadioButton firstRadio;

    public final LinearLayout secondLayout;

    public final RadioButton secondRadio;

    public final int mode;

    /**
     * Parameter order is activity, first radio, second radio, first layout, second layout, which
     * differs from the field order. Swapping the radios or the layouts at a call site mirrors the
     * selection.
     */
    public DanmakuToggleClickListener(DanmakuActivity danmakuActivity, RadioButton radioButton, RadioButton radioButton2, LinearLayout linearLayout, LinearLayout linearLayout2, int mode) {
        this.mode = mode;
        this.activity = danmakuActivity;
        this.firstRadio = radioButton;
        this.secondRadio = radioButton2;
        this.firstLayout = linearLayout;
        this.secondLayout = linearLayout2;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        LinearLayout linearLayout = this.secondLayout;
        LinearLayout linearLayout2 = this.firstLayout;
        RadioButton radioButton = this.secondRadio;
        RadioButton radioButton2 = this.firstRadio;
        DanmakuActivity danmakuActivity = this.activity;
        // Both branches pass the views to updateModeSelection in the same order and differ only in the
        // flag. The flag is written before that call, so the activity already holds the new choice
        // when the views are updated.
        switch (mode) {
            case 0:
                int defaultIndex = DanmakuActivity.STABLE;
                Intrinsics.checkNotNullParameter(danmakuActivity, "this$0");
                danmakuActivity.isScroll = false;
                DanmakuActivity.updateModeSelection(radioButton2, danmakuActivity, radioButton, linearLayout2, linearLayout);
                return;
            default:
                int defaultIndexSecond = DanmakuActivity.STABLE;
                Intrinsics.checkNotNullParameter(danmakuActivity, "this$0");
                danmakuActivity.isScroll = true;
                DanmakuActivity.updateModeSelection(radioButton2, danmakuActivity, radioButton, linearLayout2, linearLayout);
                return;
        }
    }
}
