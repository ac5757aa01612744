/*
 * Polls a VideoView about three times a second and mirrors its position on a 0 to 100 seek bar and
 * a formatted time label. It reposts itself on the given handler after every run, including runs
 * that throw, so it keeps going until its callbacks are removed from that handler.
 */
package app.ui;

import android.os.Handler;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import kotlin.ranges.RangesKt;

import com.example.miaotoolbox.VideoToAudioActivity;
import kotlin.jvm.internal.Ref;

public final class VideoProgressUpdater implements Runnable {
    /**
     * Shared by reference with the code that created this runnable. While it is true, no update is
     * made.
     */
    public final Ref.BooleanRef seeking;
    public final Handler handler;
    public final TextView timeLabel;
    public final VideoToAudioActivity activity;
    public final SeekBar seekBar;
    public final VideoView videoView;

    public VideoProgressUpdater(VideoView videoView, Ref.BooleanRef seeking, SeekBar seekBar, TextView timeLabel, VideoToAudioActivity activity, Handler handler) {
        this.videoView = videoView;
        this.seeking = seeking;
        this.seekBar = seekBar;
        this.timeLabel = timeLabel;
        this.activity = activity;
        this.handler = handler;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            int currentPosition = videoView.getCurrentPosition();
            int duration = videoView.getDuration();
            // A zero or negative duration, e.g. before the video is prepared, would divide by
            // zero. While seeking.element is true the controls are left as they are.
            if (duration > 0 && !this.seeking.element) {
                // The long product avoids int overflow. For example, 45000 ms of 120000 gives 37,
                // and a position past the end is capped at 100.
                this.seekBar.setProgress(RangesKt.coerceAtMost((int) (currentPosition * 100L / duration), 100));
                TextView timeLabel = this.timeLabel;
                VideoToAudioActivity videoToAudioActivity = this.activity;
                videoToAudioActivity.getClass();
                timeLabel.setText(VideoToAudioActivity.formatDuration(currentPosition));
            }
        } catch (Exception unused) {
        }
        this.handler.postDelayed(this, 300L);
    }
}
