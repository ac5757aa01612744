/*
 * Builds the "mine" page: menu rows each wired to a `MineMenuListener` with its own code, a label
 * naming the saved default start page, and a user-chosen background reapplied on every resume from
 * the `bg_mine` preference.
 */
package com.example.miaotoolbox;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqpg.miaotoolbox.R;

import app.ui.MineMenuListener;

import java.io.File;
import androidx.appcompat.app.AppCompatActivity;
import util.Toolkit;


public final class MineActivity extends AppCompatActivity {
    public static final int DEFAULT = 0;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        Toolkit.bindBottomNav(this, "mine");

        LinearLayout tvMyFeedback = findViewById(R.id.tvMyFeedback);
        tvMyFeedback.setOnClickListener(new MineMenuListener(this, 0));

        // `prefs.getString` can still return null if the key holds a null, hence the extra
        // fallback to "home".
        SharedPreferences prefs = getSharedPreferences("default_page", MODE_PRIVATE);
        String pageValue = prefs.getString("page", "home");
        if (pageValue == null) {
            pageValue = "home";
        }
        String pageName;

        // Maps the stored page value to its display label. Each hash branch is confirmed with
        // `equals`, since different strings can share a hash. "tools" gives 工具, "mine" gives 我的,
        // and anything else, including "home" and unknown values, gives 首页.
        int hashCode = pageValue.hashCode();
        if (hashCode != 3208415) {
            if (hashCode != 3351635) {
                if (hashCode == 110545371 && pageValue.equals("tools")) {
                    pageName = "工具";
                } else {
                    pageName = "首页";
                }
            } else if (pageValue.equals("mine")) {
                pageName = "我的";
            } else {
                pageName = "首页";
            }
        } else {
            // The `equals` result is not used here; both outcomes of the "home" branch produce the
            // same label.
            pageValue.equals("home");
            pageName = "首页";
        }

        ((TextView) findViewById(R.id.tvCurrentDefaultPage)).setText(pageName);

        LinearLayout tvDefaultPage = findViewById(R.id.tvDefaultPage);
        tvDefaultPage.setOnClickListener(new MineMenuListener(this, 1));

        LinearLayout tvFavorites = findViewById(R.id.tvFavorites);
        tvFavorites.setOnClickListener(new MineMenuListener(this, 2));

        LinearLayout tvSettings = findViewById(R.id.tvSettings);
        tvSettings.setOnClickListener(new MineMenuListener(this, 3));

        LinearLayout tvAbout = findViewById(R.id.tvAbout);
        tvAbout.setOnClickListener(new MineMenuListener(this, 4));
    }

    @Override
    public final void onResume() {
        super.onResume();
        View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        SharedPreferences prefs = getSharedPreferences("app_bg_settings", MODE_PRIVATE);
        String bgPath = prefs.getString("bg_mine", null);

        // A missing or deleted image file falls back to the plain #F5F5F5 background instead of
        // decoding nothing.
        if (bgPath != null && new File(bgPath).exists()) {
            Bitmap originalBitmap = BitmapFactory.decodeFile(bgPath);
            rootView.setBackground(new BitmapDrawable(getResources(), originalBitmap));
        } else {
            rootView.setBackgroundColor(Color.parseColor("#F5F5F5"));
        }
    }
}
