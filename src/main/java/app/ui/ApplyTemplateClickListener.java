/*
 * Applies a previewed template when tapped: it copies the template's background, font, layers,
 * canvas size and export label into the static PosterSettings fields, signals a refresh, then
 * brings TextImageActivity forward and closes the preview. Every value is fixed at construction
 * except the width and height, which sit in IntRef holders and are read only at click time, so
 * later changes to those holders are what get applied. A non-zero background resource id takes the
 * place of the background description. All settings are written before the refresh signal and
 * before the activity switch, so whatever reacts to either already sees the new template.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.example.miaotoolbox.TemplatePreviewActivity;
import com.example.miaotoolbox.TextImageActivity;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Applies the previewed template to the shared PosterSettings state and returns to
 * TextImageActivity.
 */
public final class ApplyTemplateClickListener implements View.OnClickListener {
    /**
     * Zero means backgroundDesc is stored as given; any other value is turned into an
     * android.resource URI in onClick.
     */
    public final int backgroundResId;
    public final TemplatePreviewActivity activity;
    public final String backgroundDesc;
    public final int fontResId;
    public final String fontPath;
    /**
     * Only the elements are copied into PosterSettings.items at click time; this list object
     * itself is not stored there.
     */
    public final List layers;
    /**
     * Holders rather than plain ints, so the size applied is whatever element holds when the user
     * taps, not when the listener was built.
     */
    public final Ref.IntRef targetW;
    public final Ref.IntRef targetH;
    public final String exportLabel;
    /**
     * Sent to TextImageActivity as the SHOW_APPLY_TOAST extra.
     */
    public final String templateName;

    public ApplyTemplateClickListener(int backgroundResId, TemplatePreviewActivity activity, String backgroundDesc, int fontResId, String fontPath, ArrayList layers, Ref.IntRef targetW, Ref.IntRef targetH, String exportLabel, String templateName) {
        this.backgroundResId = backgroundResId;
        this.activity = activity;
        this.backgroundDesc = backgroundDesc;
        this.fontResId = fontResId;
        this.fontPath = fontPath;
        this.layers = layers;
        this.targetW = targetW;
        this.targetH = targetH;
        this.exportLabel = exportLabel;
        this.templateName = templateName;
    }

    @Override
    public final void onClick(View view) {
        TemplatePreviewActivity templatePreviewActivity = this.activity;
        // Each captured value is checked before anything is written, so a null throws while
        // PosterSettings is still untouched.
        Intrinsics.checkNotNullParameter(templatePreviewActivity, "this$0");
        String background = this.backgroundDesc;
        Intrinsics.checkNotNullParameter(background, "$bgDesc");
        List list = this.layers;
        Intrinsics.checkNotNullParameter(list, "$layers");
        Ref.IntRef targetWidth = this.targetW;
        Intrinsics.checkNotNullParameter(targetWidth, "$targetW");
        Ref.IntRef targetHeight = this.targetH;
        Intrinsics.checkNotNullParameter(targetHeight, "$targetH");
        String label = this.exportLabel;
        Intrinsics.checkNotNullParameter(label, "$exportLabel");
        String name = this.templateName;
        Intrinsics.checkNotNullParameter(name, "$templateName");
        int resourceId = this.backgroundResId;
        if (resourceId != 0) {
            background = "android.resource://" + templatePreviewActivity.getPackageName() + "/" + resourceId;
        }
        Intrinsics.checkNotNullParameter(background, "<set-?>");
        PosterSettings.backgroundSpec = background;
        PosterSettings.fontResId = this.fontResId;
        PosterSettings.fontPath = this.fontPath;
        // The list is cleared and refilled in place rather than replaced, so code holding
        // PosterSettings.items sees the new layers.
        PosterSettings.items.clear();
        PosterSettings.items.addAll(list);
        PosterSettings.canvasWidth = targetWidth.element;
        PosterSettings.canvasHeight = targetHeight.element;
        PosterSettings.ratioLabel = label;
        // Called only after every field is set, so listeners never see a mix of old and new
        // template values.
        PosterSettings.notifyRefresh();
        Intent intent = new Intent(templatePreviewActivity, TextImageActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing TextImageActivity in the task has the screens
        // above it removed and receives this intent through onNewIntent instead of being created
        // again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("SHOW_APPLY_TOAST", name);
        templatePreviewActivity.startActivity(intent);
        // Zero for both animations makes the switch happen without a transition.
        templatePreviewActivity.overridePendingTransition(0, 0);
        // Finishing after startActivity takes the preview off the back stack, so Back does not
        // return to it.
        templatePreviewActivity.finish();
    }
}
