package app.ui;

import com.example.miaotoolbox.ImagePreviewActivity;
import kotlin.jvm.internal.Intrinsics;


/**
 * Posted task that clears the animating flag; both modes do the same thing, so either mode value gives
 * the same result.
 */
public final class ImagePreviewResetTask implements Runnable {

    public final int mode;

    public final ImagePreviewActivity activity;

    public ImagePreviewResetTask(ImagePreviewActivity imagePreviewActivity, int mode) {
        this.mode = mode;
        this.activity = imagePreviewActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.activity.setAnimating(false);
                return;
            default:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.activity.setAnimating(false);
                return;
        }
    }
}
