/*
 * Shows a web page full-screen in a WebView, built entirely in code. It hides the system bars
 * (insets controller on Android R and later, legacy UI flags before) and loads the "url" extra or
 * a fallback address. Over the page it places a thin top progress bar handed to the WebView client
 * and a floating round back button. The WebView is kept in a field so onDestroy can detach and
 * destroy it.
 */
package com.example.miaotoolbox;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import android.view.WindowManager;

import app.ui.ProgressHidingWebViewClient;
import app.ui.ScaleTouchListener;
import androidx.appcompat.app.AppCompatActivity;
import app.ui.TargetClickListener;

/**
 * 客户端内置网页容器
 */
public final class LocalWebActivity extends AppCompatActivity {

    public static final int DEFAULT_INDEX = 0;
    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On Android P and later, the layout extends into the display cutout along the short
            // edges, so the page fills the notch area.
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The window hands out the controller of its decor view, which must exist by now.
            getWindow().getDecorView();
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                // Hidden bars reappear briefly when the user swipes from the edge, then hide
                // again.
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        } else {
            // Before Android R, the layout and fullscreen flags hide both bars. IMMERSIVE_STICKY
            // makes them return only temporarily after a swipe.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            // The transparent bar colours below need this flag in order to apply.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
        final String targetUrl = getIntent().getStringExtra("url");
        // Without a url extra, the page falls back to a fixed home address.
        final String url = targetUrl != null ? targetUrl : "https://home.example";
        final float density = getResources().getDisplayMetrics().density;
        final FrameLayout rootLayout = new FrameLayout(this);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundColor(Color.WHITE);
        final ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // A 3dp strip pinned to the top.
        FrameLayout.LayoutParams pbParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (3 * density));
        pbParams.gravity = Gravity.TOP;
        progressBar.setLayoutParams(pbParams);
        progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#FF5722")));
        // A transparent track means only the filled part of the bar is visible.
        progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
        progressBar.setMax(100);
        progressBar.setProgress(0);
        final WebView injectedWebView = new WebView(this);
        injectedWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        injectedWebView.loadUrl(url);
        // The progress bar is passed to the client, which is the only shown code that can change
        // or hide it.
        injectedWebView.setWebViewClient(new ProgressHidingWebViewClient(progressBar));
        this.webView = injectedWebView;
        final WebSettings settings = injectedWebView.getSettings();
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
        }
        final FrameLayout btnBack = new FrameLayout(this);
        final GradientDrawable bg = new GradientDrawable();
        // The colour is ARGB: mostly opaque white with a faint dark 1dp outline.
        bg.setColor(Color.parseColor("#E6FFFFFF"));
        bg.setCornerRadius(50 * density);
        bg.setStroke((int) (1 * density), Color.parseColor("#1A000000"));
        btnBack.setBackground(bg);
        btnBack.setElevation(6 * density);
        // The button is 40dp square, and the 50dp corner radius is more than half its side, so it
        // draws as a circle.
        int btnSize = (int) (40 * density);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(btnSize, btnSize);
        // Offset 20dp from the side and 36dp down so it clears the top edge.
        params.gravity = Gravity.TOP | Gravity.START;
        params.setMargins((int) (20 * density), (int) (36 * density), 0, 0);
        btnBack.setLayoutParams(params);
        btnBack.setOnTouchListener(new ScaleTouchListener(11));
        // The touch listener handles the press feedback and the click listener handles the back
        // action, both given this activity or a mode number.
        btnBack.setOnClickListener(new TargetClickListener(7, this));
        final TextView tvArrow = new TextView(this);
        tvArrow.setText("←");
        tvArrow.setTextSize(22);
        tvArrow.setTextColor(Color.parseColor("#333333"));
        tvArrow.setGravity(Gravity.CENTER);
        tvArrow.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        btnBack.addView(tvArrow);
        // Children are added in order, so the progress bar and back button draw over the WebView.
        if (this.webView != null) {
            rootLayout.addView(this.webView);
        }
        rootLayout.addView(progressBar);
        rootLayout.addView(btnBack);
        setContentView(rootLayout);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        WebView wv = this.webView;
        if (wv != null) {
            // The WebView is removed from its parent before destroy, since a WebView must be
            // detached from the view hierarchy before it is destroyed.
            final ViewParent parent = wv.getParent();
            final ViewGroup parentVG = (parent instanceof ViewGroup) ? (ViewGroup) parent : null;
            if (parentVG != null) {
                parentVG.removeView(wv);
            }
            wv.stopLoading();
            wv.clearHistory();
            wv.clearCache(true);
            wv.destroy();
        }
        // Clearing the field leaves no reference to the destroyed WebView.
        this.webView = null;
    }
}
