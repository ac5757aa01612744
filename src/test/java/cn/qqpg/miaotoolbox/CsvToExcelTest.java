/*
 * Robolectric tests of the CSV-to-Excel tool, reached through the app's real navigation: launcher,
 * home, the all-tools list, then the tool page. Files reach the page as MediaProviders content
 * URIs over a temporary folder, and each pick is answered by feeding a result to the page's
 * GET_CONTENT request. Conversion runs on the page's executor; finish() waits for it and then runs
 * what it posted to the main looper, so status checks come only after it. Results are read back by
 * unzipping the xlsx saved under storage's Download folder and mapping cell references to their
 * shared strings.
 */
package cn.qqpg.miaotoolbox;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.FavoritesStore;

import com.example.miaotoolbox.CsvToExcelActivity;
import com.example.miaotoolbox.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CsvToExcelTest {
    private static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File storage;

    @Before
    public void setUp() throws Exception {
        // Once per process the home page starts the update check; it stays off the network here.
        MainActivity.policyRefreshStarted = true;
        MainActivity.sUpdateCheckStarted = true;
        // cachedIds is a static field, so clearing it keeps favourites read in one test out of the
        // next.
        FavoritesStore.cachedIds = null;
        storage = tmp.newFolder("storage");
        // MediaProviders is given storage, which is where the tests later look for the saved
        // Download files.
        MediaProviders.install(storage);
    }

    @Test
    public void pickingACsvShowsItsName() throws Exception {
        CsvToExcelActivity page = open();

        // An upper-case extension is still taken as csv; picking alone leaves the status empty and
        // the open button hidden.
        pick(page, csv("DATA.CSV", "a,b".getBytes(StandardCharsets.UTF_8)));

        assertEquals("DATA.CSV", page.tvFileName.getText().toString());
        assertEquals("", page.tvStatus.getText().toString());
        assertEquals(View.GONE, page.btnOpenResult.getVisibility());
        AppFlow.click(page.findViewById(R.id.btnBack));
        assertTrue(page.isFinishing());
    }

    @Test
    public void convertingWritesTheRowsToAnXlsxInDownload() throws Exception {
        CsvToExcelActivity page = open();
        // The bom bytes are prepended, yet the first cell is expected to be exactly "name".
        byte[] bom = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
        // The text mixes a blank line, a quoted comma, doubled quotes, a quoted field spanning
        // CRLF line breaks and an empty last field; the expected cells show the blank line giving
        // no row, doubled quotes becoming one and CRLF inside quotes becoming \n.
        String text = "name,note\r\n\r\n\"Li, Lei\",\"say \"\"hi\"\"\"\r\n\"two\r\n\r\nlines\",x\r\nlast,\r\n";
        pick(page, csv("people.csv", concat(bom, text.getBytes(StandardCharsets.UTF_8))));

        // performClick without idling lets the test see the in-progress state: converting status
        // and a disabled button until finish runs the posted result.
        page.btnConvert.performClick();
        assertEquals("转换中...", page.tvStatus.getText().toString());
        assertFalse(page.btnConvert.isEnabled());
        finish(page);

        // Exactly one file must exist in the tool's Download subfolder, named from the csv's base
        // name plus digits.
        File[] saved = new File(storage, "Download/好喵工具箱/Excel文件").listFiles();
        assertEquals(1, saved.length);
        String name = saved[0].getName();
        assertTrue(name, name.matches("people_\\d+\\.xlsx"));
        Map<String, String> cells = cells(saved[0]);
        assertEquals("name", cells.get("A1"));
        assertEquals("note", cells.get("B1"));
        assertEquals("Li, Lei", cells.get("A2"));
        assertEquals("say \"hi\"", cells.get("B2"));
        assertEquals("two\n\nlines", cells.get("A3"));
        assertEquals("x", cells.get("B3"));
        assertEquals("last", cells.get("A4"));
        assertEquals("", cells.get("B4"));
        // Eight cells means four rows of two: the blank line adds none and the trailing empty
        // field still gets its own cell.
        assertEquals(8, cells.size());
        assertEquals("已保存到：Download/好喵工具箱/Excel文件/" + name, page.tvStatus.getText().toString());
        assertEquals(View.VISIBLE, page.btnOpenResult.getVisibility());
        assertTrue(page.btnConvert.isEnabled());
    }

    @Test
    public void openingTheResultStartsAnXlsxViewer() throws Exception {
        CsvToExcelActivity page = open();
        pick(page, csv("data.csv", "a,b".getBytes(StandardCharsets.UTF_8)));
        page.btnConvert.performClick();
        finish(page);

        AppFlow.click(page.btnOpenResult);

        // The viewer intent carries the saved entry's content URI, the xlsx type, and flags equal
        // to exactly read-grant plus new-task.
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(page.resultUri, view.getData());
        assertEquals("content://media/external/downloads/1", view.getData().toString());
        assertEquals(XLSX, view.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK, view.getFlags());

        // A new pick forgets the result: "open" hides and does nothing.
        pick(page, csv("next.csv", "c".getBytes(StandardCharsets.UTF_8)));
        assertEquals(View.GONE, page.btnOpenResult.getVisibility());
        assertNull(page.resultUri);
        // With resultUri null the open tap starts nothing, so the next started activity is still
        // the picker request left by the last pick.
        AppFlow.click(page.btnOpenResult);
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(page).getNextStartedActivity().getAction());
    }

    @Test
    public void aGbkFileIsDecodedAsGbk() throws Exception {
        CsvToExcelActivity page = open();
        // The bytes are GBK-encoded with no marker, so these cells only match if the page decodes
        // the file as GBK.
        pick(page, csv("gbk.csv", "姓名,城市\n张三,北京".getBytes(Charset.forName("GBK"))));

        page.btnConvert.performClick();
        finish(page);

        Map<String, String> cells = cells(new File(storage, "Download/好喵工具箱/Excel文件").listFiles()[0]);
        assertEquals("姓名", cells.get("A1"));
        assertEquals("城市", cells.get("B1"));
        assertEquals("张三", cells.get("A2"));
        assertEquals("北京", cells.get("B2"));
    }

    @Test
    public void onlyACsvNameIsTakenAndACancelChangesNothing() throws Exception {
        CsvToExcelActivity page = open();
        Uri chosen = csv("data.csv", "a".getBytes(StandardCharsets.UTF_8));
        pick(page, chosen);

        // A name not ending in .csv is refused with a toast and the earlier pick is kept.
        pick(page, csv("notes.txt", "a".getBytes(StandardCharsets.UTF_8)));
        assertEquals("请选择 .csv 文件", ShadowToast.getTextOfLatestToast());
        assertEquals("data.csv", page.tvFileName.getText().toString());
        assertEquals(chosen, page.selectedUri);

        AppFlow.click(page.btnPickCsv);
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        // A cancelled picker result leaves both the shown name and selectedUri unchanged.
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("data.csv", page.tvFileName.getText().toString());
        assertEquals(chosen, page.selectedUri);
    }

    @Test
    public void convertFailuresAreShown() throws Exception {
        CsvToExcelActivity page = open();

        // Converting before any pick only toasts and leaves the status empty.
        AppFlow.click(page.btnConvert);
        assertEquals("请先选择 CSV 文件", ShadowToast.getTextOfLatestToast());
        assertEquals("", page.tvStatus.getText().toString());

        // A source its provider cannot open.
        pick(page, MediaProviders.serve("gone.csv", new File(tmp.getRoot(), "missing")));
        page.btnConvert.performClick();
        finish(page);
        // A read failure shows a status starting with 失败： and leaves convert enabled and open
        // hidden.
        assertTrue(page.tvStatus.getText().toString(), page.tvStatus.getText().toString().startsWith("失败："));
        assertTrue(page.btnConvert.isEnabled());
        assertEquals(View.GONE, page.btnOpenResult.getVisibility());

        // Download refuses the entry.
        MediaProviders.Downloads.refuse = true;
        pick(page, csv("data.csv", "a".getBytes(StandardCharsets.UTF_8)));
        page.btnConvert.performClick();
        finish(page);
        // A refused download entry shows 保存失败 instead of the 失败： prefix, and no resultUri is kept.
        assertEquals("保存失败", page.tvStatus.getText().toString());
        assertEquals(View.GONE, page.btnOpenResult.getVisibility());
        assertNull(page.resultUri);
        assertTrue(page.btnConvert.isEnabled());
    }

    @Test
    public void withNoXlsxViewerOpeningToasts() throws Exception {
        CsvToExcelActivity page = open();
        pick(page, csv("data.csv", "a".getBytes(StandardCharsets.UTF_8)));
        page.btnConvert.performClick();
        finish(page);
        // Turned on only after converting, so just the viewer launch lacks a resolving activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        AppFlow.click(page.btnOpenResult);

        assertEquals("没有能打开 xlsx 的应用", ShadowToast.getTextOfLatestToast());
    }

    /** Launcher, home, "更多", all tools, "CSV 转 Excel". */
    private static CsvToExcelActivity open() {
        // tvMore opens the all-tools list.
        Activity home = AppFlow.start();
        AppFlow.click(home.findViewById(R.id.tvMore));
        Activity all = AppFlow.follow(home);
        RecyclerView tools = all.findViewById(R.id.rvAllTools);
        // The list is measured and laid out by hand so its item views exist; the 4000 height must
        // be enough for the CSV tool's row to be created.
        tools.measure(0, 0);
        tools.layout(0, 0, 1000, 4000);
        AppFlow.click(item(tools, "CSV 转 Excel"));
        return (CsvToExcelActivity) AppFlow.follow(all);
    }

    /**
     * Searches only the children that exist after layout, so an item below the laid-out height is
     * reported as missing.
     */
    static View item(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppFlow.findText(list.getChildAt(i), name) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no item " + name);
    }

    /**
     * Each call writes a new temp file and serves it under the given display name, so the name,
     * not the file, decides the extension check.
     */
    private Uri csv(String name, byte[] content) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), content);
        return MediaProviders.serve(name, file);
    }

    /** The system's document picker answers with the chosen file's content URI. */
    private static void pick(CsvToExcelActivity page, Uri uri) {
        // Checks that the request is GET_CONTENT for any type, openable, with request code 3001,
        // then answers RESULT_OK with the URI.
        AppFlow.click(page.btnPickCsv);
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("*/*", request.intent.getType());
        assertTrue(request.intent.hasCategory(Intent.CATEGORY_OPENABLE));
        assertEquals(3001, request.requestCode);
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the conversion on the activity's executor, then runs what it posted. */
    private static void finish(CsvToExcelActivity page) throws Exception {
        // The empty task is queued behind the conversion; waiting on it and then idling the main
        // looper runs the UI update the conversion posted.
        page.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
    }

    /** Cell reference to text, read from the sheet and its shared strings. */
    private static Map<String, String> cells(File xlsx) throws Exception {
        // Every cell must be a shared-string cell; its v value indexes the si list, so the map
        // holds text by reference such as A1.
        Map<String, String> cells = new HashMap<>();
        try (ZipFile zip = new ZipFile(xlsx)) {
            NodeList strings = xml(zip, "xl/sharedStrings.xml").getElementsByTagName("si");
            NodeList cs = xml(zip, "xl/worksheets/sheet1.xml").getElementsByTagName("c");
            for (int i = 0; i < cs.getLength(); i++) {
                Element c = (Element) cs.item(i);
                assertEquals("s", c.getAttribute("t"));
                int index = Integer.parseInt(c.getElementsByTagName("v").item(0).getTextContent());
                cells.put(c.getAttribute("r"), strings.item(index).getTextContent());
            }
        }
        return cells;
    }

    private static Document xml(ZipFile zip, String entry) throws Exception {
        // Fails if the entry is missing, because getEntry then yields null for getInputStream.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(zip.getInputStream(zip.getEntry(entry)));
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = new byte[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
