/*
 * Supplies rounded-rectangle outlines that cover each view's full bounds. Mode 0 uses a 16 dp
 * corner radius and mode 1 a 10 dp one, both converted with the gallery activity's dpToPx. Any
 * other mode leaves the Outline unchanged.
 */
package app.ui;

import android.graphics.Outline;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.example.miaotoolbox.TemplateGalleryActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * target must be a TemplateGalleryActivity for modes 0 and 1; a mismatch throws
 * ClassCastException.
 */
public final class TemplateOutlineProvider extends ViewOutlineProvider {

    public final int mode;

    /**
     * Typed as KeyEvent.Callback, so any Activity fits the field; modes 0 and 1 cast it to
     * TemplateGalleryActivity on every call.
     */
    public final KeyEvent.Callback target;

    public TemplateOutlineProvider(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(outline, "outline");
                // Width and height are read on each call, so the rounded shape follows the view's
                // current size.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ((TemplateGalleryActivity) this.target).dpToPx(16.0f));
                break;
            case 1:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(outline, "outline");
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ((TemplateGalleryActivity) this.target).dpToPx(10.0f));
                break;
        }
    }
}
