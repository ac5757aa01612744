/*
 * Lets the user pick a CSV file, turns it into an xlsx workbook off the main thread, and offers a
 * saved copy under Downloads. onCreate binds the five views and gives the back, pick, convert and
 * open-result buttons each a CsvToExcelClickListener with its own index from 0 to 3. A picked file
 * reaches onActivityResult, which keeps it in selectedUri only if its display name ends in .csv.
 * startConversion then shows progress, disables the convert button and hands that Uri to a
 * UiTaskRunner on the single-thread executor. onRequestPermissionsResult restarts the conversion
 * for selectedUri once storage access is granted, and the two static methods parse CSV bytes into
 * xlsx and store a finished file.
 */
package com.example.miaotoolbox;

import kotlin.io.FilesKt;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.qqpg.miaotoolbox.R;

import app.runner.UiTaskRunner;

import java.util.List;

import app.ui.CsvToExcelClickListener;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.dhatim.fastexcel.Workbook;
import org.dhatim.fastexcel.Worksheet;

import kotlin.io.CloseableKt;
import androidx.appcompat.app.AppCompatActivity;
import kotlin.io.ByteStreamsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import android.widget.ImageView;
import app.ui.MultiActionLambda;
import java.util.HashMap;
import java.util.Set;
import java.util.stream.Collectors;

public final class CsvToExcelActivity extends AppCompatActivity {

    public static final int DEFAULT_INDEX = 0;

    /**
     * The CSV chosen last; it is set only by onActivityResult after the .csv check, and read again
     * when storage permission is granted.
     */
    public Uri selectedUri;
    /**
     * Uri of the last saved workbook; it is reset to null whenever a new CSV is picked.
     */
    public Uri resultUri;
    /**
     * One worker thread, so conversions run one after another in submission order; it is shut down
     * in onDestroy, after which further execute calls are rejected.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Tied to the main looper, the only thread allowed to change this activity's views.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TextView btnPickCsv;
    public TextView btnConvert;
    public TextView btnOpenResult;
    public TextView tvFileName;
    public TextView tvStatus;

    // Copies the converted file into Downloads/好喵工具箱/Excel文件 and returns its Uri, or null on failure.
    public static Uri saveToDownloads(CsvToExcelActivity activity, File file, String fileName) {
        try {
            // Before Android 10 the file is copied straight into the public folder by path; copyTo
            // with overwrite false throws if a file of that name already exists there, and the
            // outer catch turns that into null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                File publicDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                        "好喵工具箱/Excel文件");
                if (!publicDirectory.exists()) {
                    publicDirectory.mkdirs();
                }
                File targetFile = new File(publicDirectory, fileName);
                FilesKt.copyTo(file, targetFile, false, 8192);
                // The file path is wrapped in a content Uri from the app's FileProvider so other
                // apps can be given access; the authority must match the provider declared for
                // this package.
                return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", targetFile);
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("_display_name", fileName);
            contentValues.put("mime_type", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            contentValues.put("relative_path", Environment.DIRECTORY_DOWNLOADS + "/好喵工具箱/Excel文件");
            // is_pending 1 hides the new Downloads entry from other apps while its bytes are still
            // being written.
            contentValues.put("is_pending", Integer.valueOf(1));
            Uri downloadUriInsert = activity.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
            if (downloadUriInsert == null) {
                return null;
            }
            OutputStream outputStream = activity.getContentResolver().openOutputStream(downloadUriInsert);
            if (outputStream != null) {
                // Both streams are closed even when the copy throws; closeFinally attaches any
                // close failure to the original error, which is then rethrown to the outer catch.
                try {
                    FileInputStream fileInputStream = new FileInputStream(file);
                    try {
                        ByteStreamsKt.copyTo(fileInputStream, outputStream, 8192);
                    } catch (Throwable e) {
                        CloseableKt.closeFinally(fileInputStream, e);
                        throw e;
                    }
                    CloseableKt.closeFinally(fileInputStream, null);
                } catch (Throwable e) {
                    CloseableKt.closeFinally(outputStream, e);
                    throw e;
                }
                CloseableKt.closeFinally(outputStream, null);
            }
            // clear() drops the name, type and path so the update changes only is_pending.
            contentValues.clear();
            contentValues.put("is_pending", Integer.valueOf(0));
            activity.getContentResolver().update(downloadUriInsert, contentValues, null, null);
            return downloadUriInsert;
        } catch (Exception e) {
            Log.e("CsvToExcel", "保存失败", e);
            return null;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_csv_to_excel);

        // Each view is looked up and null-checked; an id missing from activity_csv_to_excel fails
        // here with a NullPointerException mentioning findViewById(...).
        View viewInflate = findViewById(R.id.btnPickCsv);
        Intrinsics.checkNotNullExpressionValue(viewInflate, "findViewById(...)");
        this.btnPickCsv = (TextView) viewInflate;
        View viewInflate2 = findViewById(R.id.btnConvert);
        Intrinsics.checkNotNullExpressionValue(viewInflate2, "findViewById(...)");
        this.btnConvert = (TextView) viewInflate2;
        View viewInflate3 = findViewById(R.id.btnOpenResult);
        Intrinsics.checkNotNullExpressionValue(viewInflate3, "findViewById(...)");
        this.btnOpenResult = (TextView) viewInflate3;
        View viewInflate4 = findViewById(R.id.tvFileName);
        Intrinsics.checkNotNullExpressionValue(viewInflate4, "findViewById(...)");
        this.tvFileName = (TextView) viewInflate4;
        View viewInflate5 = findViewById(R.id.tvStatus);
        Intrinsics.checkNotNullExpressionValue(viewInflate5, "findViewById(...)");
        this.tvStatus = (TextView) viewInflate5;
        // The integer selects the listener's action: 0 is given to the back button, 1 to pick, 2
        // to convert and 3 to open result.
        findViewById(R.id.btnBack).setOnClickListener(new CsvToExcelClickListener(this, 0));
        TextView textView = this.btnPickCsv;
        // This uninitialized-property check cannot fire, since the field was assigned just above.
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnPickCsv");
            throw null;
        }
        textView.setOnClickListener(new CsvToExcelClickListener(this, 1));
        TextView textView2 = this.btnConvert;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnConvert");
            throw null;
        }
        textView2.setOnClickListener(new CsvToExcelClickListener(this, 2));
        TextView textView3 = this.btnOpenResult;
        if (textView3 != null) {
            textView3.setOnClickListener(new CsvToExcelClickListener(this, 3));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("btnOpenResult");
            throw null;
        }
    }
    
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3001 is the picker's request code. Any other result is ignored.
        if (requestCode == 3001 && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                // A missing display name becomes "unknown", which fails the .csv test below and
                // shows the toast.
                String fileName = queryDisplayName(uri);
                if (fileName == null) {
                    fileName = "unknown";
                }
                // Locale.ROOT keeps the lowercasing independent of the device language, so
                // "DATA.CSV" is tested as "data.csv".
                String lowerName = fileName.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerName, "toLowerCase(...)");
                if (lowerName.endsWith(".csv")) {
                    this.selectedUri = uri;
                    TextView textView = this.tvFileName;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvFileName");
                        throw null;
                    }
                    textView.setText(fileName);
                    TextView textView2 = this.tvStatus;
                    if (textView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                        throw null;
                    }
                    textView2.setText("");
                    View view = this.btnOpenResult;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnOpenResult");
                        throw null;
                    }
                    // The previous result is hidden and resultUri is cleared because it belongs to
                    // the file picked before.
                    view.setVisibility(View.GONE);
                    this.resultUri = null;
                    return;
                }
                // A non-CSV pick leaves selectedUri, the shown name and any previous result
                // unchanged.
                Toast.makeText(this, "请选择 .csv 文件", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 3003 is the storage permission request; only the first grant result is looked at.
        if (requestCode == 3003) {
            boolean granted = false;
            // An empty grantResults means the request was cancelled, and it is treated as denied.
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            }
            if (!granted) {
                Toast.makeText(this, "没有存储权限，无法保存", Toast.LENGTH_SHORT).show();
                return;
            }
            // If no CSV has been chosen yet, a granted permission starts nothing.
            Uri uri = this.selectedUri;
        if (uri != null) {
            startConversion(uri);
        }
        }
    }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // shutdown lets a running task finish but refuses new ones.
        this.executor.shutdown();
    }

    /**
     * Must be called on the main thread because it changes views; nothing here enables the convert
     * button again.
     */
    public final void startConversion(Uri sourceUri) {
        TextView textView = this.tvStatus;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
            throw null;
        }
        textView.setText("转换中...");
        TextView textView2 = this.btnConvert;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnConvert");
            throw null;
        }
        textView2.setEnabled(false);
        View view = this.btnOpenResult;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnOpenResult");
            throw null;
        }
        view.setVisibility(View.GONE);
        // The task runs on the executor's single thread, queued behind any earlier task that has
        // not finished.
        this.executor.execute(new UiTaskRunner(this, 5, sourceUri));
    }

    /**
     * Returns the _display_name column of the first row, or null when the query gives no cursor,
     * no rows or no such column; the cursor is closed on every path, including when reading
     * throws.
     */
    public final String queryDisplayName(Uri uri) {
        ContentResolver contentResolver = getContentResolver();
        Cursor cursorQuery = contentResolver.query(uri, null, null, null, null);
        String displayName = null;
        if (cursorQuery != null) {
            try {
                if (cursorQuery.moveToFirst()) {
                    int columnIndex = cursorQuery.getColumnIndex("_display_name");
                    if (columnIndex >= 0) {
                        displayName = cursorQuery.getString(columnIndex);
                    }
                }
            } catch (Throwable e) {
                CloseableKt.closeFinally(cursorQuery, e);
                throw e;
            }
            CloseableKt.closeFinally(cursorQuery, null);
        }
        return displayName;
    }

    // Reads CSV text (UTF-8 with or without BOM, else GBK) and writes it as a single-sheet xlsx workbook.
    public static void convertCsvToXlsx(InputStream inputStream, FileOutputStream fileOutputStream) throws IOException {
        Workbook workbook = new Workbook(fileOutputStream, "好喵工具箱", "1.0");

        Worksheet sheet = workbook.newWorksheet("Sheet1");

        // The whole input is read into memory at once, so memory use grows with file size; the
        // stream is not closed here.
        byte[] streamData = ByteStreamsKt.readBytes(inputStream);
        String text = "";
        // Skip the UTF-8 byte order mark if present.
        if (streamData.length >= 3 && streamData[0] == -17 && streamData[1] == -69 && streamData[2] == -65) {
            text = new String(streamData, 3, streamData.length - 3, Charsets.UTF_8);
        } else {
            // A strict decoder is used because new String would quietly swap bad bytes for
            // replacement characters; REPORT makes invalid UTF-8 throw, which sends the bytes to
            // the GBK fallback instead.
            try {
                CharsetDecoder decoder = Charsets.UTF_8.newDecoder()
                        .onMalformedInput(CodingErrorAction.REPORT)
                        .onUnmappableCharacter(CodingErrorAction.REPORT);
                text = decoder.decode(ByteBuffer.wrap(streamData)).toString();
            } catch (Exception e) {
                Charset gbk = Charset.forName("GBK");
                text = new String(streamData, gbk);
            }
        }

        // Splitting on all three line endings keeps a stray \r out of cells, and "\r\n" is listed
        // first so it counts as one break, not two; "a,b\r\n" splits into "a,b" and a final "".
        List stringList = StringsKt.split(text,
                new String[]{"\r\n", "\n", "\r"}, false, 0);
        int rowIndex = 0;

        for (Iterator iterator = stringList.iterator(); iterator.hasNext();) {
            String line = (String) iterator.next();
            // A quoted cell may hold line breaks: while a quote is left open, the next line joins
            // this one after a "\n".
            while (line.chars().filter(ch -> ch == '"').count() % 2 != 0 && iterator.hasNext()) {
                // An unbalanced quote near the end pulls every following line into this single
                // row.
                line = line + "\n" + iterator.next();
            }
            // Empty lines, including the final "" after a trailing newline, are skipped without
            // advancing rowIndex, so they leave no empty rows; a line of only spaces or commas is
            // still written.
            boolean hasText = line.length() > 0;

            if (hasText) {
                ArrayList cellList = new ArrayList();
                StringBuilder sb = new StringBuilder();
                // 0 means outside a quoted field, 1 inside.
                int inQuotes = 0;

                // Split on commas outside quotes; a doubled quote inside quotes is a literal quote.
                for (int i = 0; i < line.length(); i++) {
                    char c = line.charAt(i);
                    // Example: the line a,"b,""c""",d gives three cells a, b,"c" and d; a lone
                    // quote anywhere just toggles the state, so x"y"z gives xyz.
                    if (c == '"') {
                        if (inQuotes != 0 && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                            sb.append('"');
                            i++;
                        } else {
                            inQuotes = inQuotes == 0 ? 1 : 0;
                        }
                    } else if (c == ',' && inQuotes == 0) {
                        cellList.add(sb.toString());
                        sb.setLength(0);
                    } else {
                        sb.append(c);
                    }
                }

                // The last field is added after the loop, so "a,b" yields two cells and "a,b,"
                // yields a third, empty cell.
                cellList.add(sb.toString());

                int column = 0;
                for (Object cell : cellList) {
                    String value = (String) cell;

                    if (column < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }

                    // 1048576 rows and 16384 columns are the xlsx sheet limits. A CSV beyond them
                    // throws here, and the whole conversion fails.
                    // An empty field is still stored as a shared string "" and not left blank.
                    sheet.value(rowIndex, column, value);

                    column++;
                }
                rowIndex++;
            }
        }

        // finish() writes the remaining workbook parts; if parsing throws before it, the output is
        // not a complete xlsx file.
        workbook.finish();
    }
}
