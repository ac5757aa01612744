/*
 * Media-scan completion listener that moves the result onto the activity's UI thread. Mode 0
 * treats payload as a Function1 callback and passes it the scanned Uri through UiTaskRunner; other
 * modes treat payload as a Bitmap and hand it to PostedTask together with the Uri.
 */
package app.ui;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;

import app.runner.UiTaskRunner;

import com.example.miaotoolbox.TextImageActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class MediaScanCallback implements MediaScannerConnection.OnScanCompletedListener {
    public final int mode;
    public final TextImageActivity activity;
    /**
     * Its type must match mode, or the cast in onScanCompleted throws ClassCastException.
     */
    public final Object payload;

    public MediaScanCallback(final TextImageActivity activity, final Object payload, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.payload = payload;
    }

    public final void onScanCompleted(final String path, final Uri uri) {
        switch(mode) {
            case 0: {
                Function1 callback = (Function1) payload;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(callback, "$callback");
                // uri is forwarded unchanged, including when the scanner reports null for a failed
                // scan.
                activity.runOnUiThread(new UiTaskRunner(callback, 11, uri));
                break;
            }
            default: {
                Bitmap bitmap = (Bitmap) payload;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(bitmap, "$bitmap");
                activity.runOnUiThread(new PostedTask(bitmap, uri, activity, 9));
                break;
            }
        }
    }
}
