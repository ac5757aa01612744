/*
 * Shrinks a touched view while it is pressed and animates it back to full size on release or
 * cancel, moving scaleX and scaleY together through the view's ViewPropertyAnimator. The int given
 * to the constructor selects one switch branch in onTouch, and that branch fixes the pressed
 * scale, the animation length and whether the listener consumes the gesture. The listener holds no
 * per-view state, so one instance can be attached to several views. Scaling is a drawing transform
 * around the view's pivot, so layout size and neighbouring views do not move.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.ViewPropertyAnimator;
import com.example.miaotoolbox.AboutActivity;
import com.example.miaotoolbox.AllToolsActivity;
import com.example.miaotoolbox.DanmakuActivity;
import com.example.miaotoolbox.FeedbackActivity;
import com.example.miaotoolbox.FeedbackHistoryActivity;
import com.example.miaotoolbox.ImagePreviewActivity;
import com.example.miaotoolbox.LocalWebActivity;
import com.example.miaotoolbox.SplashActivity;
import com.example.miaotoolbox.TemplateGalleryActivity;
import com.example.miaotoolbox.TemplatePreviewActivity;
import com.example.miaotoolbox.TextImageActivity;
import com.example.miaotoolbox.VideoToAudioActivity;
import java.util.LinkedHashMap;

/**
 * Gives each pressed view a shrink-on-press feedback. kind picks the scale, duration and whether the
 * touch is consumed. Ids 0 to 19 have their own case; any other value uses the default case.
 */
public final class ScaleTouchListener implements View.OnTouchListener {
    /**
     * Fixed for the listener's lifetime. Branches with the same numbers behave identically: for
     * example, kinds 0 and 2 both press to 0.9 over 100 ms and never consume.
     */
    public final int kind;

    /**
     * No range check is made, so a negative or large kind simply lands in the default branch.
     */
    public ScaleTouchListener(int kind) {
        this.kind = kind;
    }

    /**
     * Runs for each event of a gesture that reaches this view, before the view's own onTouchEvent.
     * The non-consuming kinds only get the release if something returns true for ACTION_DOWN. If
     * this listener returns false there and the view itself is not clickable, the framework stops
     * delivering that gesture to the view, and it stays shrunk.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Each branch sets this to its pressed size on down and to 1.0 on release. It is applied
        // to both axes, so the view keeps its aspect ratio.
        float scale;
        // Cases that return false let the view's own click handling still run. Cases that return
        // true consume the whole gesture, so they must call performClick themselves on release or
        // the click is lost.
        switch (this.kind) {
            case 0:
                // getAction returns the raw action value, so secondary-pointer events such as
                // ACTION_POINTER_UP match neither DOWN, UP nor CANCEL. They take the early-return
                // path, just like a move.
                int action = motionEvent.getAction();
                // Moves return here without starting an animation, so the pressed size holds for
                // as long as the finger stays down.
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        scale = 1.0f;
                    } else {
                        return false;
                    }
                } else {
                    // Kinds 0 and 2 press to 90 percent. A 200 px wide view is then drawn 180 px
                    // wide, centred on its pivot.
                    scale = 0.9f;
                }
                // Up and cancel both return to 1.0, so a finger dragged off the view still springs
                // back.
                view.animate().scaleX(scale).scaleY(scale).setDuration(100).start();
                // False keeps the normal click and long-click behaviour of the view working.
                return false;
            // Kind 1, like kind 5, presses harder, to 0.85, and uses a shorter 80 ms animation in
            // both directions.
            case 1:
                int action2 = motionEvent.getAction();
                if (action2 != MotionEvent.ACTION_DOWN) {
                    if (action2 == MotionEvent.ACTION_UP || action2 == MotionEvent.ACTION_CANCEL) {
                        scale = 1.0f;
                    } else {
                        return false;
                    }
                } else {
                    scale = 0.85f;
                }
                // Starting a new scale animation replaces one still running on the same
                // properties. A quick tap therefore animates back from wherever the shrink had
                // reached rather than finishing it first.
                view.animate().scaleX(scale).scaleY(scale).setDuration(80).start();
                return false;
            // Same scale, duration and return values as kind 0.
            case 2:
                int action3 = motionEvent.getAction();
                if (action3 != MotionEvent.ACTION_DOWN) {
                    if (action3 == MotionEvent.ACTION_UP || action3 == MotionEvent.ACTION_CANCEL) {
                        scale = 1.0f;
                    } else {
                        return false;
                    }
                } else {
                    scale = 0.9f;
                }
                view.animate().scaleX(scale).scaleY(scale).setDuration(100).start();
                return false;
            // Kinds 3, 4, 18 and 19 share this consuming pattern with a 0.95 press. All consuming
            // kinds release over 100 ms.
            case 3:
                int action4 = motionEvent.getAction();
                // This variant consumes every event. Only a real release triggers the click. A
                // cancel only restores the scale.
                if (action4 != MotionEvent.ACTION_DOWN) {
                    // Because the view's onTouchEvent never runs for the consuming kinds, the view
                    // gets no pressed state and no long-click detection. The scale animation is
                    // its only press feedback.
                    if (action4 == MotionEvent.ACTION_UP) {
                        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                        // Needed because returning true below stops the view from detecting the
                        // click on its own.
                        view.performClick();
                        return true;
                    } else if (action4 != MotionEvent.ACTION_CANCEL) {
                        // Moves are consumed as well, so no other handling sees them during the
                        // press.
                        return true;
                    } else {
                        scale = 1.0f;
                    }
                } else {
                    // Returning true for this down makes the framework send the rest of the
                    // gesture here. The release then reaches the performClick branch even when the
                    // view is not clickable.
                    scale = 0.95f;
                }
                view.animate().scaleX(scale).scaleY(scale).setDuration(100).start();
                return true;
            case 4:
                int action5 = motionEvent.getAction();
                if (action5 != MotionEvent.ACTION_DOWN) {
                    if (action5 == MotionEvent.ACTION_UP) {
                        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                        view.performClick();
                        return true;
                    } else if (action5 != MotionEvent.ACTION_CANCEL) {
                        return true;
                    } else {
                        scale = 1.0f;
                    }
                } else {
                    scale = 0.95f;
                }
                view.animate().scaleX(scale).scaleY(scale).setDuration(100).start();
                return true;
            // Same numbers as kind 1: 0.85 over 80 ms, never consuming.
            case 5:
                int action6 = motionEvent.getAction();
                if (action6 != MotionEvent.ACTION_DOWN) {
                    if (action6 == MotionEvent.ACTION_UP || action6 == MotionEvent.ACTION_CANCEL) {
                        scale = 1.0f;
                    } else {
                        return false;
                    }
                } else {
                    scale = 0.85f;
                }
                view.animate().scaleX(scale).scaleY(scale).setDuration(80).start();
                return false;
            // Kinds 6, 13 and 14 give the gentlest press, 0.96. Kind 6 animates over 80 ms, while
            // kinds 13 and 14 use 100 ms.
            case 6:
                int action7 = motionEvent.getAction();
                if (action7 != MotionEvent.ACTION_DOWN) {
                    if (action7 == MotionEvent.ACTION_UP || action7 == MotionEvent.ACTION_CANCEL) {
                        scale = 1.0f;
                    } else {
                        return false;
                    }
                } else {
                    scale = 0.96f;
                }
                view.animate().scaleX(scale).scaleY(scale).setDuration(80).start();
                return false;
            // Kind 7 presses to 0.9 like kind 0 but animates over 80 ms instead of 100.
            case 7:
                int action8 = motionEvent.getAction();
                if (action8 != MotionEvent.ACTION_DOWN) {
                    if (action8 == MotionEvent.ACTION_UP || action8 == MotionEvent.ACTION_CANCEL) {
                        scale = 1.0f;
                    } else {
                        return false;
                    }
                } else {
                    scale = 0.9f;
                }
                view.animate().scaleX(scale).scaleY(scale).setDuration(80).start();
                return false;
            case 8:
                int action9 = motionEvent.getAction();
                if (action9 != MotionEvent.ACTION_DOWN) {
                    if (action9 == MotionEvent.ACTION_UP) {
                        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                        view.performClick();
                        return true;
                    } else if (action9 != MotionEvent.ACTION_CANCEL) {
                        return true;
                    } else {
                        scale = 1.0f;
                    }
                } else {
                    scale = 0.85f;
                }
                view.animate().scaleX(scale).scaleY(scale).setDuration(100).start();
                return true;
            // Kinds 8, 9 and 10 are identical. Their 0.85 press is deeper than the 0.95 used by
            // the other consuming kinds.
            case 9:
                int action10 = motionEvent.getAction();
                if (action10 != MotionEvent.ACTION_DOWN) {
                    if (action10 == MotionEvent.ACTION_UP) {
                        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                        view.performClick();
                        return true;
                    } else if (action10 != MotionEvent.ACTION_CANCEL) {
                        return true;
                    } else {
                        scale = 1.0f;
                    }
                } else {
                    scale = 0.85f;
                }
                view.animate().scaleX(scale).scaleY(scale).setDuration(100).start();
                return true;
            case 10:
                int action11 = motionEvent.getAction();
                if (action11 != MotionEvent.ACTION_DOWN) {
                    if (action11 == MotionEvent.ACTION_UP) {
                        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                        view.performClick();
                        return true;
                    } else if (action11 != MotionEvent.ACTION_CANCEL) {
                        return true;
                    } else {
                        scale = 1.0f;
                    }
                } else {
                    scale = 0.85f;
                }
                view.animate().scaleX(scale).scaleY(scale).setDuration(100).start();
                return true;
            // Kind 11 pairs the 0.85 press with 100 ms, where kinds 1 and 5 use 80 ms.
            case 11:
                int action12 = motionEvent.getAction();
                if (action12 != MotionEvent.ACTION_DOWN) {
                    if (action12 == MotionEvent.ACTION_UP || action12 == MotionEvent.ACTION_CANCEL) {
                        scale = 1.0f;
                    } else {
                        return false;
                    }
                } else {
                    scale = 0.85f;
                }
                view.animate().scaleX(scale).scaleY(scale).setDuration(100).start();
                return false;
            case 12:
                // A view reuses one animator, and an interpolator set on it persists. The press
                // passes null so it does not inherit the overshoot from the previous release.
                OvershootInterpolator overshootInterpolator = null;
                int action13 = motionEvent.getAction();
                if (action13 != MotionEvent.ACTION_DOWN) {
                    // Moves return false without animating, so neither the shrink nor the bounce
                    // restarts while the finger slides.
                    if (action13 != MotionEvent.ACTION_UP && action13 != MotionEvent.ACTION_CANCEL) {
                        return false;
                    }
                    // The release runs longer, 180ms against the press's 80ms, and overshoots past
                    // 1.0 before settling, giving a bounce.
                    view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(180).setInterpolator(new OvershootInterpolator(1.8f)).start();
                    // Still false, so a clickable view detects the click itself while the bounce
                    // plays.
                    return false;
                }
                view.animate().scaleX(0.95f).scaleY(0.95f).setDuration(80).setInterpolator(overshootInterpolator).start();
                return false;
            case 13:
                int action14 = motionEvent.getAction();
                if (action14 != MotionEvent.ACTION_DOWN) {
                    if (action14 == MotionEvent.ACTION_UP || action14 == MotionEvent.ACTION_CANCEL) {
                        scale = 1.0f;
                    } else {
                        return false;
                    }
                } else {
                    scale = 0.96f;
                }
                view.animate().scaleX(scale).scaleY(scale).setDuration(100).start();
                return false;
            case 14:
                int action15 = motionEvent.getAction();
                if (action15 != MotionEvent.ACTION_DOWN) {
                    if (action15 == MotionEvent.ACTION_UP || action15 == MotionEvent.ACTION_CANCEL) {
                        scale = 1.0f;
                    } else {
                        return false;
                    }
                } else {
                    scale = 0.96f;
                }
                view.animate().scaleX(scale).scaleY(scale).setDuration(100).start();
                return false;
            case 15:
                int action16 = motionEvent.getAction();
                if (action16 != MotionEvent.ACTION_DOWN) {
                    // The test is inverted here: anything but up or cancel returns early, and up
                    // and cancel then share 1.0. The result matches the other non-consuming kinds,
                    // with a 0.92 press over 80 ms.
                    if (action16 != MotionEvent.ACTION_UP && action16 != MotionEvent.ACTION_CANCEL) {
                        return false;
                    }
                    scale = 1.0f;
                } else {
                    scale = 0.92f;
                }
                view.animate().scaleX(scale).scaleY(scale).setDuration(80).start();
                return false;
            // Kind 16 presses to 0.88 over 100 ms.
            case 16:
                int action17 = motionEvent.getAction();
                if (action17 != MotionEvent.ACTION_DOWN) {
                    if (action17 == MotionEvent.ACTION_UP || action17 == MotionEvent.ACTION_CANCEL) {
                        scale = 1.0f;
                    } else {
                        return false;
                    }
                } else {
                    scale = 0.88f;
                }
                view.animate().scaleX(scale).scaleY(scale).setDuration(100).start();
                return false;
            // Kind 17 has the same numbers as the default branch, 0.95 over 100 ms without
            // consuming. The two are separate code, so editing one leaves the other unchanged.
            case 17:
                int action18 = motionEvent.getAction();
                if (action18 != MotionEvent.ACTION_DOWN) {
                    if (action18 == MotionEvent.ACTION_UP || action18 == MotionEvent.ACTION_CANCEL) {
                        scale = 1.0f;
                    } else {
                        return false;
                    }
                } else {
                    scale = 0.95f;
                }
                view.animate().scaleX(scale).scaleY(scale).setDuration(100).start();
                return false;
            case 18:
                int action19 = motionEvent.getAction();
                if (action19 != MotionEvent.ACTION_DOWN) {
                    if (action19 == MotionEvent.ACTION_UP) {
                        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                        view.performClick();
                        return true;
                    } else if (action19 != MotionEvent.ACTION_CANCEL) {
                        return true;
                    } else {
                        scale = 1.0f;
                    }
                } else {
                    scale = 0.95f;
                }
                view.animate().scaleX(scale).scaleY(scale).setDuration(100).start();
                return true;
            case 19:
                int action20 = motionEvent.getAction();
                if (action20 != MotionEvent.ACTION_DOWN) {
                    if (action20 == MotionEvent.ACTION_UP) {
                        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                        view.performClick();
                        return true;
                    } else if (action20 != MotionEvent.ACTION_CANCEL) {
                        return true;
                    } else {
                        scale = 1.0f;
                    }
                } else {
                    scale = 0.95f;
                }
                view.animate().scaleX(scale).scaleY(scale).setDuration(100).start();
                return true;
            // Covers every kind not matched above, not only kind 20.
            default:
                int action21 = motionEvent.getAction();
                if (action21 != MotionEvent.ACTION_DOWN) {
                    if (action21 == MotionEvent.ACTION_UP || action21 == MotionEvent.ACTION_CANCEL) {
                        scale = 1.0f;
                    } else {
                        return false;
                    }
                } else {
                    scale = 0.95f;
                }
                view.animate().scaleX(scale).scaleY(scale).setDuration(100).start();
                // Returning false even on release lets a clickable view register the click through
                // its own handling after the scale is restored.
                return false;
        }
    }
}
