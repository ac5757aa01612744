/*
 * Receives a chosen color as a one-argument function and applies it to a poster editor screen.
 * Kind 0 treats it as the text color: it updates the activity field, the preview text, its swatch
 * and every text layer in the shared PosterSettings, then asks PosterSettings to refresh. Any
 * other kind treats it as the background color, stores it with a hash and a hex string, and paints
 * the preview with a solid drawable.
 */
package app.ui;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.example.miaotoolbox.TextImageActivity;

import java.util.Arrays;
import java.util.Iterator;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class ColorSelectListener extends Lambda implements Function1 {
    public final int kind;
    public final TextImageActivity activity;
    public final TextView view;

    public ColorSelectListener(int kind, TextView view, TextImageActivity activity) {
        // Arity 1 tells the Kotlin lambda base class that invoke takes one argument.
        super(1);
        this.kind = kind;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                // The argument must be a Number or the cast throws ClassCastException. Both
                // branches forward it unchanged and return Unit.
                applyColor(((Number) obj).intValue());

                return unit;
            default:
                applyColor(((Number) obj).intValue());

                return unit;
        }
    }

    public final void applyColor(int color) {
        TextImageActivity textImageActivity = this.activity;
        switch (this.kind) {
            case 0:
                textImageActivity.textColor = color;

                TextView textView = textImageActivity.posterText;
                if (textView == null) {
                    // Reached when the preview text view is not set yet. The throw stops the
                    // update before the swatch, layers or shared settings change, though textColor
                    // has already been written.
                    Intrinsics.throwUninitializedPropertyAccessException("tvPosterText");

                    throw null;
                }
                textView.setTextColor(color);


                TextImageActivity.applyColorSwatch(color, view, textImageActivity);
                Iterator<TextLayer> it = PosterSettings.items.iterator();
                while (it.hasNext()) {
                    it.next().color = color;
                }
                PosterSettings.textColor = color;
                PosterSettings.notifyRefresh();
                break;
            default:
                textImageActivity.bgColor = color;


                // Integer.hashCode of an int returns the int itself, so this stores the color
                // value unchanged.
                textImageActivity.selectedTemplateHash = Integer.hashCode(color);
                String str = String.format("#%06X", Arrays.copyOf(new Object[]{Integer.valueOf(color & 16777215)}, 1));
                Intrinsics.checkNotNullExpressionValue(str, "format(...)");

                textImageActivity.backgroundSpec = str;

                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(color);

                View posterPreview = textImageActivity.posterPreview;
                if (posterPreview == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("flPosterPreview");

                    throw null;
                }
                posterPreview.setBackground(gradientDrawable);
                TextImageActivity.applyColorSwatchBorder(color, view, textImageActivity);
                break;
        }
    }
}
