package app.ui;

import android.content.Intent;
import android.view.View;

import com.example.miaotoolbox.TemplatePreviewActivity;
import com.example.miaotoolbox.TextImageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies the previewed template to the shared ColorRegistry state and returns to
 * TextImageActivity.
 */
public final class TemplateExportClickListener implements View.OnClickListener {
    public final int weight;
    public final TemplatePreviewActivity activity;
    public final String backgroundDesc;
    public final int width;
    public final String height;
    public final List layers;
    public final c5.i_2 targetW;
    public final c5.i_2 targetH;
    public final String exportLabel;
    public final String templateName;

    public TemplateExportClickListener(int weight, TemplatePreviewActivity activity, String backgroundDesc, int width, String height, ArrayList layers, c5.i_2 targetW, c5.i_2 targetH, String exportLabel, String templateName) {
        this.weight = weight;
        this.activity = activity;
        this.backgroundDesc = backgroundDesc;
        this.width = width;
        this.height = height;
        this.layers = layers;
        this.targetW = targetW;
        this.targetH = targetH;
        this.exportLabel = exportLabel;
        this.templateName = templateName;
    }

    @Override
    public final void onClick(View view) {
        int defaultFlag = TemplatePreviewActivity.STABILITY;
        TemplatePreviewActivity templatePreviewActivity = this.activity;
        q4.d_2.u(templatePreviewActivity, "this$0");
        String background = this.backgroundDesc;
        q4.d_2.u(background, "$bgDesc");
        List list = this.layers;
        q4.d_2.u(list, "$layers");
        c5.i_2 targetWidth = this.targetW;
        q4.d_2.u(targetWidth, "$targetW");
        c5.i_2 targetHeight = this.targetH;
        q4.d_2.u(targetHeight, "$targetH");
        String label = this.exportLabel;
        q4.d_2.u(label, "$exportLabel");
        String name = this.templateName;
        q4.d_2.u(name, "$templateName");
        ArrayList currentLayers = PosterSettings.items;
        int resourceId = this.weight;
        if (resourceId != 0) {
            background = "android.resource://" + templatePreviewActivity.getPackageName() + "/" + resourceId;
        }
        q4.d_2.u(background, "<set-?>");
        PosterSettings.bgColorHex = background;
        PosterSettings.sizeIndex = this.width;
        PosterSettings.fontName = this.height;
        ArrayList registryLayers = PosterSettings.items;
        // The list is cleared and refilled in place rather than replaced, so code holding
        // ColorRegistry.layers sees the new layers.
        registryLayers.clear();
        registryLayers.addAll(list);
        // targetW and targetH are read at click time, so values set after this listener was built
        // are used.
        PosterSettings.canvasWidth = targetWidth.b;
        PosterSettings.canvasHeight = targetHeight.b;
        PosterSettings.ratioLabel = label;
        // Notified only after every field is set, so listeners never see a half-applied template.
        PosterSettings.notifyRefresh();
        Intent intent = new Intent(templatePreviewActivity, TextImageActivity.class);
        intent.setFlags(603979776);
        intent.putExtra("SHOW_APPLY_TOAST", name);
        templatePreviewActivity.startActivity(intent);
        // No transition animation is used. The preview then finishes, so back does not return to
        // it.
        templatePreviewActivity.overridePendingTransition(0, 0);
        templatePreviewActivity.finish();
    }
}
