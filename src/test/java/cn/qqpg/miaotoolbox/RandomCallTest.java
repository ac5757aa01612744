/*
 * Opens the random roll-call tool through home and the all-tools grid. It imports name lists by
 * answering the picker request with a temporary file served under a content Uri. It then drives
 * the main looper's clock to check automatic rolling, manual picks, the index toggle, an empty
 * list, and a cancelled pick. The list helper measures and lays out the RecyclerView before its
 * rows are read. The highlight check relies on the layout a prior read or idle left behind.
 */
package cn.qqpg.miaotoolbox;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.miaotoolbox.RandomCallActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RandomCallTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void importedNamesRollAutomaticallyAndStopOnAHighlightedName() throws Exception {
        Activity page = RandomGroupFlow.openTool("随机点名");
        assertTrue(page instanceof RandomCallActivity);
        List<String> names = new ArrayList<>();
        StringBuilder text = new StringBuilder("\n");
        // The input has a leading blank line, spaces around each name, and an extra
        // whitespace-only line after every tenth name, so i = 10 adds "  学生10 \n   \n". The
        // expected tags are the trimmed names in order, so the import must trim lines and skip
        // blank ones.
        for (int i = 1; i <= 30; i++) {
            names.add("学生" + i);
            text.append("  学生").append(i).append(" \n").append(i % 10 == 0 ? "   \n" : "");
        }
        pick(page, text.toString());
        assertEquals(names, tags(page));

        TextView start = page.findViewById(R.id.btnStart);
        TextView shown = page.findViewById(R.id.tvName);
        // Auto mode is selected by default.
        assertTrue(page.findViewById(R.id.btnAuto).isSelected());
        AppFlow.click(start);
        assertFalse(start.isEnabled());
        Set<String> rolled = new HashSet<>();
        // Twelve steps of 60 ms take 720 ms, still inside the roll. The button must stay disabled,
        // and the shown name must change between steps.
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            rolled.add(shown.getText().toString());
        }
        assertFalse(start.isEnabled());
        assertTrue(rolled.size() > 1);
        assertTrue(names.containsAll(rolled));

        // 30 names roll for 8 ms × 30 + 1 s = 1240 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1240 - 720 + 10));
        // The extra 1240 − 720 + 10 = 530 ms puts the clock 10 ms past the roll's end, so the roll
        // has stopped and the button is enabled again.
        assertTrue(start.isEnabled());
        String winner = shown.getText().toString();
        assertTrue(names.contains(winner));
        // A further second must not change the shown name, which proves the rolling really
        // stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(winner, shown.getText().toString());
        assertHighlighted(page, winner);

        AppFlow.click(page.findViewById(R.id.btnBack));
        assertTrue(page.isFinishing());
    }

    @Test
    public void manualModePicksAtOnceAndIndexNumbersToggle() throws Exception {
        Activity page = RandomGroupFlow.openTool("随机点名");
        pick(page, "张三\n李四\n王五\n");

        AppFlow.click(page.findViewById(R.id.btnManual));
        assertTrue(page.findViewById(R.id.btnManual).isSelected());
        assertFalse(page.findViewById(R.id.btnAuto).isSelected());
        TextView start = page.findViewById(R.id.btnStart);
        start.performClick();
        String picked = ((TextView) page.findViewById(R.id.tvName)).getText().toString();
        // Manual mode picks at once, so the button never becomes disabled.
        assertTrue(start.isEnabled());
        assertTrue(List.of("张三", "李四", "王五").contains(picked));
        // Idling runs whatever the pick posted, so the highlight is in place before it is checked.
        ShadowLooper.idleMainLooper();
        assertHighlighted(page, picked);

        // Turning the index on shows a 1-based number on each row, and turning it off hides them
        // all.
        AppFlow.click(page.findViewById(R.id.btnIndex));
        assertTrue(page.findViewById(R.id.btnIndex).isSelected());
        assertEquals(List.of("1", "2", "3"), indexes(page));
        AppFlow.click(page.findViewById(R.id.btnIndex));
        assertFalse(page.findViewById(R.id.btnIndex).isSelected());
        assertEquals(List.of(), indexes(page));
    }

    @Test
    public void noNamesOrACancelledPickChangesNothing() throws Exception {
        Activity page = RandomGroupFlow.openTool("随机点名");
        TextView start = page.findViewById(R.id.btnStart);
        TextView shown = page.findViewById(R.id.tvName);
        CharSequence before = shown.getText();
        // With no list imported, the tap only toasts, so the button stays enabled and the shown
        // text is unchanged.
        AppFlow.click(start);
        assertEquals("请上传名单", ShadowToast.getTextOfLatestToast());
        assertTrue(start.isEnabled());
        assertEquals(before, shown.getText());

        pick(page, "张三\n李四\n");
        AppFlow.click(page.findViewById(R.id.btnImport));
        ShadowActivity shadow = shadowOf(page);
        // The second import is cancelled, so the list from the first import must stay as it was.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("张三", "李四"), tags(page));
    }

    /** Taps the import control and answers the picker with a file holding {@code text}. */
    private void pick(Activity page, String text) throws Exception {
        AppFlow.click(page.findViewById(R.id.btnImport));
        // The import must request any file type through ACTION_GET_CONTENT, using request code
        // 1001.
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("*/*", request.intent.getType());
        assertEquals(1001, request.requestCode);
        File file = folder.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // the documents provider's answer: a content Uri whose stream is the file
        Uri picked = Uri.parse("content://com.android.externalstorage.documents/document/primary%3A" + file.getName());
        // The shadow resolver hands back this file's stream when the app opens the Uri.
        shadowOf(page.getContentResolver()).registerInputStream(picked, new FileInputStream(file));
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Idling runs what the result handler posts, so the list has the new names before the test
        // reads it.
        ShadowLooper.idleMainLooper();
    }

    private static RecyclerView list(Activity page) {
        RecyclerView list = page.findViewById(R.id.rvNames);
        // An exact 320 × 4000 size lets the RecyclerView lay out and bind its rows without a
        // window. Only bound child views are read afterwards.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 4000);
        return list;
    }

    private static List<String> tags(Activity page) {
        RecyclerView list = list(page);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.tvNameTag)).getText().toString());
        }
        return shown;
    }

    private static List<String> indexes(Activity page) {
        RecyclerView list = list(page);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView index = list.getChildAt(i).findViewById(R.id.tvIndex);
            // A row whose index view is hidden adds nothing, so the list is empty once the index
            // is toggled off.
            if (index.getVisibility() == View.VISIBLE) shown.add(index.getText().toString());
        }
        return shown;
    }

    /** The picked name's tag is on screen with the highlight background, every other tag without. */
    private static void assertHighlighted(Activity page, String name) {
        RecyclerView list = page.findViewById(R.id.rvNames);
        TextView found = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView tag = row.findViewById(R.id.tvNameTag);
            // The resource each tag's background was created from tells the highlighted tag apart
            // from a plain one.
            int background = shadowOf(tag.getBackground()).getCreatedFromResId();
            boolean isPicked = name.contentEquals(tag.getText());
            assertEquals(isPicked ? R.drawable.bg_name_tag_highlight : R.drawable.bg_name_tag, background);
            // The picked row counts as found only if it overlaps the list's visible height.
            if (isPicked && row.getBottom() > 0 && row.getTop() < list.getHeight()) found = tag;
        }
        assertNotNull(name + " is not on screen", found);
    }
}
