/*
 * MediaPlayer error handler for the video preview dialog. It logs the what and extra codes, shows
 * a failure toast, stops the progress updates and dismisses the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.example.miaotoolbox.VideoToAudioActivity;

public final class VideoErrorListener implements MediaPlayer.OnErrorListener{

    public final VideoToAudioActivity activity;
    public final Handler progressHandler;
    public final VideoProgressUpdater progressRunnable;
    public final Dialog dialog;

    public VideoErrorListener(VideoToAudioActivity activity, Handler progressHandler,
            VideoProgressUpdater progressRunnable, Dialog dialog) {
        this.activity = activity;
        this.progressHandler = progressHandler;
        this.progressRunnable = progressRunnable;
        this.dialog = dialog;
    }

    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        Log.e("VideoToAudio", "VideoView 错误 what=" + what + " extra=" + extra);
        Toast.makeText(activity, "视频播放失败", Toast.LENGTH_SHORT).show();
        // Progress posts are removed before dismissing, so none run against a player that has
        // failed.
        progressHandler.removeCallbacks(progressRunnable);
        dialog.dismiss();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call its
        // completion listener.
        return true;
    }

}
