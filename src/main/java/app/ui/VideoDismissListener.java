/*
 * Teardown for the video preview dialog. When it is dismissed, the progress updater is removed
 * from its handler, playback is stopped, and the activity's view and dialog references are
 * cleared.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Handler;
import android.widget.VideoView;

import com.example.miaotoolbox.VideoToAudioActivity;

public final class VideoDismissListener implements DialogInterface.OnDismissListener {

    public final Handler progressHandler;
    public final VideoProgressUpdater progressRunnable;
    public final VideoView videoView;
    public final VideoToAudioActivity activity;

    public VideoDismissListener(Handler progressHandler, VideoProgressUpdater progressRunnable,
            VideoView videoView, VideoToAudioActivity activity) {
        this.progressHandler = progressHandler;
        this.progressRunnable = progressRunnable;
        this.videoView = videoView;
        this.activity = activity;
    }


    @Override
    public final void onDismiss(DialogInterface dialog) {
        Handler handler = progressHandler;
        VideoProgressUpdater runnable = progressRunnable;
        // Removes every queued post of this updater on the handler, so no progress update runs
        // after the dialog is gone.
        handler.removeCallbacks(runnable);
        try{
            // Any exception from stopPlayback is ignored, so the references below are still
            // cleared.
            videoView.stopPlayback();
        }catch (Exception ignored){}
        // The activity's videoView and videoPreviewDialog are set to null on every dismiss.
        activity.videoView = null;
        activity.videoPreviewDialog = null;
    }
}
