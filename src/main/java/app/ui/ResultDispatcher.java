/*
 * Handles the results of three pickers and one permission request, chosen by kind, and acts on the
 * activity passed as target. Each branch casts target and result to the types its kind expects, so
 * a mismatched pair fails with a ClassCastException. An imported font is read fully into memory
 * and checked by name, emptiness and content hash, then loaded as a Typeface before its name is
 * recorded. Background images are copied into app storage and their paths saved. Errors in the
 * file work are caught and reported with toasts.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import cn.qqpg.miaotoolbox.R;

import com.example.miaotoolbox.LocalFontActivity;
import com.example.miaotoolbox.SettingsActivity;
import com.example.miaotoolbox.TextImageActivity;
import com.example.miaotoolbox.VideoToAudioActivity;

import kotlin.io.FilesKt;
import format.DigestFormat;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import kotlin.io.ByteStreamsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.ArraysKt;

/**
 * Routes an activity result by kind: 0 imports a font file, 1 stores a settings background image,
 * 2 loads a poster background, 3 reports storage permission results.
 */
public final class ResultDispatcher implements ActivityResultCallback {
    /**
     * Selects the branch in onActivityResult, and values other than 0 to 3 do nothing.
     */
    public final int kind;
    /**
     * The activity the result belongs to. Its expected class depends on kind.
     */
    public final Object target;

    public ResultDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onActivityResult(Object result) {
        // Used only by kind 1, where it stays null unless the image copy completes.
        String savedPath = null;
        switch (kind) {
            case 0: {
                final LocalFontActivity fontActivity = (LocalFontActivity) target;
                ActivityResult res = (ActivityResult) result;
                Intrinsics.checkNotNullParameter(fontActivity, "this$0");
                // Any result code other than RESULT_OK ends the import here without a message.
                if (res.getResultCode() != Activity.RESULT_OK) {
                    return;
                }
                // Either the Intent or its data URI may be missing, and a null URI ends the import
                // without a message.
                final Uri uri = res.getData() != null ? res.getData().getData() : null;
                if (uri != null) {
                    try {
                        // Keeps read access across restarts when the provider allows it. A failure
                        // is only logged because the bytes are read right away below.
                        fontActivity.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } catch (SecurityException e) {
                        Log.w("LocalFont", "无法获取持久化权限，但这不影响单次读取: " + e.getMessage());
                    } catch (Exception e) {
                        Log.w("LocalFont", "其他异常: " + e.getMessage());
                    }
                    // Set once the target file exists, so that a failure afterwards can remove it
                    File savedFile = null;
                    try {
                        // Imported fonts are kept in the private custom_fonts folder, which is
                        // created on first use.
                        File fontDir = new File(fontActivity.getFilesDir(), "custom_fonts");
                        if (!fontDir.exists()) {
                            fontDir.mkdirs();
                        }
                        // The provider's display name drives the extension check and is stored as
                        // the shown name. If the cursor is null or empty, or lacks the column,
                        // unknown.ttf is used, which passes the check.
                        Cursor cursor = fontActivity.getContentResolver().query(uri, null, null, null, null);
                        String displayName = "unknown.ttf";
                        if (cursor != null) {
                            try {
                                if (cursor.moveToFirst()) {
                                    int columnIndex = cursor.getColumnIndex("_display_name");
                                    if (columnIndex != -1) {
                                        String string = cursor.getString(columnIndex);
                                        if (string != null) {
                                            displayName = string;
                                        }
                                    }
                                }
                            } catch (Throwable th) {
                                // closeFinally closes the cursor while keeping the original
                                // exception. The same pattern is used for the streams below.
                                CloseableKt.closeFinally(cursor, th);
                                throw th;
                            }
                            CloseableKt.closeFinally(cursor, null);
                        }
                        // Case is ignored, so FONT.OTF passes while font.woff is refused before
                        // any bytes are read.
                        if (!displayName.toLowerCase(Locale.ROOT).endsWith(".ttf") && !displayName.toLowerCase(Locale.ROOT).endsWith(".otf")) {
                            Toast.makeText(fontActivity, "导入失败：请选择 .ttf 或 .otf 格式的字体文件", Toast.LENGTH_LONG).show();
                            return;
                        }
                        byte[] fontBytes;
                        try {
                            // The whole file is read into memory, because both the hash and the
                            // written copy need the bytes.
                            InputStream input = fontActivity.getContentResolver().openInputStream(uri);
                            if (input == null) {
                                throw new Exception("无法打开文件流");
                            }
                            try {
                                fontBytes = ByteStreamsKt.readBytes(input);
                            } catch (Throwable th) {
                                CloseableKt.closeFinally(input, th);
                                throw th;
                            }
                            CloseableKt.closeFinally(input, null);
                        } catch (Exception e) {
                            // Any failure to open or read the stream, including the null-stream
                            // case thrown above, ends here.
                            Toast.makeText(fontActivity, "读取文件失败，可能是权限已过期，请重新选择文件", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // An empty file is refused before hashing.
                        if (fontBytes.length == 0) {
                            Toast.makeText(fontActivity, "导入失败：文件为空", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        MessageDigest digest = MessageDigest.getInstance("SHA-256");
                        digest.update(fontBytes);
                        byte[] digestBytes = digest.digest();
                        Intrinsics.checkNotNullExpressionValue(digestBytes, "digest(...)");
                        // Joins the digest bytes into one string with no separators, prefix or
                        // truncation (limit -1). That string identifies duplicates and names the
                        // stored file.
                        String hash = ArraysKt.joinToString(digestBytes, "", "", "", -1, "...", DigestFormat.BYTE_TO_HEX);
                        File[] existingFiles = fontDir.listFiles();
                        if (existingFiles != null) {
                            for (File file : existingFiles) {
                                String name = file.getName();
                                Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                                // Only .ttf and .otf files are compared, and files starting with
                                // temp_import_ or check_ are skipped. A file whose hash comes back
                                // null never counts as a match.
                                if (!name.startsWith("temp_import_") && !file.getName().startsWith("check_")) {
                                    List list = CollectionsKt.listOf(new String[]{"ttf", "otf"});
                                    if (list.contains(FilesKt.getExtension(file).toLowerCase(Locale.ROOT))) {
                                        String existingHash = LocalFontActivity.computeSha256(file);
                                        if (existingHash != null && Intrinsics.areEqual(existingHash, hash)) {
                                            // The same bytes picked under a different display name
                                            // still count as a duplicate.
                                            Toast.makeText(fontActivity, "该字体已存在，无需重复导入！", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        // The stored name uses the first 8 characters of the hash string, so
                        // identical content always maps to the same name. The suffix is .ttf even
                        // for an .otf source.
                        String sandboxName = "喵喵体_" + StringsKt.take(hash, 8) + ".ttf";
                        savedFile = new File(fontDir, sandboxName);
                        FileOutputStream output = new FileOutputStream(savedFile);
                        try {
                            output.write(fontBytes);
                        } catch (Throwable th) {
                            CloseableKt.closeFinally(output, th);
                            throw th;
                        }
                        CloseableKt.closeFinally(output, null);
                        try {
                            Typeface.createFromFile(savedFile);
                        } catch (Exception e) {
                            // Loading the written file as a Typeface is the validity test. A file
                            // that fails is deleted, so no unusable file stays in custom_fonts.
                            savedFile.delete();
                            Toast.makeText(fontActivity, "导入失败：不是有效的字体文件", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intrinsics.checkNotNullParameter(sandboxName, "sandboxName");
                        // Reads the name map, records the display name under the stored file name,
                        // and writes the map back.
                        JSONObject fontNames = LocalFontActivity.readFontNameMap(fontActivity);
                        fontNames.put(sandboxName, displayName);
                        LocalFontActivity.writeFontNameMap(fontActivity, fontNames);
                        Toast.makeText(fontActivity, "导入成功！", Toast.LENGTH_SHORT).show();
                        // Reloads the font list only after the file and the name map are both in
                        // place.
                        fontActivity.loadImportedFonts();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failure after the target file was created, such as a write or hash
                        // error, removes the partly written file.
                        if (savedFile != null) {
                            try {
                                savedFile.delete();
                            } catch (Exception ignored) {
                            }
                        }
                        Toast.makeText(fontActivity, "导入失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }
            case 1: {
                final SettingsActivity settingsActivity = (SettingsActivity) target;
                Uri uri = (Uri) result;
                Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
                // pendingBackgroundKey is the preference key ("bg_home", "bg_tools" or "bg_mine") set
                // by SettingsClickListener before the picker opened. Without it, a picked image is
                // ignored.
                if (uri != null && settingsActivity.pendingBackgroundKey != null) {
                    try {
                        // A null stream is treated as a missing file and ends in the failure
                        // message.
                        InputStream input = settingsActivity.getContentResolver().openInputStream(uri);
                        if (input == null) {
                            throw new FileNotFoundException(uri.toString());
                        }
                        // Each pick gets its own time-stamped file in app storage, so an earlier
                        // background file is not overwritten.
                        File bgFile = new File(settingsActivity.getFilesDir(), "bg_" + System.currentTimeMillis() + ".jpg");
                        FileOutputStream output = new FileOutputStream(bgFile);
                        if (input != null) {
                            // Copies the bytes in 8 KB chunks.
                            ByteStreamsKt.copyTo(input, output, 8192);
                        }
                        if (input != null) {
                            input.close();
                        }
                        output.close();
                        // Set last, so savedPath is non-null only when the copy and both closes
                        // succeeded.
                        savedPath = bgFile.getAbsolutePath();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String message;
                    if (savedPath != null) {
                        String prefKey = settingsActivity.pendingBackgroundKey;
                        Intrinsics.checkNotNull(prefKey);
                        // Stores the absolute path under the pending key, in the same
                        // app_bg_settings file that the settings buttons read and clear.
                        settingsActivity.getSharedPreferences("app_bg_settings", Context.MODE_PRIVATE).edit().putString(prefKey, savedPath).apply();
                        settingsActivity.refreshAllBackgroundThumbs();
                        message = "背景设置成功！";
                    } else {
                        message = "图片处理失败";
                    }
                    Toast.makeText(settingsActivity, message, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 2: {
                final TextImageActivity textImageActivity = (TextImageActivity) target;
                Uri uri = (Uri) result;
                Intrinsics.checkNotNullParameter(textImageActivity, "this$0");
                if (uri != null) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The first pass reads only the dimensions, without loading pixels, so a
                        // sample size can be chosen.
                        options.inJustDecodeBounds = true;
                        InputStream boundsStream = textImageActivity.getContentResolver().openInputStream(uri);
                        if (boundsStream != null) {
                            try {
                                BitmapFactory.decodeStream(boundsStream, null, options);
                            } catch (Throwable th) {
                                CloseableKt.closeFinally(boundsStream, th);
                                throw th;
                            }
                            CloseableKt.closeFinally(boundsStream, null);
                        }
                        int maxSide = Math.max(options.outWidth, options.outHeight);
                        // Uses integer division. A longest side of 4000 gives 4000 / 1440 = 2,
                        // decoding at about half size. A side of 2000 gives 1, so anything up to
                        // 2879 pixels is decoded at full size.
                        int sampleSize = maxSide > 1440 ? maxSide / 1440 : 1;
                        BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
                        sampleOptions.inSampleSize = sampleSize;
                        Bitmap bitmap = null;
                        InputStream bitmapStream = textImageActivity.getContentResolver().openInputStream(uri);
                        if (bitmapStream != null) {
                            try {
                                bitmap = BitmapFactory.decodeStream(bitmapStream, null, sampleOptions);
                            } catch (Throwable th) {
                                CloseableKt.closeFinally(bitmapStream, th);
                                throw th;
                            }
                            CloseableKt.closeFinally(bitmapStream, null);
                        }
                        // Null here covers a stream that could not be opened as well as an image
                        // that could not be decoded.
                        if (bitmap == null) {
                            Toast.makeText(textImageActivity, "读取图片失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The recorded original size is that of the decoded, possibly sampled
                        // bitmap. For example, 4000 x 3000 with sample size 2 gives 2000 x 1500.
                        textImageActivity.originalWidth = bitmap.getWidth();
                        textImageActivity.originalHeight = bitmap.getHeight();
                        textImageActivity.hasOriginalSize = true;
                        // The canvas takes the image's size, and hasOriginalSize is already set
                        // before populateExportSizes runs.
                        textImageActivity.currentExportSize = new ExportSize(textImageActivity.originalWidth, textImageActivity.originalHeight, "原图尺寸");
                        PosterSettings.canvasWidth = textImageActivity.originalWidth;
                        PosterSettings.canvasHeight = textImageActivity.originalHeight;
                        textImageActivity.populateExportSizes();
                        File bgDir = new File(textImageActivity.getFilesDir(), "bg_images");
                        if (!bgDir.exists()) {
                            bgDir.mkdirs();
                        }
                        File bgFile = new File(bgDir, "bg_" + System.currentTimeMillis() + ".jpg");
                        FileOutputStream output = new FileOutputStream(bgFile);
                        try {
                            // The image is re-encoded as JPEG at quality 85, whatever the source
                            // format, and the decoded bitmap is recycled right after.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
                        } catch (Throwable th) {
                            CloseableKt.closeFinally(output, th);
                            throw th;
                        }
                        CloseableKt.closeFinally(output, null);
                        bitmap.recycle();
                        String absolutePath = bgFile.getAbsolutePath();
                        Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
                        // The stored file's absolute path becomes the background both in the
                        // activity and in PosterSettings.
                        textImageActivity.backgroundSpec = absolutePath;
                        PosterSettings.backgroundSpec = absolutePath;
                        textImageActivity.backgroundSource = bgFile.getAbsolutePath();
                        // The preview and thumbnail are decoded again from the saved JPEG, so they
                        // show the stored copy and not the recycled bitmap.
                        Bitmap savedBitmap = BitmapFactory.decodeFile(bgFile.getAbsolutePath());
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(textImageActivity.getResources(), savedBitmap);
                        View view = textImageActivity.posterPreview;
                        if (view == null) {
                            // An unset preview view throws here, and the catch below reports it as
                            // a failure toast.
                            Intrinsics.throwUninitializedPropertyAccessException("flPosterPreview");
                            throw null;
                        }
                        view.setBackground(bitmapDrawable);
                        // These views are optional, and any that is missing is skipped.
                        View uploadButton = textImageActivity.findViewById(R.id.llUploadBgBtn);
                        if (uploadButton != null) {
                            // The upload button gives way to the preview container.
                            uploadButton.setVisibility(View.GONE);
                        }
                        View previewContainer = textImageActivity.findViewById(R.id.llBgPreviewContainer);
                        if (previewContainer != null) {
                            previewContainer.setVisibility(View.VISIBLE);
                        }
                        ImageView thumbnail = textImageActivity.findViewById(R.id.ivBgThumbnail);
                        if (thumbnail != null) {
                            thumbnail.setImageBitmap(savedBitmap);
                        }
                        Toast.makeText(textImageActivity, "背景图已应用", Toast.LENGTH_SHORT).show();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(textImageActivity, "处理图片失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                return;
            }
            case 3: {
                final VideoToAudioActivity videoActivity = (VideoToAudioActivity) target;
                // Maps each requested permission to whether it was granted.
                Map map = (Map) result;
                Intrinsics.checkNotNullParameter(videoActivity, "this$0");
                Intrinsics.checkNotNull(map);
                // Only refused permissions are kept, in the map's iteration order, so the toast
                // lists just those. An empty map counts as all granted.
                LinkedHashMap denied = new LinkedHashMap<>();
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    if (!((Boolean) entry.getValue()).booleanValue()) {
                        denied.put(entry.getKey(), entry.getValue());
                    }
                }
                Set deniedKeys = denied.keySet();
                if (!deniedKeys.isEmpty()) {
                    Toast.makeText(videoActivity, "需要存储权限：" + deniedKeys, Toast.LENGTH_LONG).show();
                    Log.w("VideoToAudio", "权限被拒绝: " + deniedKeys);
                } else {
                    Log.d("VideoToAudio", "权限全部授予: " + map);
                }
                return;
            }
        }
    }
}
