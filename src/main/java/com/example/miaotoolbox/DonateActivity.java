/*
 * Sets up the donation screen: a white status bar with dark icons, two payment tabs over a code
 * image, and click listeners. The first tab starts selected, matching wechatSelected = true. Each
 * tab listener gets both tabs, the image and a code. Back, the image, the list link and the
 * feedback row share DonateClickListener with codes 0 to 3.
 */
package com.example.miaotoolbox;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqpg.miaotoolbox.R;

import app.ui.DonateClickListener;
import app.ui.PaymentTabClickListener;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.LinearLayout;

public final class DonateActivity extends AppCompatActivity {
    public static final int STABLE;
    public boolean wechatSelected = true;

    static {
        STABLE = 0;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_donate);
        getWindow().setStatusBarColor(Color.WHITE);
        // LIGHT_STATUS_BAR makes the status bar icons dark so they show on white. This call
        // replaces any other system UI flags.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        ((ImageView) findViewById(R.id.ivBack)).setOnClickListener(new DonateClickListener(this, 0));
        TextView tabWeChat = (TextView) findViewById(R.id.tvTabWeChat);
        TextView tabAliPay = (TextView) findViewById(R.id.tvTabAliPay);
        ImageView donateQr = (ImageView) findViewById(R.id.ivDonateQr);
        // The initial tab styling must match wechatSelected being true; the WeChat code image is shown
        // first.
        tabWeChat.setBackground(getDrawable(R.drawable.bg_switch_pill_selected));
        tabWeChat.setTextColor(Color.parseColor("#07C160"));
        tabAliPay.setBackground(null);
        tabAliPay.setTextColor(Color.parseColor("#666666"));
        donateQr.setImageResource(R.drawable.ic_wechat_qr);
        // Each tab listener gets its own tab first and the other tab second, with code 0 or 1.
        tabWeChat.setOnClickListener(new PaymentTabClickListener(this, tabWeChat, tabAliPay, donateQr, 0));
        tabAliPay.setOnClickListener(new PaymentTabClickListener(this, tabAliPay, tabWeChat, donateQr, 1));
        donateQr.setOnClickListener(new DonateClickListener(this, 1));
        findViewById(R.id.tvDonateList).setOnClickListener(new DonateClickListener(this, 2));
        ((LinearLayout) findViewById(R.id.llFeedback)).setOnClickListener(new DonateClickListener(this, 3));
    }
}
