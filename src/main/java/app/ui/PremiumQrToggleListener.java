/*
 * Switches the QR code on the premium screen between the WeChat and Alipay images. Mode 0 selects
 * WeChat and any other mode selects Alipay. activity.enabled stores the current choice, true for
 * WeChat, and both listeners share it through the activity.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqpg.miaotoolbox.R;

import com.example.miaotoolbox.PremiumActivity;

public final class PremiumQrToggleListener implements View.OnClickListener {
   public final int mode;
   public final PremiumActivity activity;
   public final TextView wechatText;
   public final TextView alipayText;
   public final ImageView qrImage;

   public PremiumQrToggleListener(PremiumActivity activity, TextView wechatText, TextView alipayText, ImageView qrImage, int mode) {
      this.mode = mode;
      this.activity = activity;
      this.wechatText = wechatText;
      this.alipayText = alipayText;
      this.qrImage = qrImage;
   }

   /**
    * Tapping the tab that is already selected does nothing, so the tab styling and the image only
    * change when the choice actually flips.
    */
   private static void selectWechat(PremiumActivity activity, TextView wechatText, TextView alipayText, ImageView qrImage) {
      if (!activity.enabled) {
         activity.enabled = true;
         PremiumActivity.selectTab(wechatText, alipayText);
         qrImage.setImageResource(R.drawable.ic_wechat_qr);
      }
   }

   private static void selectAlipay(PremiumActivity activity, TextView wechatText, TextView alipayText, ImageView qrImage) {
      if (activity.enabled) {
         activity.enabled = false;
         // selectTab gets the two labels in the same order in both branches, with the current
         // choice already stored in activity.enabled before the call.
         PremiumActivity.selectTab(wechatText, alipayText);
         qrImage.setImageResource(R.drawable.ic_alipay_qr);
      }
   }

   @Override
   public void onClick(View view) {
      if (mode == 0) {
         selectWechat(activity, wechatText, alipayText, qrImage);
      } else {
         selectAlipay(activity, wechatText, alipayText, qrImage);
      }
   }
}
