/*
 * Runs when the VideoView's media is prepared. It turns looping off, starts playback, hides the
 * play/pause button, shows the controls, fills in the total duration and posts the progress
 * runnable to the given handler. Progress updates are queued only at this point, so the first one
 * runs once the player is prepared and already playing. The activity, handler and runnable are
 * required to be non-null before any of this happens.
 */
package app.ui;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.miaotoolbox.VideoToAudioActivity;
import kotlin.jvm.internal.Intrinsics;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoView videoView;
    public final ImageView playPauseButton;
    public final LinearLayout controlsLayout;
    public final TextView durationText;
    public final VideoToAudioActivity activity;
    public final Handler progressHandler;
    public final VideoProgressUpdater progressRunnable;

    public VideoPreparedListener(VideoView videoView, ImageView playPauseButton, LinearLayout controlsLayout, TextView durationText, VideoToAudioActivity activity, Handler progressHandler, VideoProgressUpdater progressRunnable) {
        this.videoView = videoView;
        this.playPauseButton = playPauseButton;
        this.controlsLayout = controlsLayout;
        this.durationText = durationText;
        this.activity = activity;
        this.progressHandler = progressHandler;
        this.progressRunnable = progressRunnable;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mp) {
        TextView durationText = this.durationText;
        VideoToAudioActivity videoToAudioActivity = this.activity;
        Intrinsics.checkNotNullParameter(videoToAudioActivity, "this$0");
        Handler handler = this.progressHandler;
        Intrinsics.checkNotNullParameter(handler, "$videoProgressHandler");
        VideoProgressUpdater videoProgressUpdater = this.progressRunnable;
        Intrinsics.checkNotNullParameter(videoProgressUpdater, "$videoProgressRunnable");
        // With looping off, playback stops at the end instead of restarting.
        mp.setLooping(false);
        ImageView playPauseButton = this.playPauseButton;
        LinearLayout controlsLayout = this.controlsLayout;
        // Playback starts here automatically, so the play/pause button is not needed to begin.
        this.videoView.start();
        // The play/pause button is hidden and the controls are shown only after playback starts.
        playPauseButton.setVisibility(View.GONE);
        controlsLayout.setVisibility(View.VISIBLE);
        // Any exception from getDuration or formatDuration is swallowed. The duration text then
        // keeps its previous value, and the progress runnable is still posted.
        try {
            durationText.setText(VideoToAudioActivity.formatDuration(mp.getDuration()));
        } catch (Exception ignored) {
        }
        // post queues a single run of the runnable on the handler's thread, after playback has
        // started.
        handler.post(videoProgressUpdater);
    }
}
