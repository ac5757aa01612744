/*
 * Click handler for a two-tab colour switch. Each click forwards the shared BooleanRef, the
 * overlay, both panels and both labels to TextImageActivity.animateTabSwitch with a fixed 250 ms
 * duration. The only thing kind changes is the final boolean argument. Two instances built over
 * the same ref and views can therefore drive one switch from both tabs.
 */
package app.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.miaotoolbox.TextImageActivity;
import kotlin.jvm.internal.Ref;

public final class ColorToggleListener implements View.OnClickListener{

    public final int kind;
    /**
     * Kotlin mutable box rather than a plain boolean. Every listener holding the same ref sees any
     * change made to it.
     */
    public final Ref.BooleanRef colorSelected;
    public final FrameLayout overlay;
    public final LinearLayout leftPanel;
    public final LinearLayout rightPanel;
    public final TextView leftLabel;
    public final TextView rightLabel;

    public  ColorToggleListener(Ref.BooleanRef colorSelected, FrameLayout overlay, LinearLayout leftPanel,
    LinearLayout rightPanel, TextView leftLabel, TextView rightLabel, int kind){
        this.kind = kind;
        this.colorSelected = colorSelected;
        this.overlay = overlay;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
    }

    @Override
    public final void onClick(View view){
        Ref.BooleanRef colorSelected = this.colorSelected;
        FrameLayout overlay = this.overlay;
        LinearLayout leftPanel = this.leftPanel;
        LinearLayout rightPanel = this.rightPanel;
        TextView leftLabel = this.leftLabel;
        TextView rightLabel = this.rightLabel;
        // Kind 0 passes true and every other kind passes false. For example, kind 1 or kind 7 both
        // switch with false.
        switch (kind){
            case 0:
                TextImageActivity.animateTabSwitch(colorSelected, overlay, leftPanel, rightPanel,
                        250L, leftLabel, rightLabel, true);
                break;
            default:
                TextImageActivity.animateTabSwitch(colorSelected, overlay, leftPanel, rightPanel,
                        250L, leftLabel, rightLabel, false);
                break;
        }
    }
}
