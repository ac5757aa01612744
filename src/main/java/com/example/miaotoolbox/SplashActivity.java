/*
 * Decides at launch whether to show a privacy consent dialog or go straight to the page the user
 * last chose. The agreement flag in app_settings is cleared whenever the package's last update
 * time no longer matches the stored one. Without consent it builds a non-cancelable AlertDialog in
 * code whose text carries two clickable spans and which has two buttons. With consent,
 * openDefaultPage reads the default_page preference, starts the matching activity without
 * animation and finishes the splash.
 */
package com.example.miaotoolbox;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ui.AgreementLinkSpan;
import app.ui.MultiClickListener;
import app.ui.ScaleTouchListener;

import unnamed.ClickActionListener;
import androidx.appcompat.app.AppCompatActivity;
import kotlin.text.StringsKt;

public final class SplashActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAG = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        SharedPreferences sp = getSharedPreferences("app_settings", MODE_PRIVATE);
        
        // Stays 0 if the package lookup throws. A failed lookup then matches an unset stored time
        // and leaves the agreement flag as it was.
        long currentUpdateTime = 0;
        try {
            android.content.pm.PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentUpdateTime = packageInfo.lastUpdateTime;
        } catch (Exception e) {
        }

        // Ask for consent again after every install or update
        long savedUpdateTime = sp.getLong("last_install_time", 0);
        if (currentUpdateTime != savedUpdateTime) {
            sp.edit().putBoolean("is_privacy_agreed", false).apply();
            sp.edit().putLong("last_install_time", currentUpdateTime).apply();
        }

        // On a first launch the flag is unset and defaults to false, so the dialog is shown.
        if (sp.getBoolean("is_privacy_agreed", false)) {
            openDefaultPage();
        } else {
            float density = getResources().getDisplayMetrics().density;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Non-cancelable, so the back key and taps outside cannot dismiss the dialog; the two
            // buttons are the only controls offered.
            builder.setCancelable(false);
            final AlertDialog dialog = builder.create();
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            // Padding is in dp: 28 on the sides, 32 on top and 24 at the bottom. At density 3.0
            // the sides are 84 px.
            int pad = (int) (28 * density);
            root.setPadding(pad, (int) (32 * density), pad, (int) (24 * density));

            TextView tvTitle = new TextView(this);
            tvTitle.setText("欢迎使用『 好喵工具箱 』 🐾");
            tvTitle.setTextSize(19);
            tvTitle.setTextColor(Color.parseColor("#222222"));
            tvTitle.setTypeface(null, android.graphics.Typeface.BOLD);
            tvTitle.setGravity(Gravity.CENTER);
            
            SpannableString ss = new SpannableString("在使用本软件前，请仔细阅读并同意\n《用户协议》和《隐私政策》。\n\n我们非常重视您的隐私保护，所有核心工具均在本地运行，绝不收集您的个人敏感信息。");
            
            // The span starts where the bracketed title is found and covers 6 chars, which is the
            // title plus both brackets. The search is case-sensitive from index 0 and runs over
            // the same text given to SpannableString, so the offsets line up.
            int agreementStart = StringsKt.indexOf("在使用本软件前，请仔细阅读并同意\n《用户协议》和《隐私政策》。\n\n我们非常重视您的隐私保护，所有核心工具均在本地运行，绝不收集您的个人敏感信息。", "《用户协议》", 0, false);
            ss.setSpan(new AgreementLinkSpan(this, 0), agreementStart, agreementStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            int privacyStart = StringsKt.indexOf("在使用本软件前，请仔细阅读并同意\n《用户协议》和《隐私政策》。\n\n我们非常重视您的隐私保护，所有核心工具均在本地运行，绝不收集您的个人敏感信息。", "《隐私政策》", 0, false);
            // Same scheme for the second title, with code 1 instead of 0 so its span differs from
            // the first.
            ss.setSpan(new AgreementLinkSpan(this, 1), privacyStart, privacyStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView tvContent = new TextView(this);
            tvContent.setText(ss);
            tvContent.setTextSize(14);
            tvContent.setTextColor(Color.parseColor("#666666"));
            tvContent.setLineSpacing(12f, 1.0f);
            tvContent.setPadding(0, (int)(16*density), 0, (int)(16*density));
            // LinkMovementMethod is what lets the clickable spans receive taps; the transparent
            // highlight hides the tint that would otherwise flash over a tapped span.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvContent.setHighlightColor(Color.TRANSPARENT);

            TextView btnAgree = new TextView(this);
            btnAgree.setText("同意并继续");
            btnAgree.setTextSize(16);
            btnAgree.setTextColor(Color.WHITE);
            btnAgree.setGravity(Gravity.CENTER);
            
            GradientDrawable agreeGd = new GradientDrawable();
            agreeGd.setColor(Color.parseColor("#FF5722"));
            agreeGd.setCornerRadius(24f * density);
            btnAgree.setBackground(agreeGd);
            btnAgree.setPadding(0, (int)(14*density), 0, (int)(14*density));
            btnAgree.setOnTouchListener(new ScaleTouchListener(13));
            
            // The agree listener receives the same app_settings preferences that hold the
            // agreement flag, plus the dialog and this activity.
            btnAgree.setOnClickListener(new MultiClickListener(sp, dialog, this));

            TextView btnRefuse = new TextView(this);
            btnRefuse.setText("不同意并退出");
            btnRefuse.setTextSize(15);
            btnRefuse.setTextColor(Color.parseColor("#666666"));
            btnRefuse.setGravity(Gravity.CENTER);
            
            GradientDrawable refuseGd = new GradientDrawable();
            refuseGd.setColor(Color.parseColor("#F5F5F5"));
            refuseGd.setCornerRadius(24f * density);
            btnRefuse.setBackground(refuseGd);
            btnRefuse.setPadding(0, (int)(12*density), 0, (int)(12*density));
            
            LinearLayout.LayoutParams refuseLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            refuseLp.topMargin = (int)(12*density);
            btnRefuse.setLayoutParams(refuseLp);
            btnRefuse.setOnTouchListener(new ScaleTouchListener(14));
            
            // The refuse listener receives the dialog and this activity, with code 10.
            btnRefuse.setOnClickListener(new ClickActionListener(dialog, 10, this));

            root.addView(tvTitle);
            root.addView(tvContent);
            root.addView(btnAgree);
            root.addView(btnRefuse);

            // Attach the custom layout as the dialog's content view
            dialog.setView(root);
            dialog.show();

            // The window is fetched after show, and its background is replaced with a white 24 dp
            // rounded rectangle so the dialog appears with rounded corners.
            Window window = dialog.getWindow();
            if (window != null) {
                GradientDrawable dialogBg = new GradientDrawable();
                dialogBg.setColor(Color.WHITE);
                dialogBg.setCornerRadius(24f * density);
                window.setBackgroundDrawable(dialogBg);
            }
        }
    }

    public final void openDefaultPage() {
        // Falls back to home when the page key is absent. A stored null is also mapped to home
        // before the switch, because a switch on a null string throws NullPointerException.
        SharedPreferences prefs = getSharedPreferences("default_page", MODE_PRIVATE);
        String lastTab = prefs.getString("page", "home");
        if (lastTab == null) lastTab = "home";
        
        Class target = MainActivity.class;
        // Only tools and mine select other screens; home and any unknown value keep MainActivity.
        switch (lastTab) {
            case "tools": target = AllToolsActivity.class; break;
            case "mine": target = MineActivity.class; break;
        }
        startActivity(new Intent(this, target));
        // Zero enter and exit animations hide the jump from the splash. finish removes the splash
        // from the back stack so the back key does not return to it.
        overridePendingTransition(0, 0);
        finish();
    }
}
