/*
 * Runs once a MediaPlayer finishes preparing. It starts playback, moves the activity from
 * preparing to playing and switches the play button to a pause label and icon. It then shows the
 * progress row with the total duration and restarts the repeating progress updater on
 * playbackHandler.
 */
package app.ui;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import cn.qqpg.miaotoolbox.R;

import com.example.miaotoolbox.VideoToAudioActivity;
import com.google.android.material.button.MaterialButton;

import kotlin.jvm.internal.Intrinsics;
import android.os.Handler;

public final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoToAudioActivity activity;

    public PlayerPreparedListener(final VideoToAudioActivity activity) {
        this.activity = activity;
    }

    public final void onPrepared(final MediaPlayer mp) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        mp.start();
        activity.isPlayerPreparing = false;
        activity.isPlaying = true;
        // playButton is read once as a TextView for the label and again as a MaterialButton for
        // the icon; a null field throws as the uninitialized property btnPlay.
        TextView playView = activity.playButton;
        if (playView != null) {
            playView.setText("暂停");
            MaterialButton button = activity.playButton;
            if (button != null) {
                button.setIconResource(R.drawable.ic_pause_circle);
                View progressLayout = activity.playProgressLayout;
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.VISIBLE);
                    // Any failure here, including a missing tvTotalTime, is swallowed, so playback
                    // and progress updates still go on without a total time.
                    try {
                        TextView totalTime = activity.totalTimeView;
                        if (totalTime != null) {
                            totalTime.setText(VideoToAudioActivity.formatDuration((long) mp.getDuration()));
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("tvTotalTime");
                            throw null;
                        }
                    } catch (Exception e) {
                    }
                    final Handler handler = activity.playbackHandler;
                    RepeatingTask runnable = activity.progressUpdater;
                    // Removing before posting leaves a single pending copy of the updater when the
                    // player is prepared again.
                    handler.removeCallbacks(runnable);
                    handler.post(runnable);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("llPlayProgress");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("btnPlay");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("btnPlay");
            throw null;
        }
    }
}
