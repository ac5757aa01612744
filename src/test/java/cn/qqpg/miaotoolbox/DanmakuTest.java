/*
 * Drives the handheld danmaku setup page with Robolectric from the app's home screen and checks
 * what each setting becomes on the full-screen banner page. openDanmaku reaches the page by
 * tapping its tile in the home screen's hot list. Tests then click views, drag sliders and touch
 * the colour wheel with synthetic MotionEvents built by touch, which idles the main looper after
 * each event. startBanner captures the Intent that Start sends and builds the banner from it with
 * frames paused, so animators can be inspected while they run and again after the lifecycle is
 * torn down. Colour dialogs are searched by view type with find, because the checks go by
 * structure rather than ids.
 */
package cn.qqpg.miaotoolbox;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.example.miaotoolbox.ClickEffectView;
import com.example.miaotoolbox.ColorWheelView;
import com.example.miaotoolbox.DanmakuActivity;
import com.example.miaotoolbox.DanmakuPlayActivity;
import com.google.android.material.slider.Slider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The handheld danmaku setup page, its colour dialog and the full-screen banner. */
@RunWith(RobolectricTestRunner.class)
public class DanmakuTest {
    @Before
    public void resetStatics() {
        // Clears the app-wide flags and favourites cache shared with the other flows, since static
        // fields can carry over between tests run in the same sandbox.
        DanmakuFlow.resetStatics();
        // The wheel's static bitmap and radius are cleared for the same reason, so each test's
        // wheel starts without an earlier test's state.
        ColorWheelView.cachedWheelBitmap = null;
        ColorWheelView.cachedWheelRadius = 0f;
    }

    @Test
    public void startCarriesTextTagOptionsAndSliderDragsToTheBanner() {
        DanmakuActivity page = openDanmaku();
        // With the text still empty, Start must show the prompt toast and start nothing;
        // getNextStartedActivity returning null proves no Intent was sent.
        AppFlow.click(page.findViewById(R.id.btnStart));
        assertEquals("请输入弹幕内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());

        ViewGroup tags = page.findViewById(R.id.llQuickTags);
        // Index 3 is the fourth quick tag, so the row needs at least four children; its text
        // becomes the expected "text" extra below.
        TextView tag = (TextView) tags.getChildAt(3);
        AppFlow.click(tag);
        EditText etText = page.findViewById(R.id.etText);
        assertEquals(tag.getText().toString(), etText.getText().toString());
        // Tapping a tag must also put the cursor after the inserted text, so the selection start
        // equals the length.
        assertEquals(etText.length(), etText.getSelectionStart());
        AppFlow.click(page.findViewById(R.id.rbPortrait));
        // Tapping the whole llStatic row, not its radio, must check rbStatic and uncheck rbScroll,
        // so the row acts as a member of the radio group.
        AppFlow.click(page.findViewById(R.id.llStatic));
        assertTrue(((RadioButton) page.findViewById(R.id.rbStatic)).isChecked());
        assertFalse(((RadioButton) page.findViewById(R.id.rbScroll)).isChecked());
        AppFlow.click(page.findViewById(R.id.rbBlinkFast));
        // One click apiece must leave mirror, rainbow and italic all ticked, as the intent check
        // below expects.
        for (int id : new int[]{R.id.cbMirror, R.id.cbRainbow, R.id.cbItalic}) {
            AppFlow.click(page.findViewById(id));
        }
        Slider size = page.findViewById(R.id.sliderTextSize);
        Slider speed = page.findViewById(R.id.sbSpeed);
        Slider shake = page.findViewById(R.id.sbShake);
        // Drags land at fractions of each track: 0.8 for size, 0.5 for speed and 0.3 for shake.
        // The exact values are read back from the sliders rather than computed.
        drag(size, 0.8f);
        drag(speed, 0.5f);
        drag(shake, 0.3f);
        // Guards against a size drag that had no effect, so the textSize check below really
        // follows the slider.
        assertNotEquals(20f, size.getValue(), 0f);

        AppFlow.click(page.findViewById(R.id.btnStart));
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(DanmakuPlayActivity.class.getName(), intent.getComponent().getClassName());
        // The fourteen extras are text, textSize, scrollSpeed, shakeLevel, isLandscape, isScroll,
        // blinkSpeed, the three flags, isBgBlink, isBlink, textColor and bgColor; adding or
        // dropping one fails here.
        assertEquals(14, intent.getExtras().size());
        assertEquals(tag.getText().toString(), intent.getStringExtra("text"));
        // The expected size maps a slider value of 1 to 60 and 100 to 240 linearly; for example,
        // 50.5 gives 49.5 / 99 × 180 + 60 = 150.
        assertEquals((size.getValue() - 1) / 99f * 180f + 60f, intent.getFloatExtra("textSize", 0f), 0.001f);
        // Speed and shake travel as whole numbers, so the float slider values are truncated before
        // comparing.
        assertEquals((int) speed.getValue(), intent.getIntExtra("scrollSpeed", 0));
        assertEquals((int) shake.getValue(), intent.getIntExtra("shakeLevel", 0));
        // Portrait and static were picked, so both booleans must be false; the default of true
        // makes a missing extra fail instead of passing.
        assertFalse(intent.getBooleanExtra("isLandscape", true));
        assertFalse(intent.getBooleanExtra("isScroll", true));
        // The fast blink radio is sent as 2.
        assertEquals(2, intent.getIntExtra("blinkSpeed", 0));
        for (String flag : new String[]{"isMirror", "isRainbow", "isItalic"}) {
            assertTrue(flag, intent.getBooleanExtra(flag, false));
        }
        // Blink and background blink were never ticked; the opposite default again catches a
        // missing extra.
        assertFalse(intent.getBooleanExtra("isBgBlink", true));
        assertFalse(intent.getBooleanExtra("isBlink", true));
        // Neither colour card was touched, so the colours arrive as white text on a black
        // background.
        assertEquals(Color.WHITE, intent.getIntExtra("textColor", 0));
        assertEquals(Color.BLACK, intent.getIntExtra("bgColor", 0));
    }

    @Test
    public void colourDialogsFollowWheelSliderAndHexAndOnlyConfirmKeepsTheColour() {
        DanmakuActivity page = openDanmaku();
        // Opening the text colour card shows a dialog; its wheel, lightness slider and hex field
        // are the first view of each type in the decor view.
        AppFlow.click(page.findViewById(R.id.cardTextColor));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        ColorWheelView wheel = find(root, ColorWheelView.class);
        Slider lightness = find(root, Slider.class);
        EditText hex = find(root, EditText.class);
        // The preview swatch is the first child of the hex field's great-grandparent, so this
        // lookup depends on the dialog's nesting.
        View preview = ((ViewGroup) hex.getParent().getParent().getParent()).getChildAt(0);
        // The hex field starts from the page's current text colour, white, shown without alpha.
        assertEquals("#FFFFFF", hex.getText().toString());

        // Touches half a radius straight below the wheel's centre; the test expects that point to
        // read as hue 90 and saturation 0.5, at full brightness.
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, wheel.getHeight() / 2f + wheel.radius / 2f);
        int fromWheel = Color.HSVToColor(new float[]{90f, 0.5f, 1f});
        assertEquals(hexOf(fromWheel), hex.getText().toString());
        assertEquals(fromWheel, fill(preview));

        // Dragging lightness to a quarter of the track must dim the colour while keeping hue and
        // saturation; the tolerances allow for slider steps and 8-bit rounding.
        drag(lightness, 0.25f);
        int dimmed = fill(preview);
        assertEquals(hexOf(dimmed), hex.getText().toString());
        float[] hsv = new float[3];
        Color.colorToHSV(dimmed, hsv);
        assertEquals(90f, hsv[0], 1f);
        assertEquals(0.5f, hsv[1], 0.01f);
        assertEquals(0.25f, hsv[2], 0.02f);

        // #3366CC has its largest channel at 0xCC = 204, and 204 / 255 = 0.8, so typing it must
        // move the lightness slider to 0.8 as well as update the wheel and preview.
        hex.setText("#3366CC");
        assertEquals(0xFF3366CC, wheel.getSelectedColor());
        assertEquals(0xFF3366CC, fill(preview));
        assertEquals(0.8f, lightness.getValue(), 0.001f);
        // Confirm copies the colour to page.textColor and to the dot on the card.
        AppFlow.click(AppFlow.findText(root, "确定"));
        assertFalse(dialog.isShowing());
        assertEquals(0xFF3366CC, page.textColor);
        assertEquals(0xFF3366CC, fill(page.findViewById(R.id.viewTextColorDot)));

        // The background card's dialog opens on the page's black background colour.
        AppFlow.click(page.findViewById(R.id.cardBgColor));
        dialog = ShadowDialog.getLatestDialog();
        root = dialog.getWindow().getDecorView();
        hex = find(root, EditText.class);
        wheel = find(root, ColorWheelView.class);
        preview = ((ViewGroup) hex.getParent().getParent().getParent()).getChildAt(0);
        assertEquals("#000000", hex.getText().toString());
        // "#12AB" is not six hex digits, so the wheel and preview keep black instead of taking a
        // partial value.
        hex.setText("#12AB");
        assertEquals(Color.BLACK, wheel.getSelectedColor());
        assertEquals(Color.BLACK, fill(preview));
        // A valid colour typed and then cancelled must leave bgColor and its dot black, so only
        // confirm writes the colour back.
        hex.setText("#FF0000");
        AppFlow.click(AppFlow.findText(root, "取消"));
        assertFalse(dialog.isShowing());
        assertEquals(Color.BLACK, page.bgColor);
        assertEquals(Color.BLACK, fill(page.findViewById(R.id.viewBgColorDot)));
    }

    @Test
    public void aHueTouchedOnBlackKeepsItsHueWhenTheLightnessRises() {
        DanmakuActivity page = openDanmaku();
        AppFlow.click(page.findViewById(R.id.cardBgColor));
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ColorWheelView wheel = find(root, ColorWheelView.class);

        // Black has value 0, so its hue and saturation carry no information; the touch must still
        // record hue 90 and saturation 0.5 for the lightness drag to bring back.
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, wheel.getHeight() / 2f + wheel.radius / 2f);
        drag(find(root, Slider.class), 0.5f);
        // After confirming, the page's colour must hold hue 90, saturation 0.5 and a value of
        // about 0.5 from the halfway drag.
        AppFlow.click(AppFlow.findText(root, "确定"));

        float[] hsv = new float[3];
        Color.colorToHSV(page.bgColor, hsv);
        assertEquals(90f, hsv[0], 1f);
        assertEquals(0.5f, hsv[1], 0.01f);
        assertEquals(0.5f, hsv[2], 0.02f);
    }

    @Test
    public void tappingThePlayPageDropsACatQuoteAndTheBackButtonStillCloses() {
        DanmakuActivity page = openDanmaku();
        ((EditText) page.findViewById(R.id.etText)).setText("go");
        // startBanner lets the banner lay out first, so the tap positions below come from its real
        // size.
        DanmakuPlayActivity play = startBanner(page).get();
        ViewGroup root = play.findViewById(R.id.rootLayout);
        ClickEffectView overlay = find(root, ClickEffectView.class);

        // A tap in the middle of the banner adds exactly one click effect, and its text must be
        // one of the overlay's clickMessages.
        FontsFlow.tap(root, root.getWidth() / 2f, root.getHeight() / 2f);
        assertEquals(1, overlay.effects.size());
        assertTrue(Arrays.asList(overlay.clickMessages).contains(overlay.effects.get(0).text));

        View back = play.findViewById(R.id.ivBack);
        // The back button is tapped through the root, as a finger would, at its centre in the
        // root's coordinates.
        FontsFlow.tap(root, back.getLeft() + back.getWidth() / 2f, back.getTop() + back.getHeight() / 2f);
        // The click waits behind the frame that the pressed state asks for.
        FontsFlow.wait(50);
        // The tap on back adds no second effect, and the page finishes.
        assertEquals(1, overlay.effects.size());
        assertTrue(play.isFinishing());
    }

    @Test
    public void bubbleShowsWhileASliderIsHeldHelpOpensAndClosesBackFinishes() {
        DanmakuActivity page = openDanmaku();
        Slider speed = page.findViewById(R.id.sbSpeed);
        // The press starts at the thumb's current position, taken from thumbX.
        float x = thumbX(speed);
        touch(speed, MotionEvent.ACTION_DOWN, x, speed.getHeight() / 2f);
        // While the thumb is held and moved a quarter of the track to the right, the bubble shows
        // the current speed as a whole number.
        touch(speed, MotionEvent.ACTION_MOVE, x + speed.getTrackWidth() / 4f, speed.getHeight() / 2f);
        assertTrue(page.speedPopup.isShowing());
        assertEquals(String.valueOf((int) speed.getValue()), page.speedLabel.getText().toString());
        // The reference is kept because release clears page.speedPopup, which is then checked for
        // null.
        PopupWindow bubble = page.speedPopup;
        touch(speed, MotionEvent.ACTION_UP, x + speed.getTrackWidth() / 4f, speed.getHeight() / 2f);
        assertFalse(bubble.isShowing());
        assertNull(page.speedPopup);

        // The help dialog is recognised by its title text and closed by its button.
        AppFlow.click(page.findViewById(R.id.ivHelp));
        Dialog help = ShadowDialog.getLatestDialog();
        assertNotNull(AppFlow.findText(help.getWindow().getDecorView(), "💡 手持弹幕怎么玩？"));
        AppFlow.click(AppFlow.findText(help.getWindow().getDecorView(), "知道啦"));
        assertFalse(help.isShowing());

        // Back on the setup page finishes it.
        AppFlow.click(page.findViewById(R.id.ivBack));
        assertTrue(page.isFinishing());
    }

    @Test
    public void landscapeBannerScrollsBlinksMirroredItalicAndBackStopsIt() {
        DanmakuActivity page = openDanmaku();
        ((EditText) page.findViewById(R.id.etText)).setText("hello world");
        // Mirror, italic and blink are ticked; the checks below show that scroll mode and
        // landscape are in effect without being picked.
        AppFlow.click(page.findViewById(R.id.cbMirror));
        AppFlow.click(page.findViewById(R.id.cbItalic));
        AppFlow.click(page.findViewById(R.id.cbBlink));
        ActivityController<DanmakuPlayActivity> banner = startBanner(page);
        DanmakuPlayActivity play = banner.get();

        // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
        assertEquals(0, play.getRequestedOrientation());
        TextView tv = play.findViewById(R.id.tvDanmaku);
        assertEquals("hello world", tv.getText().toString());
        // A scaleX of -1 flips the text horizontally for the mirror option.
        assertEquals(-1f, tv.getScaleX(), 0f);
        // Masking with ITALIC tests only that bit, so a bold italic face would also pass.
        assertEquals(Typeface.ITALIC, tv.getTypeface().getStyle() & Typeface.ITALIC);
        assertTrue(play.scrollAnimator.isRunning());
        assertTrue(play.blinkAnimator.isRunning());
        // Effects left off leave their animators null, not merely idle.
        assertNull(play.shakeAnimator);
        assertNull(play.bgAnimator);
        assertNull(play.rainbowAnimator);

        AppFlow.click(play.findViewById(R.id.ivBack));
        assertTrue(play.isFinishing());
        // After back, the controller runs the rest of the lifecycle, so assertAllStopped sees the
        // animators after destroy.
        banner.pause().stop().destroy();
        assertAllStopped(play);
    }

    @Test
    public void portraitBannerStacksGlyphsRunsTheEffectsAndSystemBackStopsThem() {
        DanmakuActivity page = openDanmaku();
        ((EditText) page.findViewById(R.id.etText)).setText("喵 喵a");
        // Picks portrait, static, rainbow, background blink and half shake; text blink stays off.
        AppFlow.click(page.findViewById(R.id.rbPortrait));
        AppFlow.click(page.findViewById(R.id.llStatic));
        AppFlow.click(page.findViewById(R.id.cbRainbow));
        AppFlow.click(page.findViewById(R.id.cbBgBlink));
        drag(page.findViewById(R.id.sbShake), 0.5f);
        ActivityController<DanmakuPlayActivity> banner = startBanner(page);
        DanmakuPlayActivity play = banner.get();

        // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
        assertEquals(1, play.getRequestedOrientation());
        TextView tv = play.findViewById(R.id.tvDanmaku);
        // In portrait, each glyph goes on its own line and the space is dropped, so "喵 喵a" gives
        // 喵, 喵 and a.
        assertEquals("喵\n喵\na", tv.getText().toString());
        // Mirror is off here, so scaleX stays 1.
        assertEquals(1f, tv.getScaleX(), 0f);
        assertNull(play.scrollAnimator);
        assertNull(play.blinkAnimator);
        assertTrue(play.shakeAnimator.isRunning());
        // Only isStarted is required of the flash animator; unlike isRunning, it also holds during
        // a start delay.
        assertTrue(play.bgAnimator.isStarted());
        assertTrue(play.rainbowAnimator.isRunning());

        // The system back path must finish the page just as the back icon does.
        play.onBackPressed();
        assertTrue(play.isFinishing());
        banner.pause().stop().destroy();
        assertAllStopped(play);
    }

    @Test
    public void blinkSpeedSetsBlinkIntervalAndFlashCycle() {
        DanmakuActivity page = openDanmaku();
        ((EditText) page.findViewById(R.id.etText)).setText("go");
        AppFlow.click(page.findViewById(R.id.cbBlink));
        AppFlow.click(page.findViewById(R.id.cbBgBlink));
        // Slow, mid and fast map to text blink durations of 1000, 500 and 150 ms and to flash
        // cycles of 3000, 1500 and 800 ms.
        int[] radios = {R.id.rbBlinkSlow, R.id.rbBlinkMid, R.id.rbBlinkFast};
        long[] blink = {1000, 500, 150};
        long[] flash = {3000, 1500, 800};
        for (int i = 0; i < radios.length; i++) {
            AppFlow.click(page.findViewById(radios[i]));
            // Each pass starts a fresh banner from the same page with the newly picked radio, and
            // destroys it before the next pass.
            ActivityController<DanmakuPlayActivity> banner = startBanner(page);
            assertEquals(blink[i], banner.get().blinkAnimator.getDuration());
            assertEquals(flash[i], banner.get().bgAnimator.getDuration());
            banner.pause().stop().destroy();
        }
    }

    @Test
    public void flashColourAtTheCycleEndIsTheBlendOfTheLastAndFirstColour() {
        DanmakuActivity page = openDanmaku();
        ((EditText) page.findViewById(R.id.etText)).setText("go");
        AppFlow.click(page.findViewById(R.id.cbBgBlink));
        DanmakuPlayActivity play = startBanner(page).get();

        // Jumps the flash animator to the end of its cycle.
        play.bgAnimator.setCurrentFraction(1f);
        int last = Color.parseColor("#FB8C00");
        int first = Color.parseColor("#E53935");
        float[] hsv = new float[3];
        // A blend ratio of 1 yields the first colour itself, so the end of the cycle matches its
        // start.
        Color.colorToHSV(ColorUtils.blendARGB(last, first, 1f), hsv);
        // Brightness follows 0.3 + 0.7 × (sin + 1) / 2. The test expects a phase of 4π at the
        // cycle end, where sin is 0, giving a value of 0.3 + 0.35 = 0.65.
        hsv[2] = 0.3f + 0.7f * (float) ((Math.sin(4 * Math.PI) + 1) / 2);
        // The banner's background is read as a ColorDrawable on rootLayout.
        int shown = ((ColorDrawable) play.findViewById(R.id.rootLayout).getBackground()).getColor();
        assertEquals(Color.HSVToColor(hsv), shown);
    }

    /** Launcher → home → the 手持弹幕 tile of the hot list. */
    private static DanmakuActivity openDanmaku() {
        Activity home = AppFlow.start();
        RecyclerView hot = home.findViewById(R.id.rvHot);
        // RecyclerView creates child views only after measure and layout, so a 1000 by 2000 box is
        // laid out to make the hot tiles exist for the search.
        hot.measure(0, 0);
        hot.layout(0, 0, 1000, 2000);
        for (int i = 0; i < hot.getChildCount(); i++) {
            View tile = hot.getChildAt(i);
            if ("手持弹幕".contentEquals(((TextView) tile.findViewById(R.id.tvName)).getText())) {
                AppFlow.click(tile);
                // follow turns the started Intent into the next page, which must be the danmaku
                // page.
                return (DanmakuActivity) AppFlow.follow(home);
            }
        }
        // Reached when the tile was not among the laid-out children.
        throw new AssertionError("no 手持弹幕 tile");
    }

    /**
     * Taps Start and builds the banner it opens; frames then come only as the test's clock moves
     * (Robolectric would otherwise run every animator to its end at once): the first layout, the
     * layout task it posts, and 50 ms of the animators.
     */
    private static ActivityController<DanmakuPlayActivity> startBanner(DanmakuActivity page) {
        AppFlow.click(page.findViewById(R.id.btnStart));
        Intent intent = shadowOf(page).getNextStartedActivity();
        ShadowChoreographer.setPaused(true);
        ActivityController<DanmakuPlayActivity> banner =
                Robolectric.buildActivity(DanmakuPlayActivity.class, intent).setup();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        return banner;
    }

    private static void assertAllStopped(DanmakuPlayActivity play) {
        // Null animators belong to effects that were off and are skipped.
        List<Animator> all = new ArrayList<>();
        for (Animator a : new Animator[]{play.scrollAnimator, play.blinkAnimator, play.shakeAnimator,
                play.bgAnimator, play.rainbowAnimator}) {
            if (a != null) all.add(a);
        }
        // An empty list fails, so a banner with no effects cannot pass without checking anything.
        assertFalse(all.isEmpty());
        for (Animator a : all) {
            // The check uses isStarted, not isRunning, so an animator still waiting out a start
            // delay also counts as not stopped.
            assertFalse(a.isStarted());
        }
    }

    private static float thumbX(Slider slider) {
        // Maps the value to a track fraction and then to pixels; for example, value 30 on a 0..100
        // slider with padding 40 and a track of 800 gives 40 + 0.3 × 800 = 280.
        float fraction = (slider.getValue() - slider.getValueFrom()) / (slider.getValueTo() - slider.getValueFrom());
        return slider.getTrackSidePadding() + fraction * slider.getTrackWidth();
    }

    /** Presses the thumb, drags it to the fraction of the track and lets go, as a finger would. */
    private static void drag(Slider slider, float fraction) {
        float y = slider.getHeight() / 2f;
        // The target uses the same padding-plus-fraction rule as thumbX, so fraction 0 is the left
        // end of the track and 1 is the right end.
        float to = slider.getTrackSidePadding() + fraction * slider.getTrackWidth();
        touch(slider, MotionEvent.ACTION_DOWN, thumbX(slider), y);
        touch(slider, MotionEvent.ACTION_MOVE, to, y);
        touch(slider, MotionEvent.ACTION_UP, to, y);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both the current time; one timestamp per event is enough
        // for these single-pointer touches.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Idling after each event runs whatever the view posted, such as popups, before the next
        // step.
        ShadowLooper.idleMainLooper();
    }

    private static int fill(View view) {
        // The view's background must be a GradientDrawable with a colour set; the default colour
        // of its state list is the fill.
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }

    private static String hexOf(int color) {
        // Masks off alpha and pads to six digits, so 0xFF3366CC gives "#3366CC" and black gives
        // "#000000".
        return String.format("#%06X", color & 0xffffff);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Searches depth-first, parents before children, and returns the first match, or null when
        // the tree has none.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
