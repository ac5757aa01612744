/*
 * Tests the local font screen, reached from the text-image page through tvMoreFonts: import
 * through a document picker, listing, applying, deleting, clearing all, exporting to Downloads,
 * and start-up pruning. Fonts live in the app's custom_fonts folder, and LocalFontActivity's name
 * map records the imported name of each stored file, next to an __applied__ key.
 * FontsMediaStore.install supplies the provider that picked documents and download rows go
 * through, and the tests read its rows back. PosterSettings' static font path, layers and refresh
 * callbacks, and the font_state prefs, carry the applied font.
 */
package cn.qqpg.miaotoolbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.FontFileFilter;
import app.ui.PosterSettings;
import app.ui.TextLayer;

import com.example.miaotoolbox.LocalFontActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalFontTest {
    /**
     * The custom_fonts folder under filesDir, where imported fonts are stored and listed from.
     */
    private File fontDir;
    /**
     * Counts runs of a refresh callback added to PosterSettings; one apply should raise it by one.
     */
    private int refreshed;

    @Before
    public void reset() {
        // Runs before each test, since the PosterSettings fields used here are static and would
        // otherwise carry over.
        TextImageFlow.reset();
        fontDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "custom_fonts");
    }

    @Test
    public void importStoresTheFontUnderItsHashAndListsIt() throws Exception {
        FontsMediaStore picker = FontsMediaStore.install(FontsMediaStore.DOCS);
        byte[] bytes = "font one".getBytes(StandardCharsets.UTF_8);
        LocalFontActivity fonts = openFonts();

        pick(fonts, picker, "MyFont.otf", bytes);

        // The stored name is 喵喵体_ plus the first 8 hex digits of the bytes' SHA-256, and it ends
        // in .ttf even for an .otf source; the map keeps the original name.
        String stored = "喵喵体_" + sha256(bytes).substring(0, 8) + ".ttf";
        assertArrayEquals(bytes, Files.readAllBytes(new File(fontDir, stored).toPath()));
        assertEquals("MyFont.otf", LocalFontActivity.readFontNameMap(fonts).getString(stored));
        assertEquals("导入成功！", ShadowToast.getTextOfLatestToast());
        // The list shows the stored name without .ttf.
        assertNotNull(AppFlow.findText(fonts.llImportedFonts, stored.replace(".ttf", "")));
    }

    @Test
    public void importRefusesADuplicateTheWrongTypeAnEmptyFileAndACancel() throws Exception {
        FontsMediaStore picker = FontsMediaStore.install(FontsMediaStore.DOCS);
        byte[] bytes = "font one".getBytes(StandardCharsets.UTF_8);
        LocalFontActivity fonts = openFonts();
        pick(fonts, picker, "A.ttf", bytes);

        // The same bytes under another name give the same hash and are refused as a duplicate.
        pick(fonts, picker, "B.ttf", bytes);
        assertEquals("该字体已存在，无需重复导入！", ShadowToast.getTextOfLatestToast());
        pick(fonts, picker, "notes.txt", "other".getBytes(StandardCharsets.UTF_8));
        assertEquals("导入失败：请选择 .ttf 或 .otf 格式的字体文件", ShadowToast.getTextOfLatestToast());
        pick(fonts, picker, "Empty.ttf", new byte[0]);
        assertEquals("导入失败：文件为空", ShadowToast.getTextOfLatestToast());
        // A cancelled picker result adds no toast, so nothing is reported.
        int toasts = ShadowToast.shownToastCount();
        AppFlow.click(fonts.findViewById(R.id.llImportBtn));
        shadowOf(fonts).receiveResult(shadowOf(fonts).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        assertEquals(toasts, ShadowToast.shownToastCount());
        // Only the first import remains: one kind-1 font file and one map entry.
        assertEquals(1, fontDir.listFiles(new FontFileFilter(1)).length);
        assertEquals(1, LocalFontActivity.readFontNameMap(fonts).length());
    }

    @Test
    public void listShowsTheFontsNewestFirstWithSizeDateAndTheAppliedBadge() throws Exception {
        File older = font("old.ttf", 2048, 1_000_000_000_000L);
        font("new.ttf", 1024, 1_700_000_000_000L);
        android.app.Activity textImage = FontsFlow.openTextImage();
        // Marks the older file as applied so its row carries the badge.
        PosterSettings.fontPath = older.getAbsolutePath();
        LocalFontActivity fonts = (LocalFontActivity) FontsFlow.open(textImage, R.id.tvMoreFonts);

        ViewGroup list = fonts.llImportedFonts;
        // Child 0 is the summary line with the count, and the rows follow, newest modified first.
        assertEquals(3, list.getChildCount());
        assertTrue(((TextView) list.getChildAt(0)).getText().toString().contains("2 个字体"));
        ViewGroup newest = (ViewGroup) list.getChildAt(1);
        ViewGroup oldest = (ViewGroup) list.getChildAt(2);
        assertNotNull(AppFlow.findText(newest, "new"));
        assertNotNull(AppFlow.findText(oldest, "old"));
        // The unapplied row has just one child; the badge sits in the applied row.
        assertEquals(1, newest.getChildCount());
        assertNotNull(AppFlow.findText(oldest, "当前应用✨"));
        String date = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.getDefault()).format(older.lastModified());
        // The size is shown in KB, 2048 bytes giving 2 KB, on the line above the modified time.
        assertNotNull(AppFlow.findText(oldest, "2 KB\n" + date));
    }

    @Test
    public void anEmptyFontFolderShowsTheHint() {
        // An existing but empty folder gives only the hint line.
        fontDir.mkdirs();
        LocalFontActivity fonts = openFonts();

        assertEquals(1, fonts.llImportedFonts.getChildCount());
        assertEquals("还没有导入过字体哦~", ((TextView) fonts.llImportedFonts.getChildAt(0)).getText().toString());
    }

    @Test
    public void tappingAFontAppliesItToEveryLayerAndCloses() throws Exception {
        File file = font("mine.ttf", 100, 1_700_000_000_000L);
        // Two layers with no font, so the apply must set the path on each one.
        PosterSettings.items.add(new TextLayer("a", 48f, Color.BLACK, 0, null, 96));
        PosterSettings.items.add(new TextLayer("b", 48f, Color.BLACK, 0, null, 96));
        LocalFontActivity fonts = openFonts();
        // Registered after the screen opens, so the count covers only what the tap does.
        PosterSettings.refreshCallbacks.add(() -> refreshed++);

        AppFlow.click(rowOf(fonts, 0));

        assertEquals(file.getAbsolutePath(), PosterSettings.fontPath);
        for (TextLayer layer : PosterSettings.items) assertEquals(file.getAbsolutePath(), layer.fontPath);
        SharedPreferences state = prefs("font_state");
        assertTrue(state.getBoolean("is_local", false));
        assertEquals("mine.ttf", state.getString("applied_local_name", null));
        assertEquals(1, refreshed);
        assertEquals("字体应用成功", ShadowToast.getTextOfLatestToast());
        assertTrue(fonts.isFinishing());

        // Reopening with the same font applied: the tap only shows a toast, and the count stays 1.
        LocalFontActivity again = openFonts();
        AppFlow.click(rowOf(again, 0));
        assertEquals("当前字体已应用，请勿重复点击", ShadowToast.getTextOfLatestToast());
        assertEquals(1, refreshed);
    }

    @Test
    public void longPressDeletesTheFontAfterConfirming() throws Exception {
        File file = font("gone.ttf", 3072, 1_700_000_000_000L);
        // The map holds the file's entry plus __applied__, and deleting must drop the file's key.
        JSONObject names = new JSONObject().put("gone.ttf", "Gone.ttf").put("__applied__", "x");
        LocalFontActivity.writeFontNameMap(RuntimeEnvironment.getApplication(), names);
        LocalFontActivity fonts = openFonts();

        rowOf(fonts, 0).performLongClick();
        confirm();

        assertFalse(file.exists());
        assertFalse(LocalFontActivity.readFontNameMap(fonts).has("gone.ttf"));
        // 3072 bytes are reported as 3 KB freed, and the list falls back to the empty hint.
        assertEquals("已删除，释放了 3 KB 空间", ShadowToast.getTextOfLatestToast());
        assertEquals("还没有导入过字体哦~", ((TextView) fonts.llImportedFonts.getChildAt(0)).getText().toString());
    }

    @Test
    public void clearAllRemovesEveryFontAndTheRecords() throws Exception {
        // With no fonts, clear all only shows a toast.
        LocalFontActivity empty = openFonts();
        AppFlow.click(empty.findViewById(R.id.tvClearAll));
        assertEquals("没有可清空的字体", ShadowToast.getTextOfLatestToast());

        File one = font("one.ttf", 10, 1_600_000_000_000L);
        File two = font("two.otf", 10, 1_700_000_000_000L);
        LocalFontActivity.writeFontNameMap(RuntimeEnvironment.getApplication(), new JSONObject().put("one.ttf", "One.ttf"));
        // commit writes at once, so the screen opened next reads this state.
        prefs("font_state").edit().putBoolean("is_local", true).putString("applied_local_name", "one.ttf").commit();
        LocalFontActivity fonts = openFonts();

        AppFlow.click(fonts.findViewById(R.id.tvClearAll));
        confirm();

        assertFalse(one.exists());
        assertFalse(two.exists());
        // Clearing removes both files whatever their extension, deletes the name map file itself,
        // clears the applied path and removes the is_local key.
        assertFalse(LocalFontActivity.fontNameMapFile(fonts).exists());
        assertNull(PosterSettings.fontPath);
        assertFalse(prefs("font_state").contains("is_local"));
        assertEquals("已清空 2 个字体", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportCopiesNewFontsToDownloadsAndCountsTheOnesThere() throws Exception {
        FontsMediaStore media = FontsMediaStore.install("media");
        LocalFontActivity empty = openFonts();
        AppFlow.click(empty.findViewById(R.id.tvExportFonts));
        assertEquals("还没有导入过字体", ShadowToast.getTextOfLatestToast());

        // Both stored files are named after their hash, and the map gives them Old.ttf and
        // New.otf.
        font("喵喵体_aaaa1111.ttf", 10, 1_600_000_000_000L);
        File fresh = font("喵喵体_bbbb2222.ttf", 20, 1_700_000_000_000L);
        LocalFontActivity.writeFontNameMap(RuntimeEnvironment.getApplication(),
                new JSONObject().put("喵喵体_aaaa1111.ttf", "Old.ttf").put("喵喵体_bbbb2222.ttf", "New.otf"));
        // A download row named Old_aaaa1111.ttf is already in the export folder. That is the first
        // font's display name (Old.ttf with hash aaaa1111), so export skips it.
        ContentValues there = new ContentValues();
        there.put("_display_name", "Old_aaaa1111.ttf");
        there.put("relative_path", "Download/好喵工具箱/字体/");
        media.add(MediaStore.Downloads.EXTERNAL_CONTENT_URI, there, new byte[1]);
        LocalFontActivity fonts = openFonts();

        AppFlow.click(fonts.findViewById(R.id.tvExportFonts));

        assertEquals("已导出 1 个字体，跳过 1 个已存在的字体", ShadowToast.getTextOfLatestToast());
        // The new row carries the display name New_bbbb2222.otf, mime font/ttf, the folder without
        // its trailing slash and is_pending 0. Its bytes match the stored file, and two rows exist
        // in all.
        ContentValues row = media.row("_display_name", "New_bbbb2222.otf");
        assertEquals("font/ttf", row.getAsString("mime_type"));
        assertEquals("Download/好喵工具箱/字体", row.getAsString("relative_path"));
        assertEquals(0, (int) row.getAsInteger("is_pending"));
        assertArrayEquals(Files.readAllBytes(fresh.toPath()), Files.readAllBytes(media.file(row.getAsLong("_id")).toPath()));
        assertEquals(2, media.rows.size());
    }

    @Test
    public void fontFileFilterKindsTellImagesFontsAndLeftoversApart() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "kinds");
        dir.mkdirs();
        // Names cover upper- and lower-case extensions, the temp_import_, check_ and trash_
        // prefixes, a text file, and a directory with a .png name.
        String[] names = {"a.png", "b.PNG", "c.TTF", "d.otf", "temp_import_e.ttf", "check_f.ttf", "trash_1_g.ttf", "h.txt"};
        for (String name : names) new File(dir, name).createNewFile();
        new File(dir, "folder.png").mkdir();

        // Kind 0 takes only the regular a.png, so b.PNG and the folder are out. Kind 1 takes .ttf
        // and .otf in any case but not the three prefixed files. Kinds 2 and 3 also take the
        // trash_ file, and kind 4 takes every font name.
        assertEquals("[a.png]", accepted(dir, 0));
        assertEquals("[c.TTF, d.otf]", accepted(dir, 1));
        assertEquals("[c.TTF, d.otf, trash_1_g.ttf]", accepted(dir, 2));
        assertEquals("[c.TTF, d.otf, trash_1_g.ttf]", accepted(dir, 3));
        assertEquals("[c.TTF, check_f.ttf, d.otf, temp_import_e.ttf, trash_1_g.ttf]", accepted(dir, 4));
    }

    @Test
    public void startUpPrunesNameMapEntriesAndFontStateOfMissingFiles() throws Exception {
        font("kept.ttf", 10, 1_700_000_000_000L);
        Context app = RuntimeEnvironment.getApplication();
        // The map names the missing lost.ttf both as an entry and as __applied__. Start-up drops
        // the entry but keeps __applied__, leaving two keys.
        LocalFontActivity.writeFontNameMap(app, new JSONObject()
                .put("kept.ttf", "Kept.ttf").put("lost.ttf", "Lost.ttf").put("__applied__", "lost.ttf"));
        prefs("font_state").edit().putBoolean("is_local", true).putString("applied_local_name", "lost.ttf").commit();

        openFonts();

        JSONObject names = LocalFontActivity.readFontNameMap(app);
        assertEquals(2, names.length());
        assertTrue(names.has("kept.ttf"));
        assertTrue(names.has("__applied__"));
        // With the applied file gone, is_local turns false and the applied path is cleared.
        assertFalse(prefs("font_state").getBoolean("is_local", true));
        assertNull(PosterSettings.fontPath);

        // Second case, with the folder itself removed: opening then removes is_local entirely
        // instead of setting it false.
        for (File file : fontDir.listFiles()) file.delete();
        fontDir.delete();
        prefs("font_state").edit().putBoolean("is_local", true).commit();
        openFonts();
        assertFalse(prefs("font_state").contains("is_local"));
    }

    @Test
    public void buildDisplayFileNameJoinsTheImportedNameWithTheStoredHash() throws Exception {
        LocalFontActivity fonts = openFonts();
        LocalFontActivity.writeFontNameMap(fonts, new JSONObject()
                .put("喵喵体_abcd1234.ttf", "Fancy.Name.otf").put("喵喵体_ffff0000.ttf", "Plain"));

        // Fancy.Name.otf splits at its last dot into Fancy.Name and .otf, with the 8-character
        // hash after 喵喵体_ joined between them. A dotless name gets .ttf, and an unmapped name or
        // an unreadable map returns the stored name unchanged.
        assertEquals("Fancy.Name_abcd1234.otf", fonts.buildDisplayFileName("喵喵体_abcd1234.ttf"));
        assertEquals("Plain_ffff0000.ttf", fonts.buildDisplayFileName("喵喵体_ffff0000.ttf"));
        assertEquals("喵喵体_12345678.ttf", fonts.buildDisplayFileName("喵喵体_12345678.ttf"));
        Files.write(LocalFontActivity.fontNameMapFile(fonts).toPath(), "{broken".getBytes(StandardCharsets.UTF_8));
        assertEquals("喵喵体_abcd1234.ttf", fonts.buildDisplayFileName("喵喵体_abcd1234.ttf"));
    }

    /**
     * Opens the text-image page, then the font screen through its tvMoreFonts entry.
     */
    private LocalFontActivity openFonts() {
        return (LocalFontActivity) FontsFlow.open(FontsFlow.openTextImage(), R.id.tvMoreFonts);
    }

    /** Taps import and answers the document picker with a file the picker's provider holds. */
    private static void pick(LocalFontActivity fonts, FontsMediaStore picker, String name, byte[] bytes) throws IOException {
        AppFlow.click(fonts.findViewById(R.id.llImportBtn));
        // The import button must have started an ACTION_OPEN_DOCUMENT request for a result.
        Intent request = shadowOf(fonts).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
        ContentValues values = new ContentValues();
        values.put("_display_name", name);
        // Registers the bytes under the picker's document authority and returns their content URI,
        // which goes back as the result data.
        Uri uri = picker.add(Uri.parse("content://" + FontsMediaStore.DOCS + "/document"), values, bytes);
        shadowOf(fonts).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        // Idles the main looper so the import's posted work runs before the caller checks toasts
        // and files.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /**
     * Writes size zero bytes into custom_fonts and stamps the modified time, which sets the list
     * order and the shown date.
     */
    private File font(String name, int size, long modified) throws IOException {
        fontDir.mkdirs();
        File file = new File(fontDir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        file.setLastModified(modified);
        return file;
    }

    /** The row of the i-th listed font (after the summary line). */
    private static View rowOf(LocalFontActivity fonts, int i) {
        return ((ViewGroup) fonts.llImportedFonts.getChildAt(i + 1)).getChildAt(0);
    }

    private static void confirm() {
        // Taps the positive button of the newest dialog, the confirmation shown by a long press or
        // by clear all.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        AppFlow.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String accepted(File dir, int kind) {
        // Applies the filter kind to each entry and sorts the names, so the expected strings do
        // not depend on listing order.
        String[] names = dir.list((d, n) -> new FontFileFilter(kind).accept(new File(d, n)));
        java.util.Arrays.sort(names);
        return java.util.Arrays.toString(names);
    }

    private static String sha256(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Each byte becomes two lowercase hex digits, the form the stored name's hash prefix
        // takes.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
