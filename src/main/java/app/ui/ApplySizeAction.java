/*
 * Applies a picked export size: it turns off automatic sizing, stores the size on the activity and
 * in PosterSettings, then refreshes the size list and redraws the poster.
 */
package app.ui;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

import com.example.miaotoolbox.TextImageActivity;

import kotlin.jvm.internal.Intrinsics;
import java.util.ArrayList;

/**
 * A no-argument Kotlin lambda, and invoke always returns Unit.
 */
public final class ApplySizeAction extends Lambda implements Function0 {
    public final TextImageActivity activity;
    public final ExportSize sizeOption;

    public ApplySizeAction(TextImageActivity activity, ExportSize sizeOption) {
        super(0);
        this.activity = activity;
        this.sizeOption = sizeOption;
    }

    @Override
    public final Object invoke() {
        TextImageActivity textImageActivity = this.activity;
        // Marks the size as chosen by hand.
        textImageActivity.exportSizeAuto = false;
        textImageActivity.currentExportSize = this.sizeOption;
        PosterSettings.canvasWidth = this.sizeOption.width;
        PosterSettings.canvasHeight = this.sizeOption.height;
        // A null label fails the Kotlin null check before PosterSettings.ratioLabel is assigned.
        String ratio = this.sizeOption.label;
        Intrinsics.checkNotNullParameter(ratio, "<set-?>");
        PosterSettings.ratioLabel = ratio;
        this.activity.populateExportSizes();
        this.activity.renderPosterText();
        return Unit.INSTANCE;
    }
}
