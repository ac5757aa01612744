/*
 * Seek bar listener that drives a VideoView. While the user drags, it writes the time under the
 * thumb into timeView, and on release it seeks the video to the same point. Progress is read as a
 * percentage of the duration. The shared BooleanRef is true from touch start until touch stop.
 */
package app.ui;

import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.miaotoolbox.VideoToAudioActivity;
import kotlin.jvm.internal.Ref;


public final class VideoSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final VideoView videoView;

    public final TextView timeView;

    public final VideoToAudioActivity activity;

    public final Ref.BooleanRef seeking;

    public VideoSeekListener(VideoView videoView, TextView timeView, VideoToAudioActivity activity, Ref.BooleanRef seeking) {
        this.videoView = videoView;
        this.timeView = timeView;
        this.activity = activity;
        this.seeking = seeking;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            try {
                int duration = this.videoView.getDuration();
                if (duration > 0) {
                    // Casting to long before multiplying keeps duration * progress out of int
                    // overflow: 90000 at progress 40 gives 36000.
                    this.timeView.setText(VideoToAudioActivity.formatDuration(((long) duration * progress) / 100));
                }
            } catch (Exception unused) {
            }
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
        this.seeking.element = true;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Cleared before the seek, so the flag is reset even when getDuration or seekTo throws.
        this.seeking.element = false;
        try {
            int duration = videoView.getDuration();
            // No seek happens while the duration is not positive.
            if (duration <= 0 || seekBar == null) {
                return;
            }
            videoView.seekTo((int) (((long) duration * seekBar.getProgress()) / 100));
        } catch (Exception unused) {
        }
    }
}
