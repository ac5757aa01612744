package cn.qqpg.miaotoolbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.PosterSettings;

import com.example.miaotoolbox.MainActivity;
import com.example.miaotoolbox.TemplateGalleryActivity;
import com.example.miaotoolbox.TextImageActivity;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Group TEXTIMAGE's test helpers: the way from the launcher to the poster editor, the shared poster
 * state reset between tests, and the system's answers (MediaStore rows, the media scanner).
 */
final class TextImageFlow {
    private TextImageFlow() {
    }

    /** Statics that outlive an activity; Robolectric keeps them between tests. */
    static void reset() {
        PosterSettings.backgroundSpec = "#F8F9FA";
        PosterSettings.canvasWidth = 1080;
        PosterSettings.canvasHeight = 1080;
        PosterSettings.fontResId = 0;
        PosterSettings.ratioLabel = "方形 1:1";
        PosterSettings.textColor = 0xFF333333;
        PosterSettings.fontPath = null;
        PosterSettings.items.clear();
        PosterSettings.refreshCallbacks.clear();
        TemplateGalleryActivity.templateCache.clear();
        // The once-per-process update checks stay off: no test goes to the network.
        MainActivity.policyRefreshStarted = true;
        MainActivity.sUpdateCheckStarted = true;
        MediaStoreAnswer.rows.clear();
        MediaStoreAnswer.refuseInserts = false;
    }

    /** Splash → home → the hot tile 文字成图. */
    static TextImageActivity openFromHome() {
        Activity home = AppFlow.start();
        RecyclerView hot = home.findViewById(R.id.rvHot);
        hot.measure(0, 0);
        hot.layout(0, 0, 1000, 2000);
        AppFlow.click(hot.getChildAt(2));
        return (TextImageActivity) AppFlow.follow(home);
    }

    /** Splash → home → 更多 (All tools) → 文字成图. */
    static TextImageActivity openFromAllTools() {
        Activity home = AppFlow.start();
        AppFlow.click(home.findViewById(R.id.tvMore));
        Activity tools = AppFlow.follow(home);
        RecyclerView grid = tools.findViewById(R.id.rvAllTools);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 3000);
        for (View item : TextImageFlow.<View>children(grid)) {
            if (AppFlow.findText(item, "文字成图") != null) AppFlow.click(item);
        }
        return (TextImageActivity) AppFlow.follow(tools);
    }

    /** The latest dialog's view holding exactly this text. */
    static View inDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return AppFlow.findText(dialog.getWindow().getDecorView(), text);
    }

    /** Runs the main looper until the condition holds, for work that a background thread posts. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static <T extends View> List<T> children(ViewGroup group) {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) list.add((T) group.getChildAt(i));
        return list;
    }

    /**
     * The system's media provider as the app meets it: MediaStore.Images rows, with each row's
     * bytes written to its file under the public Pictures folder.
     */
    public static final class MediaStoreAnswer extends ContentProvider {
        static final Map<Uri, ContentValues> rows = new LinkedHashMap<>();
        static boolean refuseInserts;

        static void register() {
            Robolectric.setupContentProvider(MediaStoreAnswer.class, "media");
        }

        /** The row's file: relative_path "Pictures/…" lies in the public Pictures folder. */
        static File fileOf(ContentValues row) {
            String[] path = row.getAsString("relative_path").split("/", 2);
            return new File(Environment.getExternalStoragePublicDirectory(path[0]), path[1] + "/" + row.getAsString("_display_name"));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (refuseInserts) return null;
            Uri row = ContentUris.withAppendedId(uri, rows.size() + 1);
            rows.put(row, new ContentValues(values));
            return row;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            for (Map.Entry<Uri, ContentValues> row : rows.entrySet()) {
                if (args != null && args[0].equals(row.getValue().getAsString("_display_name"))) {
                    cursor.addRow(new Object[]{ContentUris.parseId(row.getKey())});
                }
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = fileOf(rows.get(uri));
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            rows.get(uri).putAll(values);
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return rows.remove(uri) == null ? 0 : 1;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }
    }

    /**
     * Robolectric's legacy canvas, which draws no glyphs into a bitmap, noting the typeface of each
     * string of text drawn: the one that a PNG's text would be drawn in.
     */
    @Implements(Canvas.class)
    public static final class TypefaceCanvas extends ShadowLegacyCanvas {
        static final List<Typeface> drawn = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void drawText(String text, float x, float y, Paint paint) {
            drawn.add(paint.getTypeface());
            super.drawText(text, x, y, paint);
        }
    }

    /** The media scanner: answers each scanned file with its MediaStore row's content Uri. */
    @Implements(MediaScannerConnection.class)
    public static final class ScannerAnswer {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                Uri found = null;
                for (Map.Entry<Uri, ContentValues> row : MediaStoreAnswer.rows.entrySet()) {
                    if (MediaStoreAnswer.fileOf(row.getValue()).getAbsolutePath().equals(path)) found = row.getKey();
                }
                callback.onScanCompleted(path, found);
            }
        }
    }
}
