/*
 * Resets the video controls when playback ends. It shows the play icon, stops the progress
 * runnable, and returns the seek bar and time text to zero.
 */
package app.ui;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final ImageView playButton;
    public final Handler progressHandler;
    public final SeekBar seekBar;
    public final VideoProgressUpdater progressRunnable;
    public final TextView timeText;

    public VideoCompletionListener(ImageView playButton, Handler progressHandler, VideoProgressUpdater progressRunnable, SeekBar seekBar, TextView timeText) {
        this.playButton = playButton;
        this.progressHandler = progressHandler;
        this.progressRunnable = progressRunnable;
        this.seekBar = seekBar;
        this.timeText = timeText;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        Handler handler = this.progressHandler;
        VideoProgressUpdater videoProgressUpdater = this.progressRunnable;
        ImageView playButton = this.playButton;
        // Switches the button back to the play icon and makes sure it is visible.
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setVisibility(View.VISIBLE);
        // Removes pending posts of the progress runnable, so a queued update cannot move the seek
        // bar off zero after the reset.
        handler.removeCallbacks(videoProgressUpdater);
        this.seekBar.setProgress(0);
        this.timeText.setText("00:00");
    }
}
