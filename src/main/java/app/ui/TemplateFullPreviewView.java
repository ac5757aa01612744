/*
 * Draws a template poster scaled to fit the view and centered on a black background. The poster
 * size comes through IntRef holders, so each onDraw uses whatever values they hold at draw time.
 * The poster content itself is drawn by PosterRenderer.drawPoster in poster coordinates, under a
 * translate and scale set here.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.example.miaotoolbox.TemplatePreviewActivity;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class TemplateFullPreviewView extends View {
    public final TemplatePreviewActivity activity;
    public final Ref.IntRef exportWidth;
    public final Ref.IntRef exportHeight;
    public final String bgDesc;
    public final int drawableResId;
    public final List layers;

    public TemplateFullPreviewView(TemplatePreviewActivity activity, Ref.IntRef exportWidth, Ref.IntRef exportHeight, String bgDesc, int drawableResId, ArrayList layers, String extraName, int extraIndex) {
        super(activity);
        this.activity = activity;
        this.exportWidth = exportWidth;
        this.exportHeight = exportHeight;
        this.bgDesc = bgDesc;
        this.drawableResId = drawableResId;
        this.layers = layers;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // Skips drawing until layout has given the view a nonzero size.
        if (getWidth() > 0 && getHeight() > 0) {
            canvas.drawColor(Color.BLACK);
            // Scale the template to fit the view and center it
            float scale = Math.min(((float) getWidth()) / ((float) this.exportWidth.element), ((float) getHeight()) / ((float) this.exportHeight.element));
            float offsetX = (((float) getWidth()) - (((float) this.exportWidth.element) * scale)) / 2.0f;
            float offsetY = (((float) getHeight()) - (((float) this.exportHeight.element) * scale)) / 2.0f;
            // The save and restore pair keeps the translate and scale from carrying over to later
            // drawing on this canvas.
            canvas.save();
            canvas.translate(offsetX, offsetY);
            canvas.scale(scale, scale);
            render.PosterRenderer.drawPoster(this.activity, canvas, this.exportWidth.element, this.exportHeight.element, this.bgDesc, this.drawableResId, this.layers);
            canvas.restore();
        }
    }
}
