/*
 * Handles each click on the donate screen according to an action code fixed when the listener is
 * built. Code 0 finishes the activity, 1 shows the selected payment QR code full screen, 2 starts
 * DonorListActivity, and any other value starts FeedbackActivity. The QR dialog is built entirely
 * in code: a black window, an image that fills it, and a rounded translucent bar pinned near the
 * bottom. The listeners attached to that bar, to the image and to the dialog's keys all receive
 * the dialog or the bar they act on.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqpg.miaotoolbox.R;

import com.example.miaotoolbox.DonateActivity;
import com.example.miaotoolbox.DonorListActivity;
import com.example.miaotoolbox.FeedbackActivity;

public final class DonateClickListener implements View.OnClickListener {
   /**
    * Selects the branch in onClick: 0, 1 and 2 have their own branches, and every other value,
    * including negatives, falls through to the feedback screen.
    */
   public final int action;
   public final DonateActivity activity;

   public DonateClickListener(DonateActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   private static void onBackClick(DonateActivity activity) {
      activity.finish();
   }

   private static void showQrDialog(DonateActivity activity) {
      int qrRes;
      // The flag is read when the click happens, not when the listener is built, so the dialog
      // always matches the payment choice made last.
      if (activity.wechatSelected) {
         qrRes = R.drawable.ic_wechat_qr;
      } else {
         qrRes = R.drawable.ic_alipay_qr;
      }

      // A black full-screen dialog lets the QR code fill the screen.
      Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
      // Window features must be requested before any content is set, so this has to run before
      // setContentView further down.
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      Window window = dialog.getWindow();
      // When getWindow returns null, all window styling is skipped, but the dialog is still built
      // and shown.
      if (window != null) {
         window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
         window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
         // The cutout mode field only exists from API 28, so older devices skip it and keep the
         // default cutout handling.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
         }

         // Immersive sticky full screen with hidden navigation bar
         window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                 | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                 | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
      }

      FrameLayout root = new FrameLayout(activity);
      root.setBackgroundColor(Color.BLACK);
      ImageView qrImage = new ImageView(activity);
      // With FIT_CENTER and MATCH_PARENT sizing, the QR image is scaled to the largest size that
      // fits the screen without being cropped, keeping its aspect ratio.
      qrImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
      qrImage.setImageResource(qrRes);
      qrImage.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      root.addView(qrImage);
      LinearLayout backBar = new LinearLayout(activity);
      backBar.setOrientation(LinearLayout.HORIZONTAL);
      backBar.setGravity(Gravity.CENTER);
      GradientDrawable background = new GradientDrawable();
      // "#99000000" is a translucent black, so the image behind the bar stays partly visible.
      background.setColor(Color.parseColor("#99000000"));
      background.setCornerRadius(60.0F);
      backBar.setBackground(background);
      // Height and bottom margin are in dp and converted with the screen density. At density 3.0,
      // the 56 dp height becomes 168 px and the 64 dp margin becomes 192 px.
      FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
              (int)(56 * backBar.getResources().getDisplayMetrics().density));
      barParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
      barParams.bottomMargin = (int)(64 * backBar.getResources().getDisplayMetrics().density);
      backBar.setLayoutParams(barParams);
      // This padding is in raw pixels, not dp, so it looks narrower on denser screens.
      backBar.setPadding(80, 0, 80, 0);
      ImageView backIcon = new ImageView(activity);
      backIcon.setImageResource(R.drawable.ic_back);
      backIcon.setColorFilter(Color.WHITE);
      // Makes the icon a 24 dp square. At density 2.0, that is 48 by 48 px.
      float iconSize = 24;
      backIcon.setLayoutParams(new LinearLayout.LayoutParams((int)(backIcon.getResources().getDisplayMetrics().density * iconSize),
              (int)(iconSize * backIcon.getResources().getDisplayMetrics().density)));
      TextView backText = new TextView(activity);
      backText.setText("返回");
      backText.setTextColor(Color.WHITE);
      backText.setTextSize(16.0F);
      backText.setPadding(24, 0, 0, 0);
      backBar.addView(backIcon);
      backBar.addView(backText);
      backBar.setOnClickListener(new DialogCloseListener(dialog, 3));
      root.addView(backBar);
      // The image's listener is given the back bar, so a tap on the QR image can act on the bar.
      qrImage.setOnClickListener(new BarToggleClickListener(backBar, 0));
      dialog.setContentView(root);
      dialog.setOnKeyListener(new DialogKeyListener(0, dialog));
      dialog.show();
   }

   private static void openDonorList(DonateActivity activity) {
      activity.startActivity(new Intent(activity, DonorListActivity.class));
   }

   private static void openFeedback(DonateActivity activity) {
      activity.startActivity(new Intent(activity, FeedbackActivity.class));
   }

   @Override
   public void onClick(View view) {
      // action is final, so a given listener always takes the same branch.
      switch (action) {
         case 0:
            onBackClick(activity);
            break;
         case 1:
            showQrDialog(activity);
            break;
         case 2:
            openDonorList(activity);
            break;
         default:
            openFeedback(activity);
      }

   }
}
