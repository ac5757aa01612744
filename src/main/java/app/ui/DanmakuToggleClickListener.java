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
    public DanmakuToggleClickListener(DanmakuActivity activity, RadioButton firstRadio, RadioButton secondRadio, LinearLayout firstLayout, LinearLayout secondLayout, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
    }

    @Override
    public final void onClick(View view) {
        DanmakuActivity danmakuActivity = this.activity;
        LinearLayout secondLayout = this.secondLayout;
        RadioButton secondRadio = this.secondRadio;
        // Both branches pass the views to updateModeSelection in the same order and differ only in the
        // flag. The flag is written before that call, so the activity already holds the new choice
        // when the views are updated.
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(danmakuActivity, "this$0");
                danmakuActivity.isScroll = false;
                DanmakuActivity.updateModeSelection(firstRadio, danmakuActivity, secondRadio, firstLayout, secondLayout);
                return;
            default:
                Intrinsics.checkNotNullParameter(danmakuActivity, "this$0");
                danmakuActivity.isScroll = true;
                DanmakuActivity.updateModeSelection(firstRadio, danmakuActivity, secondRadio, firstLayout, secondLayout);
                return;
        }
    }
}
