package app.ui;

import android.graphics.Canvas;
import android.view.View;

import com.example.miaotoolbox.TemplateGalleryActivity;
import com.example.miaotoolbox.TemplatePreviewActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Draws a template preview on a black background, scaled uniformly to fit the view and centred.
 */
public final class TemplateFullPreviewView extends View {
    public final TemplatePreviewActivity activity;
    public final Ref.IntRef sizeX;
    public final Ref.IntRef sizeY;
    public final String name;
    public final int selected;
    public final List options;

    public TemplateFullPreviewView(TemplatePreviewActivity activity, Ref.IntRef sizeX, Ref.IntRef sizeY, String name, int selected, ArrayList options, String extraName, int extraIndex) {
        super(activity);
        this.activity = activity;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.name = name;
        this.selected = selected;
        this.options = options;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // Drawing is skipped until layout gives a non-zero size; a zero side would make the scale
        // factor zero.
        if (getWidth() > 0 && getHeight() > 0) {
            canvas.drawColor(-16777216);
            // Scale the template to fit the view and center it
            float min = Math.min(((float) getWidth()) / ((float) this.sizeX.element), ((float) getHeight()) / ((float) this.sizeY.element));
            // Example: a 1000x500 view with both size values at 500 gives scale min(2, 1) = 1, a
            // 250 px left offset and no top offset.
            float width = (((float) getWidth()) - (((float) this.sizeX.element) * min)) / 2.0f;
            float height = (((float) getHeight()) - (((float) this.sizeY.element) * min)) / 2.0f;
            // The save and restore calls keep the translate and scale from affecting later drawing
            // on this canvas.
            canvas.save();
            canvas.translate(width, height);
            canvas.scale(min, min);
            LinkedHashMap templates = TemplateGalleryActivity.templateCache;
            render.PosterRenderer.drawPoster(this.activity, canvas, this.sizeX.element, this.sizeY.element, this.name, this.selected, this.options);
            canvas.restore();
        }
    }
}
