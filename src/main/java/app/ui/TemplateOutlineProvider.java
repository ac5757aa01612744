package app.ui;

import android.graphics.Outline;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.example.miaotoolbox.TemplateGalleryActivity;
import com.google.android.material.chip.Chip;

/**
 * target's type depends on mode. It must be a TemplateGalleryActivity for 0 and 1 and a Chip for
 * anything else; a mismatch throws ClassCastException.
 */
public final class TemplateOutlineProvider extends ViewOutlineProvider {

    public final int mode;

    public final KeyEvent.Callback target;

    public TemplateOutlineProvider(KeyEvent.Callback callback, int mode) {
        this.mode = mode;
        this.target = callback;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        switch (this.mode) {
            case 0:
                q4.d_2.u(view, "view");
                q4.d_2.u(outline, "outline");
                // Mode 0 rounds corners by 16dp and mode 1 by 10dp. Both cover the view's full
                // current size.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ((TemplateGalleryActivity) this.target).dpToPx(16.0f));
                break;
            case 1:
                q4.d_2.u(view, "view");
                q4.d_2.u(outline, "outline");
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ((TemplateGalleryActivity) this.target).dpToPx(10.0f));
                break;
            default:
                d3.d_2 drawable = ((Chip) this.target).f;
                if (drawable != null) {
                    drawable.getOutline(outline);
                    break;
                } else {
                    // With no drawable, a zero-alpha outline keeps the chip from casting a shadow.
                    outline.setAlpha(0.0f);
                    break;
                }
        }
    }
}
