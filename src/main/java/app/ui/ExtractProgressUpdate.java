package app.ui;

import com.example.miaotoolbox.VideoToAudioActivity;

/**
 * Posted to VideoToAudioActivity's main handler with a value. Kind 1, the only one posted, shows
 * the audio extraction progress: value is the percent done.
 */
public final class ExtractProgressUpdate implements Runnable {
    public final int value;
    public final int kind;
    public final Object target;

    public ExtractProgressUpdate(int value, int kind, Object target) {
        this.value = value;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        VideoToAudioActivity activity = (VideoToAudioActivity) target;
        activity.extractProgressBar.setProgress(value);
        activity.progressTextView.setText("正在提取音频… " + value + "%");
    }
}
