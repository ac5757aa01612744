package app.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqpg.miaotoolbox.R;
import com.example.miaotoolbox.DonateActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Mode 0 is the WeChat tab and any other value is Alipay. The activity's wechatSelected flag
 * records which QR image is shown.
 */
public final class PaymentTabClickListener implements View.OnClickListener {
    public final int mode;
    public final DonateActivity activity;
    public final TextView selectedTab;
    public final TextView otherTab;
    public final ImageView qrImage;

    public PaymentTabClickListener(DonateActivity donateActivity, TextView textView, TextView textView2, ImageView imageView, int mode) {
        this.mode = mode;
        this.activity = donateActivity;
        this.selectedTab = textView;
        this.otherTab = textView2;
        this.qrImage = imageView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        TextView textView = this.selectedTab;
        DonateActivity donateActivity = this.activity;
        switch (this.mode) {
            case 0:
                int wechatDefaultIndex = DonateActivity.STABLE;
                Intrinsics.checkNotNullParameter(donateActivity, "this$0");
                // Tapping the tab that is already active does nothing. Styling and the image
                // change only on a real switch.
                if (!donateActivity.wechatSelected) {
                    donateActivity.wechatSelected = true;
                    textView.setBackground(donateActivity.getDrawable(R.drawable.bg_switch_pill_selected));
                    textView.setTextColor(Color.parseColor("#07C160"));
                    this.otherTab.setBackground(null);
                    this.otherTab.setTextColor(Color.parseColor("#666666"));
                    this.qrImage.setImageResource(R.drawable.ic_wechat_qr);
                    return;
                }
                return;
            default:
                int alipayDefaultIndex = DonateActivity.STABLE;
                Intrinsics.checkNotNullParameter(donateActivity, "this$0");
                // This mirrors the WeChat branch: it acts only when switching away from WeChat.
                if (donateActivity.wechatSelected) {
                    donateActivity.wechatSelected = false;
                    textView.setBackground(donateActivity.getDrawable(R.drawable.bg_switch_pill_selected));
                    textView.setTextColor(Color.parseColor("#1677FF"));
                    this.otherTab.setBackground(null);
                    this.otherTab.setTextColor(Color.parseColor("#666666"));
                    this.qrImage.setImageResource(R.drawable.ic_alipay_qr);
                    return;
                }
                return;
        }
    }
}
