/*
 * Seek bar listener for VideoToAudioActivity. While the user drags, it previews the time under the
 * thumb. When the drag ends, it seeks the activity's MediaPlayer to that point. Progress is read
 * as a percentage, so a time is duration * progress / 100. isUserSeeking is raised on touch start
 * and cleared on touch stop. After a successful seek, progressUpdater is re-posted on
 * playbackHandler while isPlaying is set.
 */
package app.ui;

import android.media.MediaPlayer;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.miaotoolbox.VideoToAudioActivity;
import kotlin.jvm.internal.Intrinsics;


/**
 * Seek bar listener; mode 0 drives VideoToAudioActivity's MediaPlayer, and any other mode does
 * nothing.
 */
public final class MediaSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final int mode;

    /**
     * Cast to VideoToAudioActivity in mode 0; its type is not checked here, so a wrong object
     * throws ClassCastException on the first event.
     */
    public final Object target;

    public MediaSeekListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (this.mode) {
            case 0:
                // Only user drags update the label; progress changes made in code are ignored.
                if (fromUser) {
                    VideoToAudioActivity videoToAudioActivity = (VideoToAudioActivity) this.target;
                    MediaPlayer mediaPlayer = videoToAudioActivity.mediaPlayer;
                    if (mediaPlayer != null) {
                        long duration = 0;
                        try {
                            // getDuration can throw in some player states. The exception is
                            // swallowed, and duration stays 0, which skips the label update.
                            duration = mediaPlayer.getDuration();
                        } catch (Exception unused) {
                        }
                        if (duration > 0) {
                            TextView textView = videoToAudioActivity.currentTimeView;
                            if (textView != null) {
                                // Long arithmetic avoids int overflow: a duration of 200000 at
                                // progress 50 gives 100000 for formatDuration.
                                textView.setText(VideoToAudioActivity.formatDuration((duration * progress) / 100));
                                return;
                            } else {
                                // A null currentTimeView is reported as an uninitialized property
                                // named tvCurrentTime and throws.
                                Intrinsics.throwUninitializedPropertyAccessException("tvCurrentTime");
                                throw null;
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (this.mode) {
            case 0:
                ((VideoToAudioActivity) this.target).isUserSeeking = true;
                return;
            default:
                return;
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.mode) {
            case 0:
                VideoToAudioActivity videoToAudioActivity = (VideoToAudioActivity) this.target;
                // Cleared before any early return, so the flag is reset even when there is no
                // player or the seek fails.
                videoToAudioActivity.isUserSeeking = false;
                MediaPlayer mediaPlayer = videoToAudioActivity.mediaPlayer;
                if (mediaPlayer != null) {
                    long duration = 0;
                    try {
                        duration = mediaPlayer.getDuration();
                    } catch (Exception unused) {
                    }
                    if (duration <= 0 || seekBar == null) {
                        return;
                    }
                    try {
                        // Uses the same percentage as the label: progress 25 of a 60000 duration
                        // seeks to 15000.
                        mediaPlayer.seekTo((int) ((duration * seekBar.getProgress()) / 100));
                        // The drag stopped the progress poll; it starts again while audio plays.
                        if (videoToAudioActivity.isPlaying) {
                            // removeCallbacks drops any pending post of progressUpdater first, so
                            // at most one is queued after the post.
                            videoToAudioActivity.playbackHandler.removeCallbacks(videoToAudioActivity.progressUpdater);
                            videoToAudioActivity.playbackHandler.post(videoToAudioActivity.progressUpdater);
                        }
                        return;
                    } catch (Exception unused2) {
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }
}
