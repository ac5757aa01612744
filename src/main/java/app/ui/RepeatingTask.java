/*
 * Runs one of four self-rescheduling UI loops, chosen by kind: 11 fades click effects every
 * animation frame, 12 updates a clock every second, 13 cycles random names at a set interval, and
 * 14 polls media playback every 300 ms. Each branch casts target to the class it expects, so kind
 * and target must be paired correctly or the cast throws ClassCastException. Each loop keeps going
 * by reposting this same instance. Loops 13 and 14 stop on their own when their conditions fail. A
 * kind outside 11 to 14 does nothing and is not reposted.
 */
package app.ui;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.miaotoolbox.ClickEffectView;
import com.example.miaotoolbox.FullscreenClockActivity;
import com.example.miaotoolbox.RandomCallActivity;
import com.example.miaotoolbox.VideoToAudioActivity;

import java.util.Date;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;
import kotlin.ranges.RangesKt;

/**
 * Runnable that performs one of several scheduled actions on its target object, chosen by {@code kind}.
 */
public final class RepeatingTask implements Runnable {
    /**
     * Selects which branch of run() executes; each value expects a different target type.
     */
    public final int kind;
    /**
     * Owner whose fields each branch reads and mutates; its class must match kind.
     */
    public final Object target;

    public RepeatingTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // No default branch, so an unknown kind returns without scheduling anything.
        switch (this.kind) {
            case 11:
                ClickEffectView clickEffectView = (ClickEffectView) this.target;
                // An explicit iterator lets expired effects be removed during the loop without a
                // ConcurrentModificationException.
                Iterator<FloatingText> it = clickEffectView.effects.iterator();
                while (it.hasNext()) {
                    FloatingText next = it.next();
                    // Each frame, alpha drops by 0.02 and the text rises 3 px. An effect starting
                    // at alpha 1.0 is removed after roughly 50 frames.
                    float alpha = next.alpha - 0.02f;
                    next.alpha = alpha;
                    next.posY -= 3.0f;
                    if (alpha <= 0.0f) {
                        it.remove();
                    }
                }
                clickEffectView.invalidate();
                // Reposting ties the loop to display frames, and it keeps running even when the
                // effect list is empty.
                clickEffectView.postOnAnimation(this);
                return;
            case 12:
                FullscreenClockActivity fullscreenClockActivity = (FullscreenClockActivity) this.target;
                // A single Date feeds all three formats, so time, seconds and date always agree.
                Date date = new Date();
                TextView textView = fullscreenClockActivity.tvTime;
                if (textView == null) {
                    // Reports an unassigned lateinit view; the following throw null is never
                    // reached.
                    Intrinsics.throwUninitializedPropertyAccessException("tvTime");
                    throw null;
                }
                textView.setText(fullscreenClockActivity.timeFormat.format(date));
                TextView textView2 = fullscreenClockActivity.tvSeconds;
                if (textView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvSeconds");
                    throw null;
                }
                textView2.setText(fullscreenClockActivity.secondsFormat.format(date));
                TextView textView3 = fullscreenClockActivity.tvDate;
                if (textView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvDate");
                    throw null;
                }
                textView3.setText(fullscreenClockActivity.dateFormat.format(date));
                // A tick sound plays only while sound is on, with a nonzero soundId and an existing
                // pool.
                if (fullscreenClockActivity.isSoundEnabled) {
                    if (fullscreenClockActivity.soundId != 0) {
                        SoundPool soundPool = fullscreenClockActivity.soundPool;
                        if (soundPool != null) {
                            fullscreenClockActivity.streamId = soundPool.play(fullscreenClockActivity.soundId, 1.0f, 1.0f, 1, 0, 1.0f);
                        }
                    }
                }
                // Every 60 ticks the time block is shifted slightly to a random offset
                if (++fullscreenClockActivity.tickCount % 60 == 0) {
                    // Math.random() is in [0, 1), so each offset falls in [-15, 15) px. tickCount
                    // is incremented before the modulo, so the first shift happens on the 60th
                    // tick.
                    fullscreenClockActivity.driftX = (float) ((Math.random() * 30) - 15);
                    fullscreenClockActivity.driftY = (float) ((Math.random() * 30) - 15);
                    View view = fullscreenClockActivity.timeContainer;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("timeContainer");
                        throw null;
                    }
                    view.animate().translationX(fullscreenClockActivity.driftX).translationY(fullscreenClockActivity.driftY).setDuration(1000L).start();
                }
                // The next tick is posted unconditionally; this branch never ends the loop itself.
                fullscreenClockActivity.handler.postDelayed(this, 1000L);
                return;
            case 13:
                RandomCallActivity randomCallActivity = (RandomCallActivity) this.target;
                // If running is false or names is empty, nothing is reposted and the loop ends, so
                // restarting it means posting it again.
                if (randomCallActivity.running) {
                    if (!randomCallActivity.names.isEmpty()) {
                        TextView textView4 = randomCallActivity.tvName;
                        if (textView4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvName");
                            throw null;
                        }
                        // Picks uniformly each time, so the same name can appear twice in a row.
                        textView4.setText(CollectionsKt.random(randomCallActivity.names, Random.Default));
                        randomCallActivity.handler.postDelayed(this, randomCallActivity.intervalMillis);
                        return;
                    }
                    return;
                }
                return;
            case 14:
                VideoToAudioActivity videoToAudioActivity = (VideoToAudioActivity) this.target;
                MediaPlayer mediaPlayer = videoToAudioActivity.mediaPlayer;
                // When any of these checks fails the poll is not reposted, and the loop stops.
                if (mediaPlayer != null && videoToAudioActivity.isPlaying && !videoToAudioActivity.isUserSeeking) {
                    try {
                        int currentPosition = mediaPlayer.getCurrentPosition();
                        int duration = mediaPlayer.getDuration();
                        if (duration > 0) {
                            ProgressBar progressBar = videoToAudioActivity.playSeekBar;
                            if (progressBar == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("sbPlay");
                                throw null;
                            }
                            // The product is computed as a long to avoid int overflow. For
                            // example, 45,000 of 180,000 ms gives 25. The cap at 100 covers a
                            // position reported past the duration.
                            progressBar.setProgress(RangesKt.coerceAtMost((int) (currentPosition * 100L / duration), 100));
                            TextView textView5 = videoToAudioActivity.currentTimeView;
                            if (textView5 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvCurrentTime");
                                throw null;
                            }
                            textView5.setText(VideoToAudioActivity.formatDuration(currentPosition));
                        }
                    } catch (Exception ignored) {
                    }
                    videoToAudioActivity.playbackHandler.postDelayed(this, 300L);
                    return;
                }
                return;
        }
    }
}
