/*
 * Confirm-button handler for two dialogs. Kind 0 deletes the selected history images one by one,
 * removes their MediaStore rows, toasts a summary and has HistoryActivity leave edit mode and
 * reload. Every other kind first clears font choices from PosterSettings and from each TextLayer
 * and notifies the refresh. It then deletes or renames each font file, removes the name map,
 * clears the font_state preferences, toasts the count and reloads the font list.
 */
package app.ui;

import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import com.example.miaotoolbox.HistoryActivity;
import com.example.miaotoolbox.LocalFontActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import androidx.appcompat.app.AppCompatActivity;

/**
 * kind 0 needs target as List<ImageItem> and host as HistoryActivity. Any other kind needs
 * File[] and LocalFontActivity. A mismatch throws ClassCastException.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener{

    public final int kind;
    public final Object target;
    public final AppCompatActivity host;

    public DialogClickListener (Object target, AppCompatActivity host,int kind){
        this.kind = kind;
        this.target = target;
        this.host = host;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind){
            case 0: {// HistoryActivity: delete the selected images
                List<ImageItem> selected = (List<ImageItem>) target;
                HistoryActivity activity = (HistoryActivity) host;
                // deleted counts removed files, and failed counts files that were missing or could
                // not be deleted. indexFailed counts deleted files whose media index rows could
                // not all be removed.
                int deleted = 0;
                int failed = 0;
                int indexFailed = 0;
                for (ImageItem image : selected) {
                    File file = image.file;
                    // The index cleanup only runs for files actually removed from disk. A missing
                    // file goes straight to failed.
                    if (file.exists() && file.delete()) {
                        deleted++;
                        // remove the matching media store entries as well
                        Uri contentUri = MediaStore.Files.getContentUri("external");
                        String[] projection = {"_id"};
                        StringBuilder selection = new StringBuilder("_data=?");
                        ArrayList<String> args = new ArrayList<>(Arrays.asList(file.getAbsolutePath()));
                        // From Android 11 (API 30) on, the query only matches rows owned by this
                        // package.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            selection.append(" AND owner_package_name=?");
                            args.add(activity.getPackageName());
                        }
                        String[] selectionArgs = args.toArray(new String[0]);
                        boolean indexCleaned;
                        // try-with-resources closes the cursor. Any exception from the query or a
                        // delete marks this file's index as not cleaned.
                        try (Cursor cursor = activity.getContentResolver().query(contentUri, projection,
                                selection.toString(), selectionArgs, null)) {
                            boolean allRemoved = true;
                            boolean anyRemoved = false;
                            if (cursor != null) {
                                int idColumn = cursor.getColumnIndexOrThrow("_id");
                                while (cursor.moveToNext()) {
                                    Uri uri = ContentUris.withAppendedId(contentUri, cursor.getLong(idColumn));
                                    if (activity.getContentResolver().delete(uri, null, null) > 0) {
                                        anyRemoved = true;
                                    } else {
                                        allRemoved = false;
                                    }
                                }
                            }
                            // no matching index entry also counts as clean
                            if (!anyRemoved && allRemoved) {
                                indexCleaned = true;
                            } else {
                                indexCleaned = allRemoved;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            indexCleaned = false;
                        }
                        if (!indexCleaned) {
                            indexFailed++;
                        }
                    } else {
                        failed++;
                    }
                }
                String message;
                // Example: 5 selected, 4 deleted and 1 missing gives the third message.
                // indexFailed is not reported there.
                if (failed == 0 && indexFailed == 0) {
                    message = "成功删除 " + deleted + " 张图片";
                } else if (failed == 0) {
                    message = "已删除 " + deleted + " 张，但有 " + indexFailed
                            + " 张的相册索引未清理，可能需要重启相册";
                } else {
                    message = "删除完成：成功 " + deleted + " 张，失败 " + failed + " 张";
                }
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                // Edit mode is left before the list is reloaded, so the reloaded images show in
                // normal mode.
                activity.exitEditMode();
                activity.loadImages();
                break;
            }
            default: {// LocalFontActivity: clear all imported fonts
                File[] files = (File[]) target;
                LocalFontActivity activity = (LocalFontActivity) host;
                // Settings are reset before files are removed, so no layer still names a deleted
                // font path or the old resource id.
                PosterSettings.fontPath = null;
                PosterSettings.fontResId = 0;
                for (TextLayer layer : PosterSettings.items) {
                    layer.fontPath = null;
                    layer.fontResId = 0;
                }
                PosterSettings.notifyRefresh();
                int cleared = 0;
                // && binds tighter than ||. A file counts as cleared if it is deleted and gone, or
                // else if it is renamed to trash_<millis>_<name> in its directory. FontFileFilter
                // kind 1 skips that prefix.
                for (File file : files) {
                    if (file.delete() && !file.exists() || file.renameTo(new File(file.getParentFile(),
                            "trash_" + System.currentTimeMillis() + "_" + file.getName()))) {
                        cleared++;
                    }
                }
                try {
                    // The directory is created if absent before the map file is deleted. Any
                    // exception here is swallowed.
                    File dir = new File(activity.getFilesDir(), "custom_fonts");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    new File(dir, "font_name_map.json").delete();
                } catch (Exception e) {
                    // the name map is optional
                }
                // Clears every key in the font_state preferences file, not only the ones tied to
                // the removed fonts.
                activity.getApplicationContext().getSharedPreferences("font_state", Context.MODE_PRIVATE)
                        .edit().clear().apply();
                Toast.makeText(activity, "已清空 " + cleared + " 个字体", Toast.LENGTH_SHORT).show();
                activity.loadImportedFonts();
                dialog.dismiss();
                break;
            }
        }
    }


}
