/*
 * Builds the about screen. onCreate shows the version name and attaches numbered
 * AboutClickListener handlers to the back, version, share, agreement, privacy, open-source and
 * website views. It also restores six feedback choices from a private preferences file. Each
 * feedback row shows a stored count and highlights the saved user choice through
 * setFeedbackSelected. Each row also hands the preferences, the full item list, its views and its
 * own count holder to a FeedbackActionListener. renderDots is a static helper that rebuilds a row
 * of indicator dots for any layout.
 */
package com.example.miaotoolbox;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.AboutClickListener;
import app.ui.FeedbackItem;
import app.ui.ScaleTouchListener;

import kotlin.jvm.internal.Ref;

import cn.qqpg.miaotoolbox.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import androidx.appcompat.app.AppCompatActivity;
import app.ui.FeedbackActionListener;

public final class AboutActivity extends AppCompatActivity {

    public boolean feedbackInitialized;

    public static final int DEFAULT_INDEX = 0;
    public int clickCount = 0;

    /**
     * Clears the layout and then adds count dots, so repeated calls replace the row instead of
     * growing it. Each dot is a 6 dp square with a 6 dp start margin; at density 2.75 that is
     * (int) 16.5 = 16 px. The dot at selectedIndex gets dot_selected, and an index outside
     * 0..count-1 leaves every dot normal. A count of 0 leaves an empty row that is still made
     * visible.
     */
    public static final void renderDots(
            LinearLayout layout,
            AboutActivity activity,
            int count,
            int selectedIndex
    ) {
        layout.removeAllViews();

        float density = activity.getResources().getDisplayMetrics().density;
        int dp6 = (int) (6 * density);

        for (int i = 0; i < count; i++) {
            View dot = new View(activity);

            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(dp6, dp6);
            params.setMarginStart(dp6);
            dot.setLayoutParams(params);

            dot.setBackgroundResource(
                    i == selectedIndex
                            ? R.drawable.dot_selected
                            : R.drawable.dot_normal
            );

            layout.addView(dot);
        }

        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // 状态栏
        getWindow().setStatusBarColor(Color.WHITE);
        // The light status bar flag asks for dark icons, which keeps them readable on the white
        // bar.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );

        // ===== 顶部返回 =====
        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(
                new AboutClickListener(this, 0)
        );

        // ===== 版本 =====
        TextView tvVersion = findViewById(R.id.tvVersion);
        LinearLayout llVersionRow = findViewById(R.id.llVersionRow);

        // Looks up this app's own package. NameNotFoundException is checked, so sneakyThrow lets
        // it escape onCreate unwrapped without a throws clause.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            tvVersion.setText(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // 原样抛出，不做包装
            throw sneakyThrow(e);
        }

        llVersionRow.setOnClickListener(
                new AboutClickListener(this, 1)
        );

        // ===== 分享 =====
        findViewById(R.id.llShareApp).setOnClickListener(
                new AboutClickListener(this, 2)
        );

        // ===== 反馈功能 =====
        SharedPreferences sp = getSharedPreferences("app_feedback_prefs", MODE_PRIVATE);
        // Each item's last argument is only the default count, used until a count is stored under
        // its key.
        List<FeedbackItem> feedbackItems = CollectionsKt.listOf(
                new FeedbackItem(R.id.llFeedbackVeryGood, R.id.tvCountVeryGood, R.id.tvNameVeryGood, "very_good", 102678),
                new FeedbackItem(R.id.llFeedbackHelpful, R.id.tvCountHelpful, R.id.tvNameHelpful, "helpful", 10202),
                new FeedbackItem(R.id.llFeedbackNormal, R.id.tvCountNormal, R.id.tvNameNormal, "normal", 1040),
                new FeedbackItem(R.id.llFeedbackNotHelpful, R.id.tvCountNotHelpful, R.id.tvNameNotHelpful, "not_helpful", 1032),
                new FeedbackItem(R.id.llFeedbackConfused, R.id.tvCountConfused, R.id.tvNameConfused, "confused", 154),
                new FeedbackItem(R.id.llFeedbackError, R.id.tvCountError, R.id.tvNameError, "error", 56)
        );

        for (FeedbackItem item : feedbackItems) {
            LinearLayout ll = findViewById(item.layoutId);
            TextView tvC = findViewById(item.countId);
            TextView tvN = findViewById(item.nameId);
            // Each item gets its own count holder, handed to its click listener together with the
            // count TextView.
            Ref.IntRef holder = new Ref.IntRef();
            // Counts live under count_ plus the item key, e.g. count_very_good, and fall back to
            // item.defaultCount when nothing has been saved yet.
            holder.element = sp.getInt("count_" + item.key, item.defaultCount);
            tvC.setText(String.valueOf(holder.element));
            ll.setOnTouchListener(new ScaleTouchListener(0));
            // Only the row whose key equals the stored user_choice string is highlighted, and only
            // while feedbackInitialized is still false, which the line after the loop ends.
            if (!feedbackInitialized && Intrinsics.areEqual(sp.getString("user_choice", ""), item.key)) {
                setFeedbackSelected(ll, tvN, true);
            }
            ll.setOnClickListener(new FeedbackActionListener(this, sp, item, feedbackItems, ll, tvN, holder, tvC));
        }

        feedbackInitialized = true;

        // ===== 协议 =====
        TextView llUserAgreement = findViewById(R.id.llUserAgreement);
        llUserAgreement.setOnClickListener(
                new AboutClickListener(this, 3)
        );

        TextView llPrivacyPolicy = findViewById(R.id.llPrivacyPolicy);
        llPrivacyPolicy.setOnClickListener(
                new AboutClickListener(this, 4)
        );

        TextView llOpenSource = findViewById(R.id.llOpenSource);
        llOpenSource.setOnClickListener(
                new AboutClickListener(this, 5)
        );

        // ===== 官网 =====
        findViewById(R.id.llOfficialWebsite).setOnClickListener(
                new AboutClickListener(this, 6)
        );
    }

    /**
     * Switches a feedback row between two looks, and each branch sets the background, colour and
     * weight so no part of the other state remains. Selected builds a fresh rounded rectangle with
     * a 12 dp corner radius (33 px at density 2.75) and a bold, tinted name. Unselected resolves
     * the theme's selectableItemBackgroundBorderless attribute to its resource id and sets a grey,
     * normal-weight name.
     */
    public final void setFeedbackSelected(LinearLayout layout, TextView tvName, boolean isSelected) {
        if (isSelected) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setCornerRadius(12 * getResources().getDisplayMetrics().density);
            shape.setColor(Color.parseColor("#E3F2FD"));
            layout.setBackground(shape);
            tvName.setTextColor(Color.parseColor("#009ad6"));
            tvName.setTypeface(null, Typeface.BOLD);
        } else {
            TypedValue outValue = new TypedValue();
            getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
            layout.setBackgroundResource(outValue.resourceId);
            tvName.setTextColor(Color.parseColor("#333333"));
            tvName.setTypeface(null, Typeface.NORMAL);
        }
    }

    /**
     * The generic cast is unchecked after erasure, so any Throwable is thrown as it is. The
     * RuntimeException return type lets callers write throw sneakyThrow(e), so the compiler sees
     * that branch end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
