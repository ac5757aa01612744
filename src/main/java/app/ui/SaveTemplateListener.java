/*
 * Saves the current poster as a template when the dialog button is pressed. A background held in a
 * local file is first copied into the app's files directory. The size is labelled as the original
 * image size, a matching preset, or custom. The record then replaces stored entries the predicate
 * accepts, and the whole list is written back.
 */
package app.ui;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.example.miaotoolbox.TextImageActivity;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;
import kotlin.io.FilesKt;

public final class SaveTemplateListener implements DialogInterface.OnClickListener {
    public final TextImageActivity activity;
    public final EditText nameInput;
    public final String layersJson;
    public final int width;
    public final int height;
    public final int textColor;

    public SaveTemplateListener(EditText nameInput, TextImageActivity activity, int width, int height, String layersJson, int textColor) {
        this.nameInput = nameInput;
        this.activity = activity;
        this.width = width;
        this.height = height;
        this.layersJson = layersJson;
        this.textColor = textColor;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        EditText editText = this.nameInput;
        TextImageActivity textImageActivity = this.activity;
        String typedName = StringsKt.trim(editText.getText().toString()).toString();
        // An empty or all-space name falls back to the default template name.
        String templateName = typedName.length() == 0 ? "我的模版" : typedName;
        String backgroundPath = textImageActivity.backgroundSpec;
        // Only absolute paths and "file:" specs are copied. For example, "file:/sdcard/a.jpg"
        // becomes the path "/sdcard/a.jpg".
        if (StringsKt.startsWith(backgroundPath, "/", false) || backgroundPath.startsWith("file:")) {
            File sourceFile = new File(StringsKt.removePrefix(backgroundPath, "file:"));
            if (sourceFile.exists()) {
                File bgDir = new File(textImageActivity.getFilesDir(), "templates/bg");
                if (!bgDir.exists()) {
                    bgDir.mkdirs();
                }
                // A millisecond timestamp makes each copy a new file, because copyTo without
                // overwrite throws if the target exists.
                File targetFile = new File(bgDir, "tpl_bg_" + System.currentTimeMillis() + ".jpg");
                try {
                    FilesKt.copyTo(sourceFile, targetFile, false, 8192);
                    backgroundPath = targetFile.getAbsolutePath();
                } catch (Exception e) {
                    // If the copy fails, the template keeps pointing at the source path.
                    Log.e("SaveTemplate", "复制模版背景失败", e);
                }
            }
        }
        Log.d("TraceTemplate", "========== 【准备存入前】 ==========");
        Log.d("TraceTemplate", "准备存入的尺寸: " + width + " x " + height);
        Log.d("TraceTemplate", "准备存入的 JSON 字符串: " + layersJson);
        Log.d("TraceTemplate", "======================================");
        // Any other background spec is saved with hasImageBackground false and skips the
        // image-size comparison.
        boolean hasImageBackground = backgroundPath.startsWith("android.resource://") || backgroundPath.startsWith("/") || backgroundPath.startsWith("file:");
        boolean sizeMatchesImage = false;
        if (hasImageBackground) {
            // Falls back to 1080 x 1080 when the image bounds cannot be read
            int imageWidth = 1080;
            int imageHeight = 1080;
            if (backgroundPath.startsWith("android.resource://")) {
                try {
                    Uri uri = Uri.parse(backgroundPath);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Bounds-only decoding fills outWidth and outHeight without loading pixels,
                    // and leaves outWidth at -1 on error.
                    options.inJustDecodeBounds = true;
                    InputStream inputStream = textImageActivity.getContentResolver().openInputStream(uri);
                    if (inputStream != null) {
                        try {
                            BitmapFactory.decodeStream(inputStream, null, options);
                        } catch (Throwable t) {
                            // Closes the stream before rethrowing. An exception then ends in the
                            // outer catch, leaving the 1080 default in place.
                            CloseableKt.closeFinally(inputStream, t);
                            throw t;
                        }
                        CloseableKt.closeFinally(inputStream, null);
                    }
                    int outWidth = options.outWidth;
                    if (outWidth > 0) {
                        imageWidth = outWidth;
                        imageHeight = options.outHeight;
                    }
                } catch (Exception ignored) {
                }
            } else {
                String filePath = StringsKt.removePrefix(backgroundPath, "file:");
                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options2);
                int decodedWidth = options2.outWidth;
                if (decodedWidth <= 0) {
                    imageWidth = 1080;
                    imageHeight = 1080;
                } else {
                    imageWidth = decodedWidth;
                    imageHeight = options2.outHeight;
                }
            }
            // An exact match marks the template as original size. For example, a 1080×1920 image
            // saved at 1080×1920 keeps the label "原图尺寸".
            if (width == imageWidth && height == imageHeight) {
                sizeMatchesImage = true;
            }
        }
        String sizeLabel = "原图尺寸";
        if (!sizeMatchesImage) {
            Log.d("TraceTemplate", "========== 匹配尺寸 ==========");
            Log.d("TraceTemplate", "当前 finalW: " + width + ", finalH: " + height);
            Log.d("TraceTemplate", "当前 presetSizes 列表:");
            int index = 0;
            // Logs each preset with its index, for tracing mismatches.
            for (Object item : activity.presetSizes) {
                ExportSize exportSize = (ExportSize) item;
                Log.d("TraceTemplate", "  [" + index + "] " + exportSize.label + ": " + exportSize.width + " x " + exportSize.height);
                index++;
            }
            ExportSize matchedSize = null;
            Iterator it = activity.presetSizes.iterator();
            // Stops at the first preset whose width and height both equal the saved size, so the
            // earlier one wins when presets repeat a size.
            while (true) {
                if (it.hasNext()) {
                    ExportSize candidate = (ExportSize) it.next();
                    if (candidate.width == width && candidate.height == height) {
                        matchedSize = candidate;
                        break;
                    }
                } else {
                    break;
                }
            }
            if (matchedSize != null) {
                String matchedLabel = matchedSize.label;
                Log.d("TraceTemplate", "★ 匹配成功: " + matchedLabel);
                sizeLabel = matchedLabel;
            } else {
                Log.d("TraceTemplate", "❌ 匹配失败，全部不相等！使用自定义。");
                // No preset matches, so the size is labelled custom.
                sizeLabel = "自定义";
            }
        }
        // The id and the saved time both come from the current clock. The font is read from the
        // static PosterSettings at save time.
        TemplateRecord savedTemplate = new TemplateRecord(String.valueOf(System.currentTimeMillis()), templateName, backgroundPath, PosterSettings.fontResId, PosterSettings.fontPath, activity.textSize, this.textColor, System.currentTimeMillis(), width, height, sizeLabel, hasImageBackground, layersJson);
        List storedTemplates = TemplateStore.load(activity);
        // Copies into a new list so entries can be removed before saving.
        ArrayList templates = new ArrayList<>(storedTemplates);
        MultiActionLambda sameTemplate = new MultiActionLambda(5, savedTemplate);
        // Remove in place every stored template the predicate matches
        int keptCount = 0;
        // Kept entries slide down to keptCount. For example, [A,B,C] with B matching becomes
        // [A,C,C] with keptCount 2.
        for (int readIndex = 0; readIndex < templates.size(); readIndex++) {
            Object template = templates.get(readIndex);
            if (!(Boolean) sameTemplate.invoke(template)) {
                if (keptCount != readIndex) {
                    templates.set(keptCount, template);
                }
                keptCount++;
            }
        }
        // Trims the leftover tail from the end, so [A,C,C] becomes [A,C].
        for (int removeIndex = templates.size() - 1; removeIndex >= keptCount; removeIndex--) {
            templates.remove(removeIndex);
        }
        // The new record is appended last, after any entries the predicate removed.
        templates.add(savedTemplate);
        TemplateStore.save(activity, templates);
        Toast.makeText(activity, "已保存到创意模版", Toast.LENGTH_SHORT).show();
    }
}
