package cn.qqpg.miaotoolbox;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test stand-ins for what the system provides: a provider serving the test's
 * files by content URI (a picker's or a gallery's), and one for authority media standing in for
 * MediaStore.Downloads, which Robolectric lacks. Shared by the video and the CSV tests.
 */
final class MediaProviders {
    static final String FILES = "cn.qqpg.miaotoolbox.test.files";

    private MediaProviders() {
    }

    /** One folder is both the storage root and the public folder; registers the two providers. */
    static void install(File storage) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        Files.names.clear();
        Files.tracks.clear();
        Downloads.entries.clear();
        Downloads.refuse = false;
        Robolectric.setupContentProvider(Files.class, FILES);
        Robolectric.setupContentProvider(Downloads.class, "media");
    }

    /** Serves file under the display name; the file need not exist. */
    static Uri serve(String displayName, File file) {
        Files.names.put(displayName, file);
        return Uri.parse("content://" + FILES + "/" + Uri.encode(displayName));
    }

    /** A track the MediaExtractor finds in every file opened from now on. */
    static void track(MediaFormat format, byte[] samples) {
        Files.tracks.add(new Object[] {format, samples});
    }

    /** A picker's or a gallery's provider: query answers _display_name, openFile the file. */
    public static final class Files extends ContentProvider {
        static final Map<String, File> names = new HashMap<>();
        static final List<Object[]> tracks = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_display_name"});
            if (names.containsKey(uri.getLastPathSegment())) {
                cursor.addRow(new Object[] {uri.getLastPathSegment()});
            }
            return cursor;
        }

        /** The extractor's shadow keys tracks by the descriptor, so each open adds them to it. */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = names.get(uri.getLastPathSegment());
            if (file == null) {
                throw new FileNotFoundException(uri.toString());
            }
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            for (Object[] track : tracks) {
                ShadowMediaExtractor.addTrack(DataSource.toDataSource(pfd.getFileDescriptor()), (MediaFormat) track[0], (byte[]) track[1]);
            }
            return pfd;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** MediaStore.Downloads: insert makes the file relative_path/_display_name under the storage root. */
    public static final class Downloads extends ContentProvider {
        static final List<File> entries = new ArrayList<>();
        /** When set, insert gives null, as MediaStore does when it refuses an entry. */
        static boolean refuse;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (refuse) {
                return null;
            }
            File dir = new File(Environment.getExternalStorageDirectory(), values.getAsString("relative_path"));
            File file = new File(dir, values.getAsString("_display_name"));
            try {
                dir.mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                return null;
            }
            entries.add(file);
            return ContentUris.withAppendedId(uri, entries.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(entry(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return entry(uri).delete() ? 1 : 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        private static File entry(Uri uri) {
            return entries.get((int) ContentUris.parseId(uri) - 1);
        }
    }
}
