/*
 * Builds the settings screen: it restores the marquee switch from the app_settings preferences,
 * attaches click handlers to the home, tools and mine background rows, thumbnails and remove
 * labels, and shows each saved background as a thumbnail. Thumbnail state comes from file paths
 * stored in the app_bg_settings preferences, and refreshAllBackgroundThumbs re-reads all three on
 * every call. An image picker launcher is registered at construction. showFullscreenImage builds a
 * full-screen dialog entirely in code that shows a stored image with a back bar the user can
 * toggle.
 */
package com.example.miaotoolbox;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import android.view.WindowManager;

import cn.qqpg.miaotoolbox.R;

import app.ui.BarToggleClickListener;
import app.ui.CheckChangeListener;
import app.ui.DialogKeyListener;
import app.ui.ResultDispatcher;
import app.ui.SettingsClickListener;

import java.io.File;
import androidx.appcompat.app.AppCompatActivity;
import app.ui.TargetClickListener;
import app.ui.DialogCloseListener;

public final class SettingsActivity extends AppCompatActivity {
    public static final int ZERO_FLAG = 0;

    public String pendingBackgroundKey;
    /**
     * Created in the constructor because registerForActivityResult must be called before the
     * activity reaches the started state; GetContent takes a MIME type string as its launch input.
     */
    public final ActivityResultLauncher<String> imagePickerLauncher;

    public SettingsActivity() {
        ActivityResultContracts.GetContent contract = new ActivityResultContracts.GetContent();
        this.imagePickerLauncher = registerForActivityResult(contract, new ResultDispatcher(1, this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getWindow().setStatusBarColor(Color.WHITE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        findViewById(R.id.ivBack).setOnClickListener(new SettingsClickListener(this, 0));

        Switch switchMarquee = findViewById(R.id.switchMarquee);
        LinearLayout llMarqueeSetting = findViewById(R.id.llMarqueeSetting);
        SharedPreferences sp = getSharedPreferences("app_settings", MODE_PRIVATE);
        
        // Marquee display defaults to on when the preference has never been written.
        boolean isShow = sp.getBoolean("show_marquee", true);
        switchMarquee.setChecked(isShow);

        switchMarquee.setOnCheckedChangeListener(new CheckChangeListener(this, 0));

        // The row listener is handed the switch itself rather than the activity.
        llMarqueeSetting.setOnClickListener(new TargetClickListener(11, switchMarquee));


        // Each background section has three targets, its row, thumbnail and remove label, and each
        // target gets its own integer code; codes 1 to 9 are spread over the three sections, with
        // the mine thumbnail and label taking 1 and 2.
        findViewById(R.id.llBgHome).setOnClickListener(new SettingsClickListener(this, 3));
        findViewById(R.id.ivThumbBgHome).setOnClickListener(new SettingsClickListener(this, 4));
        findViewById(R.id.tvRemoveBgHome).setOnClickListener(new SettingsClickListener(this, 5));        findViewById(R.id.llBgTools).setOnClickListener(new SettingsClickListener(this, 6));
        findViewById(R.id.ivThumbBgTools).setOnClickListener(new SettingsClickListener(this, 7));
        findViewById(R.id.tvRemoveBgTools).setOnClickListener(new SettingsClickListener(this, 8));        findViewById(R.id.llBgMine).setOnClickListener(new SettingsClickListener(this, 9));
        findViewById(R.id.ivThumbBgMine).setOnClickListener(new SettingsClickListener(this, 1));
        findViewById(R.id.tvRemoveBgMine).setOnClickListener(new SettingsClickListener(this, 2));

        // Runs after the listeners are attached so each thumbnail and remove label starts hidden
        // or shown to match the saved paths.
        refreshAllBackgroundThumbs();
    }

    public final void showFullscreenImage(String path) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            // layoutInDisplayCutoutMode exists only from API 28, so older devices skip letting the
            // image extend into the cutout area.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                android.view.WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            // Immersive sticky flags hide the navigation bar and lay content out behind the system
            // bars; a swipe brings the bars back only temporarily.
            window.getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        ImageView fullImage = new ImageView(this);
        fullImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // decodeFile returns null when the file cannot be read or decoded, which leaves the
        // ImageView empty instead of throwing.
        fullImage.setImageBitmap(BitmapFactory.decodeFile(path));
        fullImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(fullImage);

        final LinearLayout navBar = new LinearLayout(this);
        navBar.setOrientation(LinearLayout.HORIZONTAL);
        navBar.setGravity(Gravity.CENTER);
        
        GradientDrawable navBg = new GradientDrawable();
        navBg.setColor(Color.parseColor("#99000000"));
        navBg.setCornerRadius(60f);
        navBar.setBackground(navBg);
        
        // Height and bottom margin are dp converted to pixels through density: at density 2.0 the
        // bar is 56 × 2 = 112 px tall and sits 64 × 2 = 128 px above the bottom edge. The
        // horizontal padding and corner radius are raw pixels, not dp.
        FrameLayout.LayoutParams navParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (56 * navBar.getResources().getDisplayMetrics().density));
        navParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        navParams.bottomMargin = (int) (64 * navBar.getResources().getDisplayMetrics().density);
        navBar.setLayoutParams(navParams);
        navBar.setPadding(80, 0, 80, 0);

        ImageView imgBack = new ImageView(this);
        imgBack.setImageResource(R.drawable.ic_back);
        imgBack.setColorFilter(Color.WHITE);
        imgBack.setLayoutParams(new LinearLayout.LayoutParams(
                (int) (24 * imgBack.getResources().getDisplayMetrics().density),
                (int) (24 * imgBack.getResources().getDisplayMetrics().density)
        ));

        TextView tvBack = new TextView(this);
        tvBack.setText("返回");
        tvBack.setTextColor(Color.WHITE);
        tvBack.setTextSize(16);
        tvBack.setPadding(24, 0, 0, 0);

        navBar.addView(imgBack);
        navBar.addView(tvBack);
        // The listener sits on the whole bar, so a tap on either the icon or the text reaches the
        // close listener given this dialog.
        navBar.setOnClickListener(new DialogCloseListener(dialog, 5));
        root.addView(navBar);

        // Tapping the image toggles the back bar
        fullImage.setOnClickListener(new BarToggleClickListener(navBar, 1));

        dialog.setContentView(root);
        // Key events go to a listener that receives this dialog.
        dialog.setOnKeyListener(new DialogKeyListener(1, dialog));
        dialog.show();
    }

    /**
     * Shows a thumbnail and its remove label only when customKey maps to a path whose file still
     * exists. A missing key (null) or a deleted file hides both with GONE, so they take no layout
     * space. The file is decoded at full size.
     */
    public final void updateBackgroundThumb(int ivId, int tvId, String customKey) {
        SharedPreferences sp = getSharedPreferences("app_bg_settings", MODE_PRIVATE);
        String path = sp.getString(customKey, null);
        ImageView iv = findViewById(ivId);
        TextView tv = findViewById(tvId);
        if (path != null && new File(path).exists()) {
            iv.setImageBitmap(BitmapFactory.decodeFile(path));
            iv.setVisibility(View.VISIBLE);
            tv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
        }
    }

    public final void refreshAllBackgroundThumbs() {
        // The three view pairs and preference keys must stay matched: home, tools and mine each
        // pair a thumbnail id, a remove label id and a key.
        updateBackgroundThumb(R.id.ivThumbBgHome, R.id.tvRemoveBgHome, "bg_home");
        updateBackgroundThumb(R.id.ivThumbBgTools, R.id.tvRemoveBgTools, "bg_tools");
        updateBackgroundThumb(R.id.ivThumbBgMine, R.id.tvRemoveBgMine, "bg_mine");
    }
}
