/*
 * Robolectric tests of the fullscreen clock, opened from the Tools tab through DanmakuFlow, with
 * shared statics reset before each test. openClock pauses the choreographer first, and advance
 * moves the looper in 10 ms steps, so fades, hides and shifts take their real time. The tests
 * check orientation, immersive mode, the shown time against the page's own formats, the colour
 * dots, the tick sound, the auto-hiding controls, the minute shift, and the exit fade. They also
 * read the page's fields directly: the formats, soundPool and controlsHidden.
 */
package cn.qqpg.miaotoolbox;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.miaotoolbox.FullscreenClockActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fullscreen clock, reached from home through the Tools tab. */
@RunWith(RobolectricTestRunner.class)
public class FullscreenClockTest {
    /**
     * The six text colours in cycle order. The first is the starting colour and its dot is the one
     * selected at start.
     */
    private static final int[] COLOURS = {0xFFFFFFFF, 0xFF2196F3, 0xFF4CAF50, 0xFFE91E63, 0xFFFF9800, 0xFF9C27B0};
    /**
     * The controls that hide and show together.
     */
    private static final int[] CONTROLS = {R.id.btnExit, R.id.btnOrientation, R.id.colorIndicator, R.id.tvHint, R.id.btnSound};

    @Before
    public void resetStatics() {
        DanmakuFlow.resetStatics();
    }

    @Test
    public void opensLandscapeBlackAndTicksTheTimeEverySecond() {
        // Captured before opening, so the first shown time must lie between this and the moment of
        // the check.
        long before = new Date().getTime();
        FullscreenClockActivity page = openClock().get();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        assertTrue((page.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
        assertShowsTime(page, before);
        LinearLayout dots = page.findViewById(R.id.colorIndicator);
        assertEquals(6, dots.getChildCount());
        // The selected dot is 24 dp wide with a 2 dp stroke, and the others are 16 dp. At density
        // 1, 24 dp is 24 px.
        assertDot(page, dots.getChildAt(0), 24, COLOURS[0]);
        for (int i = 1; i < 6; i++) assertDot(page, dots.getChildAt(i), 16, COLOURS[i]);
        assertEquals(2 * density(page), shadowOf((GradientDrawable) dots.getChildAt(0).getBackground()).getStrokeWidth(), 0.5f);

        // Blanking the texts proves the next one-second tick rewrites all three.
        for (int id : new int[]{R.id.tvTime, R.id.tvSeconds, R.id.tvDate}) ((TextView) page.findViewById(id)).setText("");
        before = new Date().getTime();
        advance(1000);
        assertShowsTime(page, before);
    }

    @Test
    public void soundOnPlaysTheTickEachSecondAndOffStopsIt() {
        FullscreenClockActivity page = openClock().get();
        ImageView sound = page.findViewById(R.id.btnSound);
        ShadowSoundPool pool = shadowOf(page.soundPool);
        advance(1000);
        // Sound is off at start, so a tick plays nothing.
        assertFalse(pool.wasResourcePlayed(R.raw.tick));

        AppFlow.click(sound);
        assertEquals("已开启走时声音", ShadowToast.getTextOfLatestToast());
        assertEquals(android.R.drawable.ic_lock_silent_mode, shadowOf(sound.getDrawable()).getCreatedFromResId());
        advance(1000);
        assertTrue(pool.wasResourcePlayed(R.raw.tick));

        AppFlow.click(sound);
        assertEquals("已关闭走时声音", ShadowToast.getTextOfLatestToast());
        assertEquals(android.R.drawable.ic_lock_silent_mode_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        // Clearing the record means the check below sees only plays after sound was turned off.
        pool.clearPlayed();
        advance(2000);
        assertFalse(pool.wasResourcePlayed(R.raw.tick));
    }

    @Test
    @Config(qualifiers = "land")
    public void orientationButtonSwapsAndThePageResizesItsText() {
        ActivityController<FullscreenClockActivity> clock = openClock();
        FullscreenClockActivity page = clock.get();
        assertSizes(page, 160, 60, 24, 18);

        AppFlow.click(page.findViewById(R.id.btnOrientation));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        // Requesting an orientation does not change the test configuration by itself, so the test
        // switches the qualifiers and delivers the configuration change.
        RuntimeEnvironment.setQualifiers("port");
        clock.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        // The same instance survives the change, so the page handles the new configuration itself
        // and resizes to 110, 40, 18 and 14 sp.
        assertSame(page, clock.get());
        assertSizes(page, 110, 40, 18, 14);

        AppFlow.click(page.findViewById(R.id.btnOrientation));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
    }

    @Test
    public void tapsCycleTheSixColoursAndADotPicksItsColour() {
        FullscreenClockActivity page = openClock().get();
        TextView time = page.findViewById(R.id.tvTime);
        TextView seconds = page.findViewById(R.id.tvSeconds);
        LinearLayout dots = page.findViewById(R.id.colorIndicator);
        // Each tap moves one colour along, and i % 6 wraps, so the sixth tap returns to the first
        // colour. tap waits 400 ms, so taps are not read as double taps.
        for (int i = 1; i <= 6; i++) {
            tap(page.findViewById(R.id.rootLayout));
            assertEquals(COLOURS[i % 6], time.getCurrentTextColor());
            assertEquals(COLOURS[i % 6], seconds.getCurrentTextColor());
            assertDot(page, dots.getChildAt(i % 6), 24, COLOURS[i % 6]);
        }

        // Clicking a dot picks its colour directly. It enlarges that dot, and the previously
        // selected first dot shrinks back to 16 dp.
        AppFlow.click(dots.getChildAt(3));
        assertEquals(COLOURS[3], time.getCurrentTextColor());
        assertEquals(COLOURS[3], seconds.getCurrentTextColor());
        assertDot(page, dots.getChildAt(3), 24, COLOURS[3]);
        assertDot(page, dots.getChildAt(0), 16, COLOURS[0]);
    }

    @Test
    public void controlsHideAfterThreeSecondsAndATapBringsThemBack() {
        FullscreenClockActivity page = openClock().get();
        // 3.3 s is past the three-second hide delay.
        advance(3300);
        assertControls(page, View.GONE);

        // A tap while the controls are hidden only brings them back and leaves the colour as it
        // was. The 400 ms in tap plus 3 s then hides them again.
        tap(page.findViewById(R.id.rootLayout));
        assertControls(page, View.VISIBLE);
        assertEquals(COLOURS[0], ((TextView) page.findViewById(R.id.tvTime)).getCurrentTextColor());
        advance(3000);
        assertControls(page, View.GONE);
    }

    @Test
    public void aDotTapWhileTheControlsAreHiddenOnlyShowsThem() {
        FullscreenClockActivity page = openClock().get();
        advance(3300);
        LinearLayout dots = page.findViewById(R.id.colorIndicator);

        // A dot click while the controls are hidden only shows them; the selection stays on the
        // first dot.
        AppFlow.click(dots.getChildAt(2));
        assertControls(page, View.VISIBLE);
        assertEquals(COLOURS[0], ((TextView) page.findViewById(R.id.tvTime)).getCurrentTextColor());
        assertDot(page, dots.getChildAt(0), 24, COLOURS[0]);
    }

    @Test
    public void theTimeShiftsAFewPixelsOnTheSixtiethTick() {
        FullscreenClockActivity page = openClock().get();
        View box = page.findViewById(R.id.timeContainer);
        // At 58.5 s the time has not moved. By 61 s the sixtieth tick has shifted it by under 15
        // px on each axis.
        advance(58500);
        assertEquals(0f, box.getTranslationX(), 0f);
        assertEquals(0f, box.getTranslationY(), 0f);

        advance(2500);
        float x = box.getTranslationX();
        float y = box.getTranslationY();
        assertTrue(x != 0f || y != 0f);
        assertTrue(x >= -15f && x < 15f && y >= -15f && y < 15f);
    }

    @Test
    public void exitFadesOutThenFinishesAndLeavingStopsTheTicks() {
        ActivityController<FullscreenClockActivity> clock = openClock();
        FullscreenClockActivity page = clock.get();
        AppFlow.click(page.findViewById(R.id.btnExit));
        // The exit fade is still running at 100 ms and has finished by 250 ms, leaving the root
        // fully transparent and the page finishing.
        advance(100);
        assertFalse(page.isFinishing());
        advance(150);
        assertTrue(page.isFinishing());
        assertEquals(0f, page.findViewById(R.id.rootLayout).getAlpha(), 0f);

        // After destroy, 4 s pass without the seconds text being rewritten and without the
        // three-second hide firing.
        clock.pause().stop().destroy();
        TextView seconds = page.findViewById(R.id.tvSeconds);
        seconds.setText("left");
        advance(4000);
        assertEquals("left", seconds.getText().toString());
        assertFalse(page.controlsHidden);
    }

    /**
     * Tools tab → 全屏时间屏幕. Frames come only as the test's clock moves, so fades and shifts take
     * their real time (Robolectric would otherwise run each to its end at once); the first 100 ms
     * lay the page out.
     */
    private static ActivityController<FullscreenClockActivity> openClock() {
        android.app.Activity tools = DanmakuFlow.toolsTab();
        // Paused before the tap, so the opening animations wait for the test's clock.
        ShadowChoreographer.setPaused(true);
        ActivityController<FullscreenClockActivity> clock =
                DanmakuFlow.tapTile(tools, "全屏时间屏幕", FullscreenClockActivity.class);
        advance(100);
        ShadowLooper.idleMainLooper();
        return clock;
    }

    /**
     * Moves the clock in 10 ms steps: with frames paused, each step of the clock gives the
     * animations one frame.
     */
    private static void advance(long ms) {
        // The last step is clipped; for example, advance(25) idles for 10, 10 and then 5 ms.
        for (long t = 0; t < ms; t += 10) {
            ShadowLooper.idleMainLooper(Math.min(10, ms - t), TimeUnit.MILLISECONDS);
        }
    }

    /** A finger tap on the view, then 400 ms so the next tap is not a double tap. */
    private static void tap(View view) {
        long down = SystemClock.uptimeMillis();
        // The press and lift are at (200, 200), 50 ms apart, which reads as a single tap.
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 200, 0);
        MotionEvent lift = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 200, 200, 0);
        view.dispatchTouchEvent(press);
        view.dispatchTouchEvent(lift);
        press.recycle();
        lift.recycle();
        advance(400);
    }

    /** The three texts show the page's own formats of one moment between {@code before} and now. */
    private static void assertShowsTime(FullscreenClockActivity page, long before) {
        long after = new Date().getTime();
        assertTime(page.timeFormat, before, after, page.findViewById(R.id.tvTime));
        assertTime(page.secondsFormat, before, after, page.findViewById(R.id.tvSeconds));
        assertTime(page.dateFormat, before, after, page.findViewById(R.id.tvDate));
    }

    private static void assertTime(SimpleDateFormat format, long before, long after, TextView view) {
        String shown = view.getText().toString();
        // Tries moments every 500 ms from before, clamped to after, and accepts the first one the
        // format reproduces. For example, with before = 1000 and after = 1200 it tries 1000, 1200
        // and 1200.
        for (long t = before; t < after + 1000; t += 500) {
            if (shown.equals(format.format(new Date(Math.min(t, after))))) return;
        }
        throw new AssertionError(shown + " is not the time between " + before + " and " + after);
    }

    private static void assertSizes(FullscreenClockActivity page, float time, float seconds, float date, float hint) {
        int[] ids = {R.id.tvTime, R.id.tvSeconds, R.id.tvDate, R.id.tvHint};
        float[] sp = {time, seconds, date, hint};
        for (int i = 0; i < ids.length; i++) {
            // Converts each expected sp size to pixels with the page's display metrics and allows
            // half a pixel of difference.
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp[i], page.getResources().getDisplayMetrics());
            assertEquals(px, ((TextView) page.findViewById(ids[i])).getTextSize(), 0.5f);
        }
    }

    private static void assertDot(FullscreenClockActivity page, View dot, int dp, int colour) {
        // The width is compared in whole pixels, truncating dp times density.
        assertEquals((int) (dp * density(page)), dot.getLayoutParams().width);
        assertEquals(colour, ((GradientDrawable) dot.getBackground()).getColor().getDefaultColor());
    }

    private static void assertControls(FullscreenClockActivity page, int visibility) {
        for (int id : CONTROLS) {
            assertEquals(visibility, page.findViewById(id).getVisibility());
        }
    }

    private static float density(FullscreenClockActivity page) {
        return page.getResources().getDisplayMetrics().density;
    }
}
