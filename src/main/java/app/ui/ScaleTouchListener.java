package app.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.OvershootInterpolator;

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
 * Gives each pressed view a shrink-on-press feedback. id picks the scale, duration and whether the
 * touch is consumed. Ids 0 to 19 have their own case; any other value uses the default case.
 */
public final class ScaleTouchListener implements View.OnTouchListener {
    public final int id;

    public ScaleTouchListener(int i) {
        this.id = i;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        float f2;
        // Cases that return false let the view's own click handling still run. Cases that return
        // true consume the whole gesture, so they must call performClick themselves on release or
        // the click is lost.
        switch (this.id) {
            case 0:
                int i2 = AboutActivity.DEFAULT_INDEX;
                int action = motionEvent.getAction();
                if (action != 0) {
                    if (action == 1 || action == 3) {
                        f2 = 1.0f;
                    } else {
                        return false;
                    }
                } else {
                    f2 = 0.9f;
                }
                // Up and cancel both return to 1.0, so a finger dragged off the view still springs
                // back.
                view.animate().scaleX(f2).scaleY(f2).setDuration(100).start();
                // False keeps the normal click and long-click behaviour of the view working.
                return false;
            case 1:
                int i3 = AllToolsActivity.DEFAULT_INDEX;
                int action2 = motionEvent.getAction();
                if (action2 != 0) {
                    if (action2 == 1 || action2 == 3) {
                        f2 = 1.0f;
                    } else {
                        return false;
                    }
                } else {
                    f2 = 0.85f;
                }
                view.animate().scaleX(f2).scaleY(f2).setDuration(80).start();
                return false;
            case 2:
                int action3 = motionEvent.getAction();
                if (action3 != 0) {
                    if (action3 == 1 || action3 == 3) {
                        f2 = 1.0f;
                    } else {
                        return false;
                    }
                } else {
                    f2 = 0.9f;
                }
                view.animate().scaleX(f2).scaleY(f2).setDuration(100).start();
                return false;
            case 3:
                int i4 = DanmakuActivity.STABLE;
                int action4 = motionEvent.getAction();
                // This variant consumes every event. Only a real release triggers the click. A
                // cancel only restores the scale.
                if (action4 != 0) {
                    if (action4 == 1) {
                        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                        // Needed because returning true below stops the view from detecting the
                        // click on its own.
                        view.performClick();
                        return true;
                    } else if (action4 != 3) {
                        // Moves are consumed as well, so no other handling sees them during the
                        // press.
                        return true;
                    } else {
                        f2 = 1.0f;
                    }
                } else {
                    f2 = 0.95f;
                }
                view.animate().scaleX(f2).scaleY(f2).setDuration(100).start();
                return true;
            case 4:
                int i5 = DanmakuActivity.STABLE;
                int action5 = motionEvent.getAction();
                if (action5 != 0) {
                    if (action5 == 1) {
                        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                        view.performClick();
                        return true;
                    } else if (action5 != 3) {
                        return true;
                    } else {
                        f2 = 1.0f;
                    }
                } else {
                    f2 = 0.95f;
                }
                view.animate().scaleX(f2).scaleY(f2).setDuration(100).start();
                return true;
            case 5:
                int i6 = FeedbackActivity.DEFAULT_FLAG;
                int action6 = motionEvent.getAction();
                if (action6 != 0) {
                    if (action6 == 1 || action6 == 3) {
                        f2 = 1.0f;
                    } else {
                        return false;
                    }
                } else {
                    f2 = 0.85f;
                }
                view.animate().scaleX(f2).scaleY(f2).setDuration(80).start();
                return false;
            case 6:
                int i7 = FeedbackActivity.DEFAULT_FLAG;
                int action7 = motionEvent.getAction();
                if (action7 != 0) {
                    if (action7 == 1 || action7 == 3) {
                        f2 = 1.0f;
                    } else {
                        return false;
                    }
                } else {
                    f2 = 0.96f;
                }
                view.animate().scaleX(f2).scaleY(f2).setDuration(80).start();
                return false;
            case 7:
                int i8 = FeedbackHistoryActivity.DEFAULT_FLAG;
                int action8 = motionEvent.getAction();
                if (action8 != 0) {
                    if (action8 == 1 || action8 == 3) {
                        f2 = 1.0f;
                    } else {
                        return false;
                    }
                } else {
                    f2 = 0.9f;
                }
                view.animate().scaleX(f2).scaleY(f2).setDuration(80).start();
                return false;
            case 8:
                int i9 = ImagePreviewActivity.DEFAULT_VALUE;
                int action9 = motionEvent.getAction();
                if (action9 != 0) {
                    if (action9 == 1) {
                        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                        view.performClick();
                        return true;
                    } else if (action9 != 3) {
                        return true;
                    } else {
                        f2 = 1.0f;
                    }
                } else {
                    f2 = 0.85f;
                }
                view.animate().scaleX(f2).scaleY(f2).setDuration(100).start();
                return true;
            case 9:
                int i10 = ImagePreviewActivity.DEFAULT_VALUE;
                int action10 = motionEvent.getAction();
                if (action10 != 0) {
                    if (action10 == 1) {
                        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                        view.performClick();
                        return true;
                    } else if (action10 != 3) {
                        return true;
                    } else {
                        f2 = 1.0f;
                    }
                } else {
                    f2 = 0.85f;
                }
                view.animate().scaleX(f2).scaleY(f2).setDuration(100).start();
                return true;
            case 10:
                int i11 = ImagePreviewActivity.DEFAULT_VALUE;
                int action11 = motionEvent.getAction();
                if (action11 != 0) {
                    if (action11 == 1) {
                        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                        view.performClick();
                        return true;
                    } else if (action11 != 3) {
                        return true;
                    } else {
                        f2 = 1.0f;
                    }
                } else {
                    f2 = 0.85f;
                }
                view.animate().scaleX(f2).scaleY(f2).setDuration(100).start();
                return true;
            case 11:
                int i12 = LocalWebActivity.DEFAULT_INDEX;
                int action12 = motionEvent.getAction();
                if (action12 != 0) {
                    if (action12 == 1 || action12 == 3) {
                        f2 = 1.0f;
                    } else {
                        return false;
                    }
                } else {
                    f2 = 0.85f;
                }
                view.animate().scaleX(f2).scaleY(f2).setDuration(100).start();
                return false;
            case 12:
                // A view reuses one animator, and an interpolator set on it persists. The press
                // passes null so it does not inherit the overshoot from the previous release.
                OvershootInterpolator overshootInterpolator = null;
                int action13 = motionEvent.getAction();
                if (action13 != 0) {
                    if (action13 != 1 && action13 != 3) {
                        return false;
                    }
                    // The release runs longer, 180ms against the press's 80ms, and overshoots past
                    // 1.0 before settling, giving a bounce.
                    view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(180).setInterpolator(new OvershootInterpolator(1.8f)).start();
                    return false;
                }
                view.animate().scaleX(0.95f).scaleY(0.95f).setDuration(80).setInterpolator(overshootInterpolator).start();
                return false;
            case 13:
                int i13 = SplashActivity.DEFAULT_FLAG;
                int action14 = motionEvent.getAction();
                if (action14 != 0) {
                    if (action14 == 1 || action14 == 3) {
                        f2 = 1.0f;
                    } else {
                        return false;
                    }
                } else {
                    f2 = 0.96f;
                }
                view.animate().scaleX(f2).scaleY(f2).setDuration(100).start();
                return false;
            case 14:
                int i14 = SplashActivity.DEFAULT_FLAG;
                int action15 = motionEvent.getAction();
                if (action15 != 0) {
                    if (action15 == 1 || action15 == 3) {
                        f2 = 1.0f;
                    } else {
                        return false;
                    }
                } else {
                    f2 = 0.96f;
                }
                view.animate().scaleX(f2).scaleY(f2).setDuration(100).start();
                return false;
            case 15:
                LinkedHashMap linkedHashMap = TemplateGalleryActivity.templateCache;
                int action16 = motionEvent.getAction();
                if (action16 != 0) {
                    if (action16 != 1 && action16 != 3) {
                        return false;
                    }
                    f2 = 1.0f;
                } else {
                    f2 = 0.92f;
                }
                view.animate().scaleX(f2).scaleY(f2).setDuration(80).start();
                return false;
            case 16:
                int i15 = TemplatePreviewActivity.STABILITY;
                int action17 = motionEvent.getAction();
                if (action17 != 0) {
                    if (action17 == 1 || action17 == 3) {
                        f2 = 1.0f;
                    } else {
                        return false;
                    }
                } else {
                    f2 = 0.88f;
                }
                view.animate().scaleX(f2).scaleY(f2).setDuration(100).start();
                return false;
            case 17:
                int i16 = TemplatePreviewActivity.STABILITY;
                int action18 = motionEvent.getAction();
                if (action18 != 0) {
                    if (action18 == 1 || action18 == 3) {
                        f2 = 1.0f;
                    } else {
                        return false;
                    }
                } else {
                    f2 = 0.95f;
                }
                view.animate().scaleX(f2).scaleY(f2).setDuration(100).start();
                return false;
            case 18:
                int i17 = TextImageActivity.initialMode;
                int action19 = motionEvent.getAction();
                if (action19 != 0) {
                    if (action19 == 1) {
                        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                        view.performClick();
                        return true;
                    } else if (action19 != 3) {
                        return true;
                    } else {
                        f2 = 1.0f;
                    }
                } else {
                    f2 = 0.95f;
                }
                view.animate().scaleX(f2).scaleY(f2).setDuration(100).start();
                return true;
            case 19:
                int i18 = TextImageActivity.initialMode;
                int action20 = motionEvent.getAction();
                if (action20 != 0) {
                    if (action20 == 1) {
                        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                        view.performClick();
                        return true;
                    } else if (action20 != 3) {
                        return true;
                    } else {
                        f2 = 1.0f;
                    }
                } else {
                    f2 = 0.95f;
                }
                view.animate().scaleX(f2).scaleY(f2).setDuration(100).start();
                return true;
            // Covers every id not matched above, not only id 20.
            default:
                int i19 = VideoToAudioActivity.emptyFlags;
                int action21 = motionEvent.getAction();
                if (action21 != 0) {
                    if (action21 == 1 || action21 == 3) {
                        f2 = 1.0f;
                    } else {
                        return false;
                    }
                } else {
                    f2 = 0.95f;
                }
                view.animate().scaleX(f2).scaleY(f2).setDuration(100).start();
                return false;
        }
    }
}
