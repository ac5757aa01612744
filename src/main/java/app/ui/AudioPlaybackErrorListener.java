package app.ui;

import android.media.MediaPlayer;
import android.util.Log;
import android.widget.Toast;

import com.example.miaotoolbox.VideoToAudioActivity;

/**
 * 处理试听播放过程中的异常，提示用户并复位播放控制状态。
 *
 * <ul>
 *   <li>播放失败时提示用户并调用 {@code resetPlayback} 复位播放状态。</li>
 *   <li>把错误日志写入 {@link android.util.Log}，便于定位媒体兼容性问题。</li>
 * </ul>
 *
 * @param activity 页面宿主，负责展示提示信息并重置播放器状态。
 */
public final class AudioPlaybackErrorListener implements MediaPlayer.OnErrorListener {

    public final VideoToAudioActivity activity;

    public AudioPlaybackErrorListener(VideoToAudioActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * 显示播放失败提示，并复位播放状态。
     *
     * <p>错误回调总是被视为已处理。</p>
     *
     * <ul>
     *   <li>先记录异常并提示，再调用 resetPlayback。</li>
     *   <li>返回 true 表示错误已处理，不再触发完成回调。</li>
     * </ul>
     *
     * @param mp MediaPlayer 实例。
     * @param what 媒体错误类型。
     * @param extra 具体错误码。
     * @return 始终返回 true。
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // 播放失败时记录具体编码，方便定位媒体兼容性问题。
        Log.e("VideoToAudio", "MediaPlayer 错误 what=" + what + " extra=" + extra);
        Toast.makeText(activity, "播放失败，文件可能损坏", Toast.LENGTH_SHORT).show();
        // Logs and notifies before resetting, so the player is still in its failed state when this
        // runs.
        activity.resetPlayback();
        // Returning false would make MediaPlayer call the completion listener too. True keeps the
        // reset to this path only.
        return true;
    }
}
