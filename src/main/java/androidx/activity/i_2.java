package androidx.activity;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.z1_2;

import com.example.miaotoolbox.ClickEffectView;
import com.example.miaotoolbox.FullscreenClockActivity;
import com.example.miaotoolbox.RandomCallActivity;
import com.example.miaotoolbox.VideoToAudioActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.luck.picture.lib.magical.MagicalView;
import com.luck.picture.lib.photoview.PhotoView;

import app.view.u0_2;

import java.util.Date;
import java.util.Iterator;
import java.util.WeakHashMap;

import app.ui.FloatingText;

/**
 * Runnable that performs one of several scheduled actions on its target object, chosen by {@code type}.
 */
public final class i_2 implements Runnable {
    /**
     * Selects which branch of run() executes; each value expects a different target type in
     * typeForSwitch.
     */
    public final int type;
    /**
     * Target of the action, cast in run() to the type its branch expects; a mismatched pairing
     * fails with ClassCastException.
     */
    public final Object typeForSwitch;

    public i_2(int type, Object typeForSwitch) {
        this.type = type;
        this.typeForSwitch = typeForSwitch;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int various = this.type;
        Object obj = this.typeForSwitch;
        switch (various) {
            case 0:
                try {
                    // Only two failures are swallowed, each matched by exact message text: acting
                    // after state was saved, and a host whose callback is already gone. Any other
                    // exception, or a reworded message, is rethrown.
                    ComponentActivity.n((ComponentActivity) obj);
                    return;
                } catch (IllegalStateException e) {
                    if (TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        return;
                    } else {
                        throw e;
                    }
                } catch (NullPointerException e) {
                    if (TextUtils.equals(
                            e.getMessage(),
                            "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        return;
                    } else {
                        throw e;
                    }
                }
            case 1:
                e.b_2 drawable = (e.b_2) obj;
                drawable.a(true);
                drawable.invalidateSelf();
                return;
            case 2:
                z1_2 widget = (z1_2) obj;
                widget.m = null;
                widget.drawableStateChanged();
                return;
            case 3:
                Toolbar toolbar = (Toolbar) obj;
                ActionMenuView actionMenuView = toolbar.b;
                if (actionMenuView != null) {
                    androidx.appcompat.widget.ActionMenuPresenter actionMenuPresenter = actionMenuView.u;
                    if (actionMenuPresenter != null) {
                        actionMenuPresenter.l();
                    }
                }
                return;
            case 4:
                n0.g_2 helper = (n0.g_2) obj;
                // The flag p keeps this runnable reposting each frame; clearing it ends the loop
                // at the next run.
                if (helper.p) {
                    // On the first run after a start, the scroller's timestamps are reset to now.
                    // This gives the elapsed-time step below a valid base.
                    if (helper.n) {
                        helper.n = false;
                        n0.a_2 scroller = helper.b;
                        scroller.getClass();
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        scroller.e = currentAnimationTimeMillis;
                        scroller.g = -1L;
                        scroller.f = currentAnimationTimeMillis;
                        scroller.h = 0.5f;
                    }
                    n0.a_2 scroller2 = helper.b;
                    boolean ended = false;
                    // The value g stays -1 until an end is set. While it is not positive, the time
                    // check is skipped and scrolling is not treated as ended.
                    if (scroller2.g > 0) {
                        long currentTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        long endTime = scroller2.g;
                        if (currentTimeMillis > scroller2.i + endTime) {
                            ended = true;
                        }
                    }
                    if (!ended && helper.f()) {
                        // Once per scroll, an ACTION_CANCEL (action 3) is sent to the view so it
                        // drops the touch gesture it was tracking before programmatic scrolling
                        // takes over.
                        if (helper.o) {
                            helper.o = false;
                            long now = SystemClock.uptimeMillis();
                            MotionEvent cancelEvent =
                                    MotionEvent.obtain(now, now, 3, 0.0f, 0.0f, 0);
                            helper.d.onTouchEvent(cancelEvent);
                            cancelEvent.recycle();
                        }
                        n0.a_2 scroller3 = helper.b;
                        // The value f is the last step time; zero means the timestamps were never
                        // initialised.
                        if (scroller3.f == 0) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentAnimationTimeMillis2 = AnimationUtils.currentAnimationTimeMillis();
                        float value = scroller3.a(currentAnimationTimeMillis2);
                        long elapsed = currentAnimationTimeMillis2 - scroller3.f;
                        scroller3.f = currentAnimationTimeMillis2;
                        // The factor -4v^2 + 4v peaks at 1 when v is 0.5. For example, v = 0.5,
                        // elapsed = 16 ms and d = 0.5 give 1 * 16 * 0.5 = 8 px. The int cast
                        // truncates fractions.
                        float delta = ((((-4.0f) * value) * value) + (4.0f * value)) * elapsed * scroller3.d;
                        helper.r.scrollListBy((int) delta);
                        WeakHashMap viewMap = u0_2.a;
                        helper.d.postOnAnimation(this);
                        return;
                    }
                    helper.p = false;
                    return;
                }
                return;
            case 5:
                ((r0.f_2) obj).p(0);
                return;
            case 6:
                a1.d_2.n(obj);
                SystemClock.uptimeMillis();
                throw null;
            case 8:
                androidx.viewpager2.adapter.e_2 adapter = (androidx.viewpager2.adapter.e_2) obj;
                adapter.k = false;
                adapter.s();
                return;
            case 9:
                com.bumptech.glide.p requestHolder = (com.bumptech.glide.p) obj;
                requestHolder.d.e(requestHolder);
                return;
            case 10:
                p1.c_2 consumer = (p1.c_2) obj;
                // This loop has no exit, so this task holds its thread for as long as the thread
                // lives.
                while (true) {
                    try {
                        p1.b_2 job = (p1.b_2) consumer.c.remove();
                        consumer.b(job);
                    } catch (InterruptedException ignored) {
                        Thread.currentThread().interrupt();
                    }
                }
            case 11:
                ClickEffectView clickEffectView = (ClickEffectView) obj;
                // Removal goes through the iterator so the list can shrink during the walk without
                // a ConcurrentModificationException.
                Iterator<FloatingText> it = clickEffectView.effects.iterator();
                while (it.hasNext()) {
                    FloatingText next = it.next();
                    // Each frame lowers alpha by 0.02 and raises the text by 3 px. A text starting
                    // at alpha 1.0 disappears after about 50 frames and about 150 px.
                    float alpha = next.alpha - 0.02f;
                    next.alpha = alpha;
                    next.posY -= 3.0f;
                    if (alpha <= 0.0f) {
                        it.remove();
                    }
                }
                clickEffectView.invalidate();
                // This reposts every frame, even when the list is empty.
                clickEffectView.postOnAnimation(this);
                return;
            case 12:
                FullscreenClockActivity fullscreenClockActivity = (FullscreenClockActivity) obj;
                int state = FullscreenClockActivity.initialState;
                fullscreenClockActivity.getClass();
                Date date = new Date();
                TextView textView = fullscreenClockActivity.tvTime;
                if (textView == null) {
                    q4.d_2.f0("tvTime");
                    throw null;
                }
                textView.setText(fullscreenClockActivity.timeFormat.format(date));
                TextView textView2 = fullscreenClockActivity.tvSeconds;
                if (textView2 == null) {
                    q4.d_2.f0("tvSeconds");
                    throw null;
                }
                textView2.setText(fullscreenClockActivity.secondsFormat.format(date));
                TextView textView3 = fullscreenClockActivity.tvDate;
                if (textView3 == null) {
                    q4.d_2.f0("tvDate");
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
                if (++fullscreenClockActivity.unusedIndex % 60 == 0) {
                    // The offset is uniform in [-15, 15) px on each axis and is animated over one
                    // second.
                    fullscreenClockActivity.touchStartX = (float) ((Math.random() * 30) - 15);
                    fullscreenClockActivity.touchStartY = (float) ((Math.random() * 30) - 15);
                    View view = fullscreenClockActivity.timeContainer;
                    if (view == null) {
                        q4.d_2.f0("timeContainer");
                        throw null;
                    }
                    view.animate().translationX(fullscreenClockActivity.touchStartX).translationY(fullscreenClockActivity.touchStartY).setDuration(1000L).start();
                }
                // This reschedules itself roughly once per second, so the counter above advances
                // once per tick.
                fullscreenClockActivity.handler.postDelayed(this, 1000L);
                return;
            case 13:
                RandomCallActivity randomCallActivity = (RandomCallActivity) obj;
                if (randomCallActivity.running) {
                    // Rescheduling stops when running is off or the list is empty; an update
                    // starts the cycle again.
                    if (!randomCallActivity.names.isEmpty()) {
                        TextView textView4 = randomCallActivity.tvName;
                        if (textView4 == null) {
                            q4.d_2.f0("tvName");
                            throw null;
                        }
                        textView4.setText((CharSequence) r4.j_2.A0(randomCallActivity.names, d5.e_2.b));
                        // The value intervalSeconds goes to postDelayed, which reads its delay in
                        // milliseconds.
                        randomCallActivity.handler.postDelayed(this, randomCallActivity.intervalSeconds);
                        return;
                    }
                    return;
                }
                return;
            case 14:
                VideoToAudioActivity videoToAudioActivity = (VideoToAudioActivity) obj;
                MediaPlayer mediaPlayer = videoToAudioActivity.mediaPlayer;
                // Polling happens only during active, unpaused playback. Otherwise the chain ends
                // and nothing is reposted.
                if (mediaPlayer != null && videoToAudioActivity.isPlaying && !videoToAudioActivity.isPaused) {
                    try {
                        int currentPosition = mediaPlayer.getCurrentPosition();
                        int duration = mediaPlayer.getDuration();
                        // The positive-duration guard prevents division by zero. For example,
                        // 45000 ms of 180000 ms gives progress 25.
                        if (duration > 0) {
                            ProgressBar progressBar = ((VideoToAudioActivity) obj).playSeekBar;
                            if (progressBar == null) {
                                q4.d_2.f0("sbPlay");
                                throw null;
                            }
                            progressBar.setProgress(k4.c_2.s((currentPosition * 100) / duration, 100));
                            TextView textView5 = ((VideoToAudioActivity) obj).currentTimeView;
                            if (textView5 == null) {
                                q4.d_2.f0("tvCurrentTime");
                                throw null;
                            }
                            textView5.setText(VideoToAudioActivity.formatDuration(currentPosition));
                        }
                    } catch (Exception ignored) {
                    }
                    // Errors thrown while reading the player are dropped above, so the 300 ms poll
                    // continues regardless.
                    videoToAudioActivity.playbackHandler.postDelayed(this, 300L);
                    return;
                }
                return;
            case 15:
                z2.e_2 settler = (z2.e_2) obj;
                // Clearing c before the check lets settler.a(...) schedule this runnable again
                // while the drag helper is still settling.
                settler.c = false;
                v.a_2 behavior = settler.e;
                r0.f_2 dragHelper = ((BottomSheetBehavior) behavior).O;
                if (dragHelper != null && dragHelper.g()) {
                    settler.a(settler.b);
                    return;
                }
                // Once settling has finished, K(b) is applied only if N is still 2.
                if (((BottomSheetBehavior) behavior).N == 2) {
                    ((BottomSheetBehavior) behavior).K(settler.b);
                }
                return;
            case 16:
                View view2 = ((TextInputLayout) obj).d.h;
                view2.performClick();
                view2.jumpDrawablesToCurrentState();
                return;
            case 17:
                v3.q_2 previewFragment = (v3.q_2) obj;
                w3.c_2 photoPageAdapter = previewFragment.h0;
                int index = previewFragment.l0;
                x3.b_2 pageItem = photoPageAdapter.r(index);
                if (pageItem != null) {
                    f4.a_2 info = photoPageAdapter.s(index);
                    // FIT_CENTER is used only when t and u are both 0; any other value gives
                    // CENTER_CROP.
                    pageItem.z.setScaleType(info.t == 0 && info.u == 0 ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
                    return;
                }
                return;
            case 18:
                x3.n_2 playerFragment = (x3.n_2) obj;
                long position = playerFragment.K.getCurrentPosition();
                String text = o4.a_2.b(position);
                TextView textView6 = playerFragment.G;
                CharSequence text2 = textView6.getText();
                // The view is written only when the formatted text changes, so the progress bar
                // also updates at most once per displayed second.
                if (!TextUtils.equals(text, text2)) {
                    textView6.setText(text);
                    // Within the last second, the bar is set to the full duration so it ends flush
                    // at the end.
                    playerFragment.H.setProgress(((long) playerFragment.K.getDuration()) - position > 1000 ? (int) position : playerFragment.K.getDuration());
                }
                // The next tick lands on the next whole second of playback. For example, position
                // 2350 ms gives a delay of 650 ms.
                playerFragment.C.postDelayed(this, 1000 - (position % 1000));
                return;
            case 19:
                d4.b_2 item = (d4.b_2) obj;
                d4.b_2.a(item);
                item.c = false;
                return;
            case 20:
                MagicalView magicalView = (MagicalView) obj;
                // The transition must begin before the size and translation changes below so that
                // they animate over 250 ms.
                TransitionManager.beginDelayedTransition((ViewGroup) magicalView.q.getParent(), new TransitionSet().setDuration(250).addTransition(new ChangeBounds()).addTransition(new ChangeTransform()).addTransition(new ChangeImageTransform()));
                v3.q_2 fragment = ((v3.m) magicalView.x).c;
                // When p0 is set, the size is looked up for index l0 + 1 instead of l0.
                j4.e_2 size = j4.a_2.a(fragment.p0 ? fragment.l0 + 1 : fragment.l0);
                if (size != null) {
                    x3.b_2 pageItem2 = fragment.h0.r(fragment.g0.getCurrentItem());
                    if (pageItem2 != null) {
                        PhotoView imageView = pageItem2.z;
                        imageView.getLayoutParams().width = size.d;
                        imageView.getLayoutParams().height = size.e;
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                }
                // Translation is reset to zero before the values from c to f are reapplied through
                // s.
                magicalView.q.setTranslationX(0.0f);
                magicalView.q.setTranslationY(0.0f);
                magicalView.s.g(magicalView.f);
                magicalView.s.d(magicalView.e);
                magicalView.s.f(magicalView.d);
                magicalView.s.e(magicalView.c);
                magicalView.b(true);
                return;
            case 21:
                n4.b_2 task = (n4.b_2) obj;
                Log.e("ThreadUtils", "onCancel: " + Thread.currentThread());
                task.c();
                return;
            default:
                a1.d_2.n(obj);
                throw null;
        }
    }
}
