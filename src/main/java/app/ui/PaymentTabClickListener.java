/*
 * Switches between two tabs on click. The activity's wechatSelected flag is the state both modes
 * share. Mode 0 sets it to true, and any other mode sets it to false. The change only happens when
 * the flag differs, so a click on the tab that is already selected does nothing. Each switch
 * restyles selectedTab with the pill background and an accent colour, clears otherTab to grey with
 * no background, and swaps qrImage to the matching drawable.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqpg.miaotoolbox.R;
import com.example.miaotoolbox.DonateActivity;
import kotlin.jvm.internal.Intrinsics;

public final class PaymentTabClickListener implements View.OnClickListener {
    public final int mode;
    public final DonateActivity activity;
    public final TextView selectedTab;
    public final TextView otherTab;
    public final ImageView qrImage;

    public PaymentTabClickListener(DonateActivity donateActivity, TextView selectedTab, TextView otherTab, ImageView qrImage, int mode) {
        this.mode = mode;
        this.activity = donateActivity;
        this.selectedTab = selectedTab;
        this.otherTab = otherTab;
        this.qrImage = qrImage;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        TextView selectedTab = this.selectedTab;
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                // The flag guard is the only thing that prevents the styling from being reapplied
                // on repeated clicks.
                if (!this.activity.wechatSelected) {
                    this.activity.wechatSelected = true;
                    selectedTab.setBackground(this.activity.getDrawable(R.drawable.bg_switch_pill_selected));
                    selectedTab.setTextColor(Color.parseColor("#07C160"));
                    // Passing null removes the previous tab's pill background, so only one tab
                    // ever looks selected.
                    this.otherTab.setBackground(null);
                    this.otherTab.setTextColor(Color.parseColor("#666666"));
                    this.qrImage.setImageResource(R.drawable.ic_wechat_qr);
                    return;
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                // This is the mirror of mode 0. It acts only while the flag is still true.
                if (this.activity.wechatSelected) {
                    this.activity.wechatSelected = false;
                    selectedTab.setBackground(this.activity.getDrawable(R.drawable.bg_switch_pill_selected));
                    selectedTab.setTextColor(Color.parseColor("#1677FF"));
                    this.otherTab.setBackground(null);
                    this.otherTab.setTextColor(Color.parseColor("#666666"));
                    this.qrImage.setImageResource(R.drawable.ic_alipay_qr);
                    return;
                }
                return;
        }
    }
}
