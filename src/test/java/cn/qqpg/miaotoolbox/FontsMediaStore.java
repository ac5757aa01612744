/*
 * A content provider that tests register under a chosen authority through install, so the app can
 * query, insert, update, delete and open files as it would against a media store or a document
 * provider. Rows are kept in the public rows list, each with an _id from a counter. Each row's
 * bytes live in a file named by that id, in a cache folder belonging to this instance. query,
 * update and delete all filter with matches, which honours an id at the end of the uri and simple
 * "column = ?" or "column LIKE ?" clauses. openFile serves the file written by add.
 */
package cn.qqpg.miaotoolbox;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test stand-in for a content provider the system would hold (Robolectric has none): the media
 * store ("media") or a document picker's provider. Rows live in memory, each row's bytes in a
 * file; selections of the form "a = ? AND b LIKE ?" are matched.
 */
public final class FontsMediaStore extends ContentProvider {
    public static final String DOCS = "cn.qqpg.miaotoolbox.test.documents";
    /**
     * Finds each "column = ?" or "column LIKE ?" clause. Joining words are ignored, so every
     * clause found must hold, as with AND.
     */
    private static final Pattern CLAUSE = Pattern.compile("(\\w+)\\s*(=|LIKE)\\s*\\?");

    /**
     * Public so tests can inspect rows or edit them directly.
     */
    public final List<ContentValues> rows = new ArrayList<>();
    /** Ids whose delete the store refuses, as for a row another app owns. */
    public final Set<Long> undeletable = new HashSet<>();
    /**
     * Ids start at 1 and are never reused, even after a delete.
     */
    private long nextId = 1;

    public static FontsMediaStore install(String authority) {
        return Robolectric.buildContentProvider(FontsMediaStore.class).create(authority).get();
    }

    /** Adds a row holding the given bytes; returns its uri under {@code base}. */
    public Uri add(Uri base, ContentValues values, byte[] bytes) throws IOException {
        // insert copies the values and adds the new _id. The bytes then go to that id's file, and
        // the returned uri ends with the id so openFile can find it.
        Uri uri = insert(base, values);
        try (FileOutputStream out = new FileOutputStream(file(ContentUris.parseId(uri)))) {
            out.write(bytes);
        }
        return uri;
    }

    public File file(long id) {
        // The folder name includes this instance's hashCode. mkdirs runs on each call so the
        // folder exists before any write or open.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "store-" + hashCode());
        dir.mkdirs();
        return new File(dir, String.valueOf(id));
    }

    public ContentValues row(String column, Object value) {
        for (ContentValues row : rows) {
            // Compares string forms, so an id passed as a Long 5 matches a stored _id of 5. The
            // first match is returned, or null if none.
            if (String.valueOf(value).equals(row.getAsString(column))) return row;
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        Set<String> columns = new LinkedHashSet<>();
        List<ContentValues> found = new ArrayList<>();
        for (ContentValues row : rows) {
            if (matches(uri, row, selection, args)) {
                found.add(row);
                columns.addAll(row.keySet());
            }
        }
        // Without a projection, the columns are the union of the matching rows' keys in first-seen
        // order. A row lacking a column gives null in that cell.
        String[] names = projection != null ? projection : columns.toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(names);
        for (ContentValues row : found) {
            Object[] values = new Object[names.length];
            for (int i = 0; i < names.length; i++) values[i] = row.get(names[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long id = nextId++;
        row.put("_id", id);
        rows.add(row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int count = 0;
        for (ContentValues row : rows) {
            if (matches(uri, row, selection, args)) {
                // Merges the new values into each matching row and counts the rows touched.
                row.putAll(values);
                count++;
            }
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int count = 0;
        // Iterates over a copy so rows can be removed mid-loop. Matching rows listed in
        // undeletable stay in place and are not counted.
        for (ContentValues row : new ArrayList<>(rows)) {
            if (matches(uri, row, selection, args) && !undeletable.contains(row.getAsLong("_id"))) {
                rows.remove(row);
                count++;
            }
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    private static boolean matches(Uri uri, ContentValues row, String selection, String[] args) {
        String last = uri.getLastPathSegment();
        // A numeric last path segment limits the match to that row; for example, a uri ending in
        // /7 matches only the row with _id 7.
        if (last != null && last.matches("\\d+") && !last.equals(row.getAsString("_id"))) return false;
        if (selection == null) return true;
        Matcher clause = CLAUSE.matcher(selection);
        int arg = 0;
        while (clause.find()) {
            String value = row.getAsString(clause.group(1));
            // Arguments are consumed in clause order, one per "?".
            String wanted = args[arg++];
            boolean ok = clause.group(2).equals("=") ? wanted.equals(value)
                    : value != null && value.matches(Pattern.quote(wanted).replace("%", "\\E.*\\Q"));
            if (!ok) return false;
        }
        return true;
    }
}
