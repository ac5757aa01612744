/*
 * Robolectric tests for the decision wheel: spinning it, weighted odds, the sector editor, and the
 * JSON that stores the wheel in the turntable_prefs file under turntable_data. Preferences are
 * cleared before each test, so each one starts from the five default sectors unless it saves its
 * own data first. The wheel is opened through RandomGroupFlow.openTool, and the editor through its
 * customise button. The editor's result is handed back by hand in returnResult, because the test
 * runner does not deliver it by itself. underPointer works out which sector lies under the pointer
 * from the view's rotation and sector probabilities, and the tests compare that with the result
 * text shown on the page.
 */
package cn.qqpg.miaotoolbox;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.Sector;

import com.example.miaotoolbox.TurntableActivity;
import com.example.miaotoolbox.TurntableEditActivity;
import com.example.miaotoolbox.TurntableView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TurntableTest {
    /**
     * The five sectors, in order, that the wheel shows when no valid data is saved.
     */
    private static final List<String> DEFAULTS = List.of("火锅", "烧烤", "面条", "饺子", "炒饭");

    @Before
    public void clearSavedWheel() {
        // commit writes synchronously, so the cleared state is in place before any activity reads
        // it.
        prefs().edit().clear().commit();
    }

    @Test
    public void aSpinStopsWithTheSectorUnderThePointerAndIgnoresTaps() {
        Activity wheel = RandomGroupFlow.openTool("做个决定");
        assertTrue(wheel instanceof TurntableActivity);
        assertEquals("做个决定", text(wheel, R.id.tvTitle));
        assertEquals(DEFAULTS, names(wheel));
        TextView spin = wheel.findViewById(R.id.btnSpin);
        TextView result = wheel.findViewById(R.id.tvResult);
        TurntableView view = wheel.findViewById(R.id.turntableView);

        // frames now come one per clock step, so the spin can be seen midway
        ShadowChoreographer.setPaused(true);
        AppFlow.click(spin);
        // While a spin runs, the button is disabled and the result is hidden.
        assertFalse(spin.isEnabled());
        assertEquals(View.GONE, result.getVisibility());
        advance(1000);
        float midway = view.getRotation();
        assertTrue(midway > 0f);
        // A tap in the middle of the spin is ignored; it does not restart the spin or extend it.
        spin.performClick();
        advance(2500);
        assertTrue(spin.isEnabled());
        assertEquals(View.VISIBLE, result.getVisibility());
        float end = view.getRotation();
        // 1800 degrees is five full turns, the least a spin must travel.
        assertTrue(end > midway && end >= 1800f);
        assertEquals(underPointer(view), result.getText().toString());

        // Once the spin has stopped, more time passes without changing the rotation.
        advance(2000);
        assertEquals(end, view.getRotation(), 0f);

        AppFlow.click(wheel.findViewById(R.id.btnBack));
        assertTrue(wheel.isFinishing());
    }

    @Test
    public void weightOneAndThreeFavourTheHeavierSector() throws Exception {
        // Weights 1 and 3 give probabilities of 1/4 and 3/4.
        save("{\"title\":\"谁洗碗\",\"sectors\":[{\"name\":\"我\",\"weight\":1},{\"name\":\"你\",\"weight\":3}]}");
        Activity wheel = RandomGroupFlow.openTool("做个决定");
        assertEquals("谁洗碗", text(wheel, R.id.tvTitle));
        TextView spin = wheel.findViewById(R.id.btnSpin);
        TurntableView view = wheel.findViewById(R.id.turntableView);
        int heavier = 0;
        int spins = 100;
        for (int i = 0; i < spins; i++) {
            AppFlow.click(spin);
            // 3100 ms is enough for a whole spin to end, so each click starts a new spin.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
            String result = text(wheel, R.id.tvResult);
            assertEquals(underPointer(view), result);
            if (result.equals("你")) heavier++;
        }
        // binomial(100, 0.75): mean 75, sd 4.3
        assertTrue("heavier won " + heavier, heavier > 55 && heavier < 95);
    }

    @Test
    public void editedSectorsAreSavedAndShownByANewWheel() throws Exception {
        Activity wheel = RandomGroupFlow.openTool("做个决定");
        Activity editor = openEditor(wheel);
        assertEquals("做个决定", ((EditText) editor.findViewById(R.id.etTitle)).getText().toString());
        assertEquals(DEFAULTS, rowNames(editor));

        // Adding a sector appends a row with a default name and a weight of 1.
        AppFlow.click(editor.findViewById(R.id.btnAddSector));
        RecyclerView rows = editor.findViewById(R.id.rvSectors);
        assertNotNull(rows.findViewHolderForAdapterPosition(5));
        assertEquals("新扇形", rowNames(editor).get(5));
        assertEquals("1", ((TextView) row(editor, 5).findViewById(R.id.etWeight)).getText().toString());
        ((EditText) editor.findViewById(R.id.etTitle)).setText("午饭吃啥");
        ((EditText) row(editor, 0).findViewById(R.id.etName)).setText("麻辣烫");
        ((EditText) row(editor, 1).findViewById(R.id.etWeight)).setText("3");
        ((EditText) row(editor, 2).findViewById(R.id.etWeight)).setText("abc");
        // The weights checked below show that the unparsable weight "abc" is saved as 1.
        AppFlow.click(editor.findViewById(R.id.btnSave));
        assertTrue(editor.isFinishing());
        returnResult(editor, wheel);

        List<String> edited = List.of("麻辣烫", "烧烤", "面条", "饺子", "炒饭", "新扇形");
        assertEquals("午饭吃啥", text(wheel, R.id.tvTitle));
        assertEquals(edited, names(wheel));
        // The weights 1, 3, 1, 1, 1, 1 add up to 8, so the second sector's probability is 3/8.
        assertEquals(3f / 8f, ((TurntableView) wheel.findViewById(R.id.turntableView)).getSectors().get(1).probability, 1e-6);
        // Loading new sectors resets the rotation to 0.
        assertEquals(0f, wheel.findViewById(R.id.turntableView).getRotation(), 0f);
        JSONObject saved = new JSONObject(prefs().getString("turntable_data", null));
        assertEquals("午饭吃啥", saved.getString("title"));
        JSONArray sectors = saved.getJSONArray("sectors");
        int[] weights = {1, 3, 1, 1, 1, 1};
        for (int i = 0; i < weights.length; i++) {
            assertEquals(edited.get(i), sectors.getJSONObject(i).getString("name"));
            assertEquals(weights[i], sectors.getJSONObject(i).getInt("weight"));
        }

        // A wheel built from scratch reads the saved JSON, so the edit persists.
        Activity reopened = Robolectric.buildActivity(TurntableActivity.class).setup().get();
        assertEquals("午饭吃啥", text(reopened, R.id.tvTitle));
        assertEquals(edited, names(reopened));
        assertEquals(3f / 8f, ((TurntableView) reopened.findViewById(R.id.turntableView)).getSectors().get(1).probability, 1e-6);
    }

    @Test
    public void rowsStopAtOneAndASaveNeedsTwoValidSectors() {
        Activity wheel = RandomGroupFlow.openTool("做个决定");
        Activity editor = openEditor(wheel);
        // Removing row 0 four times leaves only the last default sector.
        for (int i = 0; i < 4; i++) {
            AppFlow.click(row(editor, 0).findViewById(R.id.text_input_end_icon));
        }
        assertEquals(List.of("炒饭"), rowNames(editor));
        // The last row cannot be removed; the tap shows a toast and the row stays.
        AppFlow.click(row(editor, 0).findViewById(R.id.text_input_end_icon));
        assertEquals("至少保留一个扇形", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("炒饭"), rowNames(editor));

        // A single sector is not enough to save, so the editor stays open.
        AppFlow.click(editor.findViewById(R.id.btnSave));
        assertEquals("至少 2 个有效扇形（名称非空、权重 ≥ 1）", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        AppFlow.click(editor.findViewById(R.id.btnAddSector));
        ((EditText) row(editor, 1).findViewById(R.id.etName)).setText("  ");
        // The toast is reset so the next check sees a new toast, not the earlier one with the same
        // text.
        ShadowToast.reset();
        // A name made only of spaces does not count as a valid sector.
        AppFlow.click(editor.findViewById(R.id.btnSave));
        assertEquals("至少 2 个有效扇形（名称非空、权重 ≥ 1）", ShadowToast.getTextOfLatestToast());
        ((EditText) row(editor, 1).findViewById(R.id.etName)).setText("粥");
        ((EditText) row(editor, 1).findViewById(R.id.etWeight)).setText("0");
        ShadowToast.reset();
        // A weight of 0 is invalid too.
        AppFlow.click(editor.findViewById(R.id.btnSave));
        assertEquals("至少 2 个有效扇形（名称非空、权重 ≥ 1）", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        ((EditText) row(editor, 1).findViewById(R.id.etWeight)).setText("2");
        ((EditText) editor.findViewById(R.id.etTitle)).setText(" ");
        // A blank title is accepted, and the wheel falls back to the default title.
        AppFlow.click(editor.findViewById(R.id.btnSave));
        assertTrue(editor.isFinishing());
        returnResult(editor, wheel);
        assertEquals("做个决定", text(wheel, R.id.tvTitle));
        assertEquals(List.of("炒饭", "粥"), names(wheel));
    }

    @Test
    public void corruptDataGivesDefaultsAndEditorBackChangesNothing() throws Exception {
        // Truncated JSON makes the wheel fall back to its defaults.
        save("{\"title\":\"坏\",\"sectors\":[{\"name\":");
        Activity wheel = RandomGroupFlow.openTool("做个决定");
        assertEquals("做个决定", text(wheel, R.id.tvTitle));
        assertEquals(DEFAULTS, names(wheel));
        // A sectors array that is present but empty also gives the defaults.
        save("{\"title\":\"空\",\"sectors\":[]}");
        Activity empty = Robolectric.buildActivity(TurntableActivity.class).setup().get();
        assertEquals("做个决定", text(empty, R.id.tvTitle));
        assertEquals(DEFAULTS, names(empty));

        Activity editor = openEditor(wheel);
        ((EditText) row(editor, 0).findViewById(R.id.etName)).setText("麻辣烫");
        AppFlow.click(editor.findViewById(R.id.btnBack));
        assertTrue(editor.isFinishing());
        // Backing out of the editor sets no result intent, so the wheel keeps what it had.
        assertNull(shadowOf(editor).getResultIntent());
        returnResult(editor, wheel);
        assertEquals("做个决定", text(wheel, R.id.tvTitle));
        assertEquals(DEFAULTS, names(wheel));
        // The stored string is unchanged, so showing the defaults did not overwrite the saved
        // data.
        assertEquals("{\"title\":\"空\",\"sectors\":[]}", prefs().getString("turntable_data", null));
    }

    private static void advance(long millis) {
        // Time moves in 50 ms steps so that, with the choreographer paused, each step gets its own
        // frame; for 1000 ms that is 20 steps.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static Activity openEditor(Activity wheel) {
        AppFlow.click(wheel.findViewById(R.id.btnCustomize));
        Activity editor = AppFlow.follow(wheel);
        assertTrue(editor instanceof TurntableEditActivity);
        return editor;
    }

    /** Hands the editor's result back to the wheel as the system does when the editor finishes. */
    private static void returnResult(Activity editor, Activity wheel) {
        ShadowActivity.IntentForResult request = shadowOf(wheel).getNextStartedActivityForResult();
        // The wheel must have started the editor for a result with code 2001; the editor's result
        // code and intent are then delivered against that request.
        assertEquals(2001, request.requestCode);
        shadowOf(wheel).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // Idling runs whatever the wheel posted while it handled the result.
        ShadowLooper.idleMainLooper();
    }

    /** The name of the sector whose arc holds the top of the wheel (canvas angle 270°). */
    private static String underPointer(TurntableView view) {
        // The probabilities are summed so that they do not need to add up to 1.
        float total = 0;
        for (Sector sector : view.getSectors()) total += sector.probability;
        // the sectors start at -90° of the unrotated wheel and go clockwise, as the view rotates
        float fromStart = ((270f - view.getRotation() + 90f) % 360f + 360f) % 360f;
        float end = 0;
        for (Sector sector : view.getSectors()) {
            end += sector.probability * 360f / total;
            if (fromStart < end) return sector.name;
        }
        // This is reached only if fromStart is not below the end of the last arc.
        throw new AssertionError("no sector at " + fromStart);
    }

    private static List<String> names(Activity wheel) {
        List<String> names = new ArrayList<>();
        // The names are read from the view's sectors, so they show what the wheel actually draws.
        for (Sector sector : ((TurntableView) wheel.findViewById(R.id.turntableView)).getSectors()) {
            names.add(sector.name);
        }
        return names;
    }

    private static View row(Activity editor, int position) {
        RecyclerView rows = editor.findViewById(R.id.rvSectors);
        // The list is given a fixed 320 by 4000 size so that every row is laid out; an unlaid
        // position would return no view holder.
        rows.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 320, 4000);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> rowNames(Activity editor) {
        List<String> names = new ArrayList<>();
        // Every adapter position is read, including rows that have just been added.
        int count = ((RecyclerView) editor.findViewById(R.id.rvSectors)).getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            names.add(((TextView) row(editor, i).findViewById(R.id.etName)).getText().toString());
        }
        return names;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void save(String json) {
        // The value is committed synchronously so the next activity launch reads it.
        prefs().edit().putString("turntable_data", json).commit();
    }

    private static SharedPreferences prefs() {
        // The file and key that the wheel reads and writes.
        return RuntimeEnvironment.getApplication().getSharedPreferences("turntable_prefs", Context.MODE_PRIVATE);
    }
}
