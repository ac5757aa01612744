package app.ui;

import com.example.miaotoolbox.ImagePreviewActivity;
import kotlin.jvm.internal.Intrinsics;


/**
 * Posted task that clears isProcessing; both modes do the same thing, so either mode value gives
 * the same result.
 */
public final class ImagePreviewResetTask implements Runnable {

    public final int mode;

    public final ImagePreviewActivity activity;

    public ImagePreviewResetTask(ImagePreviewActivity imagePreviewActivity, int i) {
        this.mode = i;
        this.activity = imagePreviewActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        ImagePreviewActivity imagePreviewActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = ImagePreviewActivity.classInit;
                Intrinsics.checkNotNullParameter(imagePreviewActivity, "this$0");
                imagePreviewActivity.setAnimating(false);
                return;
            default:
                int i3 = ImagePreviewActivity.classInit;
                Intrinsics.checkNotNullParameter(imagePreviewActivity, "this$0");
                imagePreviewActivity.setAnimating(false);
                return;
        }
    }
}
