/*
 * Returns the audio preview controls to their idle state when the MediaPlayer reports that
 * playback has ended. It clears the host's playing flag, restores the play label and icon, stops
 * the posted progress updates, rewinds the player, and zeroes the seek bar and the time text. All
 * of this state lives in fields of the host activity, which this listener writes to directly.
 */
package app.ui;

import android.media.MediaPlayer;

import cn.qqpg.miaotoolbox.R;

import com.example.miaotoolbox.VideoToAudioActivity;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.google.android.material.button.MaterialButton;

/**
 * 处理音频试听播放结束事件，重置控制区到可重新开始的初始状态。
 *
 * <ul>
 *   <li>播放结束后不保留播放中的控制器状态，避免按钮和进度条残留错误内容。</li>
 * </ul>
 *
 * @param activity 页面宿主，负责更新播放状态与进度控件。
 */
public final class AudioPlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    public final VideoToAudioActivity activity;

    public AudioPlaybackCompletionListener(VideoToAudioActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * 将音频播放状态重置为未播放状态。
     *
     * <p>复位包含按钮文字与图标、状态标志、进度条与当前时间显示。</p>
     *
     * <ul>
     *   <li>先更新按钮并移除进度更新任务，再回退到起点时间。</li>
     *   <li>使用参数传入的播放器回到起点。</li>
     * </ul>
     *
     * @param mediaPlayer 刚结束播放的播放器实例。
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // 播放结束后先清掉播放态，再执行常规播放器复位流程。
        activity.isPlaying = false;
        // playButton is read twice, once as a TextView for its label and once as a MaterialButton
        // for its icon; both names point to the same view.
        TextView playText = activity.playButton;
        playText.setText("试听");
        MaterialButton playButton = activity.playButton;
        playButton.setIconResource(R.drawable.ic_play_circle);
        // Removing the posted progressUpdater from playbackHandler before the reset below stops it
        // from running again once playback has ended.
        activity.playbackHandler.removeCallbacks(activity.progressUpdater);

        // 播放结束后把游标拉回起点，保证下次点击试听从起点开始。
        try {
            // Any exception from seekTo is swallowed, so the seek bar and time reset below still
            // run.
            mediaPlayer.seekTo(0);
        } catch (Exception ignored) {
        }
        ProgressBar seekBar = activity.playSeekBar;
        seekBar.setProgress(0);
        android.widget.TextView timeView = activity.currentTimeView;
        timeView.setText("00:00");
    }
}
