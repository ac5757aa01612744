/*
 * Handles the buttons of a local font screen, choosing the work by an action code fixed when the
 * listener is built. Code 0 asks before clearing the imported fonts, code 1 closes the screen, and
 * code 2 launches a system document picker through the activity's launcher. Any other code exports
 * the imported fonts to the public Downloads folder, by direct file copies or by MediaStore
 * inserts depending on the Android version. All file work reads from a custom_fonts folder in the
 * app's private files directory, and results are reported by Toast messages and per-file log
 * lines.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.example.miaotoolbox.LocalFontActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.ConstantsKt;
import kotlin.jvm.internal.Intrinsics;

public final class LocalFontClickListener implements View.OnClickListener {
    public final int action;

    public final LocalFontActivity activity;

    public LocalFontClickListener(LocalFontActivity localFontActivity, int action) {
        this.action = action;
        this.activity = localFontActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // listFiles returns null when the folder is missing or cannot be read, and that is
                // treated the same as an empty folder below.
                File[] listFiles = new File(activity.getFilesDir(), "custom_fonts").listFiles(new FontFileFilter(1));
                if (listFiles == null || listFiles.length == 0) {
                    Toast.makeText(activity, "没有可清空的字体", Toast.LENGTH_SHORT).show();

                } else {
                    // Deletion is left to the positive button's listener, which receives the files
                    // listed now. Files added before the user confirms are not in that array.
                    new AlertDialog.Builder(activity).setTitle("清空所有字体").setMessage("确定要删除全部 " + listFiles.length + " 个字体吗？\n\n释放的空间将在重启 App 后完全生效。").setPositiveButton("全部清空", new DialogClickListener(listFiles, activity, 1)).setNegativeButton("取消", new DismissDialogListener(0)).show();
                }
                return;
            case 1:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                return;
            case 2:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Accepts any file type, limited to openable documents. The picked result is
                // delivered through the registered launcher.
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType("*/*");
                try {
                    activity.fontPickerLauncher.launch(intent);
                } catch (Exception e) {
                    // A failure to start the picker, for example when no app handles the intent,
                    // is logged and shown instead of crashing the screen.
                    Log.e("LocalFont", "启动文件选择器失败", e);
                    Toast.makeText(activity, "无法打开文件管理器：" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                File fontDir = new File(activity.getFilesDir(), "custom_fonts");

                // An empty or unreadable folder ends here with a Toast, before any export folder
                // is created.
                File[] fontFiles = fontDir.listFiles(new FontFileFilter(2));
                if (fontFiles == null || fontFiles.length == 0) {
                    Toast.makeText(activity, "还没有导入过字体", Toast.LENGTH_SHORT).show();

                    return;
                }
                // Before Android 10 the fonts are copied straight into the public Downloads folder
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    // Any result other than PERMISSION_GRANTED stops the export here, before a folder is created or
                    // a file copied.
                    if (androidx.core.content.ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(activity, "需要存储权限才能导出", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The target is a fixed two-level subfolder under the public Downloads
                    // directory.
                    File exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "好喵工具箱/字体");

                    // mkdirs also creates missing parents. Its failure only matters when the
                    // folder did not exist already.
                    if (!exportDir.exists() && !exportDir.mkdirs()) {
                        Toast.makeText(activity, "创建目录失败", Toast.LENGTH_SHORT).show();

                        return;
                    }
                    Intrinsics.checkNotNull(fontFiles);
                    int length = fontFiles.length;
                    int exported = 0;
                    int skipped = 0;
                    // Each font is handled in its own try, so a failed copy is logged and the loop
                    // goes on. A failed file counts as neither exported nor skipped.
                    for (int index = 0; index < length; index++) {
                        File fontFile = fontFiles[index];
                        try {
                            String name = fontFile.getName();
                            Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                            // The saved name comes from the activity rather than the stored file
                            // name, and that same name decides whether the target already exists.
                            String displayName = activity.buildDisplayFileName(name);
                            File targetFile = new File(exportDir, displayName);
                            // Existing files are never overwritten. With three fonts, of which one
                            // exists and one fails, exported ends at 1 and skipped at 1.
                            if (targetFile.exists()) {
                                Log.d("LocalFont", "跳过已存在的字体: " + displayName);

                                skipped++;
                            } else {
                                // The nested catches close the output before the input and
                                // rethrow, so the input still closes when opening the output file
                                // fails.
                                FileInputStream fileInputStream = new FileInputStream(fontFile);

                                try {
                                    FileOutputStream fileOutputStream = new FileOutputStream(targetFile);

                                    try {
                                        ByteStreamsKt.copyTo(fileInputStream, fileOutputStream, ConstantsKt.DEFAULT_BUFFER_SIZE);
                                    } catch (Throwable th) {
                                        CloseableKt.closeFinally(fileOutputStream, th);
                                        throw th;
                                    }
                                    CloseableKt.closeFinally(fileOutputStream, null);
                                } catch (Throwable th) {
                                    CloseableKt.closeFinally(fileInputStream, th);
                                    throw th;
                                }
                                CloseableKt.closeFinally(fileInputStream, null);
                                exported++;
                            }
                        } catch (Exception e) {
                            Log.e("LocalFont", "导出失败: " + fontFile.getName(), e);
                        }
                    }
                    // Asks the media scanner to index the export folder path with a font/ttf type,
                    // without waiting for a result.
                    MediaScannerConnection.scanFile(activity, new String[]{exportDir.getAbsolutePath()}, new String[]{"font/ttf"}, null);

                    StringBuilder sb = new StringBuilder("已导出 ");
                    sb.append(exported);
                    // With skipped files the message gives both counts. Otherwise it gives the
                    // count and the destination, so 2 exported and 0 skipped names the Download
                    // subfolder.
                    if (skipped > 0) {
                        sb.append(" 个字体，跳过 ");
                        sb.append(skipped);
                        sb.append(" 个已存在的字体");
                    } else {
                        sb.append(" 个字体到 Download/好喵工具箱/字体/");
                    }

                    Toast.makeText(activity, sb.toString(), Toast.LENGTH_LONG).show();

                    return;
                }
                // From Android 10 on the fonts go through MediaStore into Downloads
                Intrinsics.checkNotNull(fontFiles);
                int length2 = fontFiles.length;
                int exported2 = 0;
                int skipped2 = 0;
                for (int index2 = 0; index2 < length2; index2++) {
                    File fontFile = fontFiles[index2];
                    try {
                        String name2 = fontFile.getName();
                        Intrinsics.checkNotNullExpressionValue(name2, "getName(...)");
                        String displayName2 = activity.buildDisplayFileName(name2);
                        // Existence is asked of the activity by display name instead of checking a
                        // File path, since this path writes through MediaStore.
                        if (activity.isFileInDownloads(displayName2)) {
                            Log.d("LocalFont", "跳过已存在的字体: " + displayName2);

                            skipped2++;
                        } else {
                            ContentValues contentValues = new ContentValues();
                            // These keys are the MediaStore column names for display name, MIME
                            // type and relative path, which place the file in the same Downloads
                            // subfolder as the older path.
                            contentValues.put("_display_name", displayName2);

                            contentValues.put("mime_type", "font/ttf");
                            contentValues.put("relative_path", Environment.DIRECTORY_DOWNLOADS + "/好喵工具箱/字体");
                            // The row is marked pending while the bytes are written, which hides
                            // the partial file from other apps until the flag is cleared below.
                            contentValues.put("is_pending", Integer.valueOf(1));

                            Uri uri = activity.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);

                            // A null Uri means the insert failed; that font is then neither copied
                            // nor counted.
                            if (uri != null) {
                                OutputStream outputStream = activity.getContentResolver().openOutputStream(uri);
                                if (outputStream != null) {
                                    // Same close-and-rethrow pattern as the older path, with the
                                    // output stream outer and the input inner.
                                    try {
                                        FileInputStream fileInputStream2 = new FileInputStream(fontFile);
                                        try {
                                            ByteStreamsKt.copyTo(fileInputStream2, outputStream, ConstantsKt.DEFAULT_BUFFER_SIZE);
                                        } catch (Throwable th) {
                                            CloseableKt.closeFinally(fileInputStream2, th);
                                            throw th;
                                        }
                                        CloseableKt.closeFinally(fileInputStream2, null);
                                    } catch (Throwable th) {
                                        CloseableKt.closeFinally(outputStream, th);
                                        throw th;
                                    }
                                    CloseableKt.closeFinally(outputStream, null);
                                }
                                // Clearing the pending flag publishes the file. This runs whenever
                                // the insert gave a Uri, and the font is then counted as exported.
                                ContentValues contentValues2 = new ContentValues();
                                contentValues2.put("is_pending", Integer.valueOf(0));

                                activity.getContentResolver().update(uri, contentValues2, null, null);

                                exported2++;
                            }
                        }
                    } catch (Exception e) {
                        Log.e("LocalFont", "导出失败: " + fontFile.getName(), e);
                    }
                }

                // Same message rules as the older path. No scan runs here, since each file was
                // written as a MediaStore row.
                StringBuilder sb2 = new StringBuilder("已导出 ");
                sb2.append(exported2);
                if (skipped2 > 0) {
                    sb2.append(" 个字体，跳过 ");
                    sb2.append(skipped2);
                    sb2.append(" 个已存在的字体");
                } else {
                    sb2.append(" 个字体到 Download/好喵工具箱/字体/");
                }

                Toast.makeText(activity, sb2.toString(), Toast.LENGTH_LONG).show();
                return;
        }
    }
}
