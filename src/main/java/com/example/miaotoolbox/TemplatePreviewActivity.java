/*
 * Shows a template preview in a full-screen black dialog that sits over a transparent activity
 * with its system bars hidden. onCreate reads the template settings from Intent extras and builds
 * a list of TextLayer objects from an optional JSON array, or one fallback layer. It then works
 * out an export size and passes everything to a TemplateFullPreviewView placed in the dialog's
 * container. The same width and height holder objects go to both the preview view and the apply
 * listener. controlsShown and setControlsShown decide whether the back button, title and apply
 * button show, and captureBackgroundAndFinish snapshots the preview into the window background
 * before finishing.
 */
package com.example.miaotoolbox;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqpg.miaotoolbox.R;

import com.google.android.material.button.MaterialButton;

import androidx.appcompat.app.ActionBar;
import app.runner.UiTaskRunner;

import app.ui.DialogKeyListener;
import app.ui.ScaleTouchListener;
import app.ui.TemplatePreviewClickListener;
import app.ui.TextLayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import androidx.appcompat.app.AppCompatActivity;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import app.ui.TemplateFullPreviewView;
import app.ui.ApplyTemplateClickListener;


public final class TemplatePreviewActivity extends AppCompatActivity {
    public static final int STABILITY;
    public FrameLayout previewContainer;
    public ImageView backButton;
    public MaterialButton applyButton;
    public TextView templateNameView;
    /**
     * Starts true. The three control views follow this flag only when setControlsShown runs, so
     * code that changes it must call that method afterwards.
     */
    public boolean controlsShown = true;
    /**
     * All visible content lives in this dialog, because the activity never sets a content view of
     * its own. It is created in onCreate and dismissed in onDestroy.
     */
    public Dialog previewDialog;

    static {
        STABILITY = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // The activity window starts transparent. captureBackgroundAndFinish later replaces this
        // background with a snapshot or with black.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // From Android 11 (API 30) the WindowInsetsController hides the status and navigation
        // bars. Older versions fall back to the system UI visibility flags with sticky immersive
        // mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
            }
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        // The reference is kept in previewDialog so that onDestroy can dismiss it.
        Dialog dialog = previewDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        android.view.Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            // From API 28 the dialog window may also draw into the display cutout on the short
            // edges.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.getAttributes().layoutInDisplayCutoutMode = android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            // The dialog has its own window and decor view, so the immersive flags are applied to
            // it separately from the activity window.
            window.getDecorView().setSystemUiVisibility(
                android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        // The layout is inflated without a parent and given to the dialog. The four views below
        // are looked up in that layout, not in the activity.
        View rootView = getLayoutInflater().inflate(R.layout.activity_template_preview, null);
        dialog.setContentView(rootView);
        previewContainer = (FrameLayout) rootView.findViewById(R.id.flPreviewContainer);
        backButton = (ImageView) rootView.findViewById(R.id.ivBack);
        applyButton = (MaterialButton) rootView.findViewById(R.id.btnApplyTemplate);
        templateNameView = (TextView) rootView.findViewById(R.id.tvTemplateName);
        Intent intent = getIntent();

        // A missing string extra becomes "" or a fixed default text. Missing ints fall back to 0
        // (no background resource, no font resource), text colour to white and text size to 100.
        String templateName = intent.getStringExtra("TEMPLATE_NAME");
        if (templateName == null) {
            templateName = "";
        }
        String backgroundDesc = intent.getStringExtra("TEMPLATE_BG_DESC");
        if (backgroundDesc == null) {
            backgroundDesc = "";
        }
        int backgroundResId = intent.getIntExtra("TEMPLATE_DRAWABLE_RES_ID", 0);
        int textColor = intent.getIntExtra("TEMPLATE_TEXT_COLOR", Color.WHITE);
        float textSize = intent.getFloatExtra("TEMPLATE_TEXT_SIZE", 100.0f);
        int fontResId = intent.getIntExtra("TEMPLATE_FONT_RES_ID", 0);
        // Unlike the other strings, fontPath stays nullable and is passed on unchanged to the
        // fallback layer, the preview view and the apply listener.
        String fontPath = intent.getStringExtra("TEMPLATE_FONT_PATH");
        String layersJson = intent.getStringExtra("TEMPLATE_LAYERS_JSON");
        if (layersJson == null) {
            layersJson = "";
        }
        String previewText = intent.getStringExtra("TEMPLATE_PREVIEW_TEXT");
        if (previewText == null) {
            previewText = "开始你的创作";
        }
        // An export size of 0 means none was given. The block below resolves it.
        int exportWidth = intent.getIntExtra("TEMPLATE_EXPORT_WIDTH", 0);
        int exportHeight = intent.getIntExtra("TEMPLATE_EXPORT_HEIGHT", 0);
        String exportLabel = intent.getStringExtra("TEMPLATE_EXPORT_LABEL");
        if (exportLabel == null) {
            exportLabel = "原图尺寸";
        }

        TextView titleView = templateNameView;
        if (titleView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvTemplateName");
            throw null;
        }
        titleView.setText(templateName);

        ImageView backView = backButton;
        if (backView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivBack");
            throw null;
        }
        backView.setOnTouchListener(new ScaleTouchListener(16));

        View applyView = applyButton;
        if (applyView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnApplyTemplate");
            throw null;
        }
        // Clearing the state list animator removes the button's built-in state-driven animation.
        applyView.setStateListAnimator(null);

        View applyTouchView = applyButton;
        if (applyTouchView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnApplyTemplate");
            throw null;
        }
        applyTouchView.setOnTouchListener(new ScaleTouchListener(17));

        ArrayList layers = new ArrayList();
        // Parsing is tried only when the text starts with "[", so leading whitespace or a
        // non-array skips it. For each item, a missing field falls back to the template-wide value
        // (text, size, colour, font resource), and offsets fall back to 0. A missing or empty
        // fontPath becomes null rather than the template's fontPath.
        if (layersJson.startsWith("[")) {
            try {
                JSONArray array = new JSONArray(layersJson);
                int size = array.length();
                int i = 0;
                while (i < size) {
                    // If one item fails, for example if item 1 of 3 is not an object, the
                    // exception ends the loop and the catch below swallows it. Layer 0 is kept and
                    // the rest are lost.
                    JSONObject item = array.getJSONObject(i);
                    String layerText = item.optString("text", previewText);
                    Intrinsics.checkNotNullExpressionValue(layerText, "optString(...)");
                    float layerSize = (float) item.optDouble("textSize", textSize);
                    int layerColor = item.optInt("color", textColor);
                    float offsetX = (float) item.optDouble("offsetX", 0.0d);
                    float offsetY = (float) item.optDouble("offsetY", 0.0d);
                    int layerFontRes = item.optInt("fontResId", fontResId);
                    String layerFontPath = item.optString("fontPath", "");
                    String safeFontPath = layerFontPath.length() == 0 ? null : layerFontPath;

                    layers.add(new TextLayer(layerText, layerSize, layerColor, offsetX, offsetY, layerFontRes, safeFontPath));
                    i++;
                }
            } catch (Exception ignored) {
            }
        }
        // This runs when nothing was parsed: no JSON, an empty array, or a failing first item. It
        // builds a single layer from the template-wide values at offset (0, 0).
        if (layers.isEmpty()) {
            layers.add(new TextLayer(previewText, textSize, textColor, 0.0f, 0.0f, fontResId, fontPath));
        }

        // The export size defaults to 1080x1080. Explicit extras win only if both are positive, so
        // 1920 with a height of 0 is ignored. Next comes the size of the background resource, then
        // a local file given as "/..." or "file:...".
        Ref.IntRef exportWidthHolder = new Ref.IntRef();
        exportWidthHolder.element = 1080;
        Ref.IntRef exportHeightHolder = new Ref.IntRef();
        exportHeightHolder.element = 1080;
        if (exportWidth > 0 && exportHeight > 0) {
            exportWidthHolder.element = exportWidth;
            exportHeightHolder.element = exportHeight;
        } else if (backgroundResId != 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds reads only the image dimensions without allocating pixels. If
            // decoding fails, outWidth is not positive and the default stays.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), backgroundResId, options);
            if (options.outWidth > 0) {
                exportWidthHolder.element = options.outWidth;
                exportHeightHolder.element = options.outHeight;
            }
        } else if (backgroundDesc.startsWith("/") || backgroundDesc.startsWith("file:")) {
            // Only the "file:" prefix is removed, so "file:/data/x.png" becomes "/data/x.png".
            String path = StringsKt.removePrefix(backgroundDesc, "file:");
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth > 0) {
                exportWidthHolder.element = options.outWidth;
                exportHeightHolder.element = options.outHeight;
            }
        }

        TemplateFullPreviewView previewView = new TemplateFullPreviewView(this, exportWidthHolder, exportHeightHolder,
            backgroundDesc, backgroundResId, layers, fontPath, fontResId);
        FrameLayout container = previewContainer;
        if (container == null) {
            Intrinsics.throwUninitializedPropertyAccessException("flPreviewContainer");
            throw null;
        }
        container.addView(previewView, new FrameLayout.LayoutParams(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.MATCH_PARENT));

        previewView.setOnClickListener(new TemplatePreviewClickListener(this, 0));

        if (backButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivBack");
            throw null;
        }
        backButton.setOnClickListener(new TemplatePreviewClickListener(this, 1));

        View applyClickView = applyButton;
        if (applyClickView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnApplyTemplate");
            throw null;
        }
        // The apply listener receives the same layer list and the same size holder objects that
        // the preview view got.
        applyClickView.setOnClickListener(new ApplyTemplateClickListener(backgroundResId, this, backgroundDesc, fontResId, fontPath,
            layers, exportWidthHolder, exportHeightHolder, exportLabel, templateName));

        // While the dialog is showing it has input focus, so key presses reach this listener
        // rather than the activity.
        dialog.setOnKeyListener(new DialogKeyListener(3, this));
        dialog.show();

        // controlsShown starts true, so the controls are shown at once, without a fade.
        setControlsShown(false);
    }

    /**
     * Applies controlsShown to the back button, title and apply button. The argument picks a 200
     * ms fade or an immediate change. INVISIBLE keeps the views' layout space.
     */
    public final void setControlsShown(boolean animate) {
        boolean shown = controlsShown;
        float alpha = shown ? 1.0f : 0.0f;
        int visibility = shown ? View.VISIBLE : View.INVISIBLE;
        // The list is rebuilt on each call from the current field values.
        for (View view : CollectionsKt.listOf(new View[]{backButton, templateNameView, applyButton})) {
            if (animate) {
                // When fading out, visibility is not changed here; only alpha animates toward 0.
                view.animate().alpha(alpha).setDuration(200L).withEndAction(new UiTaskRunner(this, 10, view)).start();
                // When showing, visibility becomes VISIBLE at once, so the fade-in from the
                // current alpha can be seen.
                if (controlsShown) {
                    view.setVisibility(View.VISIBLE);
                }
            } else {
                view.setAlpha(alpha);
                view.setVisibility(visibility);
            }
            // Clickable and enabled follow the flag immediately, even while a fade runs, so fading
            // controls stop taking taps at once.
            view.setClickable(controlsShown);
            view.setEnabled(controlsShown);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The dialog's window belongs to this activity and goes with it.
        previewDialog.dismiss();
    }

    @Override
    public final void finish() {
        super.finish();
        // This runs right after super.finish(), so passing 0 and 0 removes the exit transition
        // animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Draws the container into a bitmap the size of the container and sets it as the activity
     * window's background. A 1080x2400 container needs 1080*2400*4 = 10,368,000 bytes. A container
     * with zero size, or any Throwable such as running out of memory, gives a black background
     * instead. finish() runs in every case.
     */
    public final void captureBackgroundAndFinish() {
        try {
            FrameLayout container = previewContainer;
            if (container == null) {
                Intrinsics.throwUninitializedPropertyAccessException("flPreviewContainer");
                throw null;
            }
            int width = container.getWidth();
            if (previewContainer == null) {
                Intrinsics.throwUninitializedPropertyAccessException("flPreviewContainer");
                throw null;
            }
            int height = previewContainer.getHeight();
            if (width > 0 && height > 0) {
                Bitmap capture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Intrinsics.checkNotNullExpressionValue(capture, "createBitmap(...)");
                Canvas canvas = new Canvas(capture);
                FrameLayout drawContainer = previewContainer;
                if (drawContainer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("flPreviewContainer");
                    throw null;
                }
                // draw renders the container and its children, including the preview view, onto
                // the bitmap.
                drawContainer.draw(canvas);
                android.graphics.drawable.BitmapDrawable drawable = new android.graphics.drawable.BitmapDrawable(getResources(), capture);
                getWindow().setBackgroundDrawable(drawable);
            } else {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            }
        } catch (Throwable ignored) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
        finish();
    }
}
