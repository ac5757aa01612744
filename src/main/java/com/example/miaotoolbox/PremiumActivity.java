/*
 * Shows the premium unlock page. Two tabs switch which payment QR code is shown, and an
 * activation-code field feeds the unlock button's listener. An already-unlocked user is told so
 * and the activity finishes at once, so the unlock listener is never attached. `selectTab` gives
 * the shared visual toggle for the tab pair.
 */
package com.example.miaotoolbox;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqpg.miaotoolbox.R;

import app.ui.PremiumQrToggleListener;

import unnamed.ClickActionListener;
import androidx.appcompat.app.AppCompatActivity;
import app.ui.TargetClickListener;

public final class PremiumActivity extends AppCompatActivity {
    public boolean enabled = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        ((ImageView) findViewById(R.id.ivBack)).setOnClickListener(new TargetClickListener(9, this));

        final EditText etCode = findViewById(R.id.etActivationCode);
        final TextView btnUnlock = findViewById(R.id.btnUnlock);
        final TextView tvTabWeChat = findViewById(R.id.tvTabWeChat);
        final TextView tvTabAliPay = findViewById(R.id.tvTabAliPay);
        final ImageView ivQrCode = findViewById(R.id.ivQrCode);

        // Each listener gets the tapped tab first and the other tab second, matching `selectTab`'s
        // active and inactive parameters, plus a code 0 or 1 to pick the QR image.
        tvTabWeChat.setOnClickListener(new PremiumQrToggleListener(this, tvTabWeChat, tvTabAliPay, ivQrCode, 0));
        tvTabAliPay.setOnClickListener(new PremiumQrToggleListener(this, tvTabAliPay, tvTabWeChat, ivQrCode, 1));

        // Mode 0 is `MODE_PRIVATE`. When `is_vip` is absent it reads false, so the page stays
        // open.
        if (getSharedPreferences("app_prefs", 0).getBoolean("is_vip", false)) {
            // Duration 0 is `Toast.LENGTH_SHORT`; calling `finish` right after still lets the
            // toast show, since it is not tied to this window.
            Toast.makeText(this, "您已是永久高级版用户！", 0).show();
            finish();
        } else {
            btnUnlock.setOnClickListener(new ClickActionListener(etCode, 7, this));
        }
    }

    public static void selectTab(TextView active, TextView inactive) {
        active.setBackgroundResource(R.drawable.bg_switch_pill_selected);
        active.setTextColor(Color.parseColor("#07C160"));
        active.setTypeface(null, Typeface.BOLD);

        // Resource id 0 removes the background entirely, so only the active tab shows the pill
        // shape.
        inactive.setBackgroundResource(0);
        inactive.setTextColor(Color.parseColor("#444444"));
        inactive.setTypeface(null, Typeface.NORMAL);
    }
}
