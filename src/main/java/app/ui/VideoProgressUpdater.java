package app.ui;

import android.os.Handler;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import kotlin.ranges.RangesKt;

import com.example.miaotoolbox.VideoToAudioActivity;
import kotlin.jvm.internal.Ref;

/**
 * Refreshes the seek bar and time label from the video position about every 300 ms.
 */
public final class VideoProgressUpdater implements Runnable {
    public final Ref.BooleanRef seeking;
    public final Handler handler;
    public final TextView timeLabel;
    public final VideoToAudioActivity activity;
    public final SeekBar progressBar;
    public final VideoView videoView;

    public VideoProgressUpdater(VideoView videoView, Ref.BooleanRef seeking, SeekBar seekBar, TextView textView, VideoToAudioActivity videoToAudioActivity, Handler handler) {
        this.videoView = videoView;
        this.seeking = seeking;
        this.progressBar = seekBar;
        this.timeLabel = textView;
        this.activity = videoToAudioActivity;
        this.handler = handler;
    }

    @Override // java.lang.Runnable
    public final void run() {
        VideoView videoView = this.videoView;
        try {
            int currentPosition = videoView.getCurrentPosition();
            int duration = videoView.getDuration();
            // A zero or negative duration, e.g. before the video is prepared, would divide by
            // zero. While seeking.element is true the controls are left as they are.
            if (duration > 0 && !this.seeking.element) {
                SeekBar seekBar = this.progressBar;
                // Percentage capped at 100, e.g. 45000 ms of 180000 ms gives 25.
                seekBar.setProgress(RangesKt.coerceAtMost((int) (currentPosition * 100L / duration), 100));
                TextView textView = this.timeLabel;
                VideoToAudioActivity videoToAudioActivity = this.activity;
                int i = VideoToAudioActivity.emptyFlags;
                videoToAudioActivity.getClass();
                textView.setText(VideoToAudioActivity.formatDuration(currentPosition));
            }
        } catch (Exception unused) {
        }
        // Posted again even after a failure, so polling goes on until the handler's callbacks are
        // removed.
        this.handler.postDelayed(this, 300L);
    }
}
