/*
 * Tests of the history screen, which lists the PNG files in one subfolder of the public Pictures
 * directory, under Robolectric. Each test writes real PNG files with chosen modification times
 * through png, opens the screen from the text-image page through openHistory, and drives the grid
 * through views that item lays out first. The delete tests install FontsMediaStore before the
 * screen opens and give each file a media row through mediaRow, so they can count the rows left
 * afterwards. confirm presses the positive button of the latest alert, and reset runs before every
 * test.
 */
package cn.qqpg.miaotoolbox;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.ImageItem;

import com.example.miaotoolbox.HistoryActivity;
import com.example.miaotoolbox.ImagePreviewActivity;
import com.example.miaotoolbox.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    @Before
    public void reset() {
        // The update checks are another issue's; none of these tests reaches the network.
        MainActivity.policyRefreshStarted = true;
        MainActivity.sUpdateCheckStarted = true;
    }

    /**
     * The modification times rank b (1.3e12) above c (1.2e12) above a (1.0e12), so the list must
     * read b, c, a. d.PNG and e.jpg are newer than all three but are expected to be left out, so
     * only a lowercase .png name counts.
     */
    @Test
    public void listShowsOnlyTheSavedPngsNewestFirst() throws IOException {
        File a = png("a.png", 40, 40, 1_000_000_000_000L);
        File b = png("b.png", 40, 40, 1_300_000_000_000L);
        File c = png("c.png", 40, 40, 1_200_000_000_000L);
        png("d.PNG", 40, 40, 1_400_000_000_000L);
        png("e.jpg", 40, 40, 1_400_000_000_000L);

        HistoryActivity history = openHistory();

        assertEquals(Arrays.asList(b, c, a), files(history));
        // The adapter count must match the items list, so the grid shows exactly what the screen
        // loaded.
        assertEquals(3, history.rvHistory.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, history.rvHistory.getVisibility());
        assertEquals(View.GONE, history.tvEmpty.getVisibility());
    }

    @Test
    public void aMissingFolderOrOneWithoutPngsShowsTheEmptyState() throws IOException {
        // Nothing has been written yet in this test, so the Pictures subfolder is expected to be
        // absent here.
        HistoryActivity none = openHistory();
        assertEquals(View.VISIBLE, none.tvEmpty.getVisibility());
        assertEquals(View.GONE, none.rvHistory.getVisibility());

        // Now the folder exists but holds only a JPEG, which must give the same empty state.
        png("only.jpg", 40, 40, 1_000_000_000_000L);
        HistoryActivity noPng = openHistory();
        assertEquals(View.VISIBLE, noPng.tvEmpty.getVisibility());
        assertEquals(View.GONE, noPng.rvHistory.getVisibility());
    }

    @Test
    public void tappingAThumbnailOpensThePreviewAtIt() throws IOException {
        File older = png("older.png", 40, 40, 1_000_000_000_000L);
        File newer = png("newer.png", 40, 40, 1_100_000_000_000L);
        HistoryActivity history = openHistory();

        // The grid is newest first, so position 1 is the older file, and the preview must get that
        // position together with the full path list in grid order.
        AppFlow.click(item(history, 1));

        Intent started = shadowOf(history).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Arrays.asList(newer.getAbsolutePath(), older.getAbsolutePath()), started.getStringArrayListExtra("all_paths"));
        assertEquals(1, started.getIntExtra("start_position", -1));
        assertEquals(android.R.anim.fade_in, shadowOf(history).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void editModeMarksTogglesSelectsAllAndBackLeavesIt() throws IOException {
        png("a.png", 40, 40, 1_000_000_000_000L);
        png("b.png", 40, 40, 1_100_000_000_000L);
        png("c.png", 40, 40, 1_200_000_000_000L);
        HistoryActivity history = openHistory();

        // A long press enters edit mode and also selects the item it was pressed on, which gives a
        // count of 1.
        item(history, 0).performLongClick();
        assertEquals(View.VISIBLE, history.llEditTopBar.getVisibility());
        assertEquals(View.GONE, history.llNormalTopBar.getVisibility());
        assertEquals("已选 1 项", history.tvSelectCount.getText().toString());
        assertTrue(((ImageItem) history.items.get(0)).selected);

        AppFlow.click(item(history, 1));
        assertEquals("已选 2 项", history.tvSelectCount.getText().toString());
        // In edit mode a long press must leave the selection as it is, so the count stays at 2.
        item(history, 2).performLongClick();
        assertEquals("已选 2 项", history.tvSelectCount.getText().toString());
        // These two clicks clear items 0 and 1, which leaves nothing selected, and the delete
        // button dims to 0.5 alpha.
        AppFlow.click(item(history, 0));
        AppFlow.click(item(history, 1));
        assertEquals("已选 0 项", history.tvSelectCount.getText().toString());
        assertEquals(0.5f, history.btnDelete.getAlpha(), 0);

        // Select all marks all three items and flips its label; a second click clears all three
        // and restores the label.
        AppFlow.click(history.btnSelectAll);
        assertEquals("已选 3 项", history.tvSelectCount.getText().toString());
        assertEquals("取消全选", history.btnSelectAll.getText().toString());
        assertEquals(1f, history.btnDelete.getAlpha(), 0);
        AppFlow.click(history.btnSelectAll);
        assertEquals("已选 0 项", history.tvSelectCount.getText().toString());
        assertEquals("全选", history.btnSelectAll.getText().toString());

        // While editing, back only leaves edit mode. The cancel button also clears every mark, and
        // only a back outside edit mode finishes the screen.
        AppFlow.click(history.findViewById(R.id.ivBack));
        assertEquals(View.GONE, history.llEditTopBar.getVisibility());
        assertEquals(View.VISIBLE, history.llNormalTopBar.getVisibility());
        assertFalse(history.isFinishing());
        item(history, 1).performLongClick();
        AppFlow.click(history.btnCancel);
        assertFalse(history.editMode);
        for (Object image : history.items) assertFalse(((ImageItem) image).selected);
        AppFlow.click(history.findViewById(R.id.ivBack));
        assertTrue(history.isFinishing());
    }

    @Test
    public void deleteRemovesTheSelectedFilesAndTheirMediaRows() throws IOException {
        FontsMediaStore media = FontsMediaStore.install("media");
        File keep = png("keep.png", 40, 40, 1_000_000_000_000L);
        File one = png("one.png", 40, 40, 1_100_000_000_000L);
        File two = png("two.png", 40, 40, 1_200_000_000_000L);
        mediaRow(media, keep);
        mediaRow(media, one);
        mediaRow(media, two);
        HistoryActivity history = openHistory();
        // The long press selects item 0 and the click unselects it, so delete must only show a
        // toast and open no dialog.
        item(history, 0).performLongClick();
        AppFlow.click(item(history, 0));
        AppFlow.click(history.btnDelete);
        assertEquals("请先选择要删除的图片", ShadowToast.getTextOfLatestToast());

        // Newest first, positions 0 and 1 are two and one, while keep sits at position 2.
        AppFlow.click(item(history, 0));
        AppFlow.click(item(history, 1));
        AppFlow.click(history.btnDelete);
        confirm();

        assertFalse(one.exists());
        assertFalse(two.exists());
        // Both files and their rows are gone, and the single row left belongs to keep.
        assertEquals(1, media.rows.size());
        assertEquals(keep.getAbsolutePath(), media.rows.get(0).getAsString("_data"));
        assertEquals("成功删除 2 张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(history.editMode);
        assertEquals(View.GONE, history.llEditTopBar.getVisibility());
        assertEquals(Arrays.asList(keep), files(history));
    }

    @Test
    public void deleteMessageTellsOfMediaRowsLeftAndOfFilesThatFailed() throws IOException {
        FontsMediaStore media = FontsMediaStore.install("media");
        File locked = png("locked.png", 40, 40, 1_000_000_000_000L);
        // The row id from mediaRow marks locked's row as undeletable, so the file goes but its row
        // stays, and the message has to report both.
        media.undeletable.add(mediaRow(media, locked));
        HistoryActivity history = openHistory();
        item(history, 0).performLongClick();
        AppFlow.click(history.btnDelete);
        confirm();
        assertEquals("已删除 1 张，但有 1 张的相册索引未清理，可能需要重启相册", ShadowToast.getTextOfLatestToast());

        File vanished = png("vanished.png", 40, 40, 1_100_000_000_000L);
        png("left.png", 40, 40, 1_200_000_000_000L);
        // In the new screen, left (1.2e12) comes first and vanished second, and locked is already
        // gone.
        HistoryActivity again = openHistory();
        item(again, 0).performLongClick();
        AppFlow.click(again.btnSelectAll);
        // vanished is removed from disk after it was selected but before the confirm, so its
        // deletion counts as the one failure.
        assertTrue(vanished.delete());
        AppFlow.click(again.btnDelete);
        confirm();
        assertEquals("删除完成：成功 1 张，失败 1 张", ShadowToast.getTextOfLatestToast());
    }

    static File picturesFolder() {
        // The folder that the history screen reads and that png writes into.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "好喵工具箱/图片");
    }

    /** A real PNG of w x h pixels in the app's Pictures folder, modified at the given time. */
    static File png(String name, int w, int h, long modified) throws IOException {
        File folder = picturesFolder();
        // The result of mkdirs is not checked, and an existing folder is fine.
        folder.mkdirs();
        File file = new File(folder, name);
        // ImageIO writes a genuine PNG of a fresh, all-black RGB image. The modification time set
        // next is the key that orders the list.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file);
        file.setLastModified(modified);
        return file;
    }

    static HistoryActivity openHistory() {
        // Opens the text-image page, then clicks its tvHistory view and follows into the history
        // screen it starts.
        return (HistoryActivity) FontsFlow.open(FontsFlow.openTextImage(), R.id.tvHistory);
    }

    /** The thumbnail at that place of the grid, laid out as the screen shows it. */
    static View item(HistoryActivity history, int position) {
        // Layout must come first, because findViewHolderForAdapterPosition only finds holders for
        // rows that are laid out, and an unfound holder here would throw on itemView.
        FontsFlow.layOut(history.rvHistory);
        RecyclerView.ViewHolder holder = history.rvHistory.findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }

    private static List<File> files(HistoryActivity history) {
        List<File> files = new ArrayList<>();
        // The files in the screen's items list, in the order the grid shows them.
        for (Object image : history.items) files.add(((ImageItem) image).file);
        return files;
    }

    private static long mediaRow(FontsMediaStore media, File file) throws IOException {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("owner_package_name", RuntimeEnvironment.getApplication().getPackageName());
        // Registers a files row whose _data is the file path and whose owner is this app. The id
        // parsed from the last segment of the returned uri is what undeletable takes.
        Uri uri = media.add(MediaStore.Files.getContentUri("external"), values, new byte[0]);
        return Long.parseLong(uri.getLastPathSegment());
    }

    private static void confirm() {
        // Takes the latest dialog as the delete confirmation and presses its positive button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        AppFlow.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
