/*
 * Handles every button on the poster editor, with the action code chosen at construction picking
 * one branch. Shared state lives in two places: the static PosterSettings (layers, canvas size,
 * font, background) and fields on the TextImageActivity. Several branches first seed
 * PosterSettings.items with one layer from the input text when the list is empty, so later reads
 * always find at least one layer. Saving a template compares a key built from the current style
 * against stored TemplateRecords before it prompts for a name. Saving and opening the image both
 * build the file name the same way, from a hash of the template hash, export size and layer key
 * plus the day's date.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.view.JoinFormatters;
import com.example.miaotoolbox.DragTextActivity;
import com.example.miaotoolbox.HistoryActivity;
import com.example.miaotoolbox.LocalFontActivity;
import com.example.miaotoolbox.TemplateGalleryActivity;
import com.example.miaotoolbox.TextImageActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import android.widget.TextView;

public final class PosterClickListener implements View.OnClickListener {
    /**
     * Codes 0 to 10 each have a case; any other value syncs PosterSettings and opens
     * DragTextActivity.
     */
    public final int action;
    public final TextImageActivity activity;

    public PosterClickListener(TextImageActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                activity.pickImageLauncher.launch("image/*");
                break;
            case 1:
                activity.finish();
                break;
            case 2:
                activity.startActivity(new Intent(activity, HistoryActivity.class));
                break;
            case 3:
                // Adds a placeholder layer when none exist, so the first-layer colour and the JSON
                // below have something to read. The text falls back to a fixed placeholder when
                // the input is empty.
                if (PosterSettings.items.isEmpty()) {
                    String inputText = TextUtils.isEmpty(activity.posterInput.getText()) ? "开始你的创作" : String.valueOf(activity.posterInput.getText());
                    PosterSettings.items.add(new TextLayer(inputText, activity.textSize, activity.textColor, 0, null, 96));
                }
                TextLayer first = CollectionsKt.firstOrNull(PosterSettings.items);
                // If there is no first layer, the global PosterSettings.textColor is used instead.
                int textColor = first != null ? first.color : PosterSettings.textColor;
                JSONArray layersArray = new JSONArray();
                try {
                    for (TextLayer layer : PosterSettings.items) {
                        JSONObject layerObj = new JSONObject();
                        layerObj.put("text", layer.text);
                        layerObj.put("textSize", Float.valueOf(layer.textSize));
                        layerObj.put("color", layer.color);
                        layerObj.put("offsetX", Float.valueOf(layer.offsetX));
                        layerObj.put("offsetY", Float.valueOf(layer.offsetY));
                        // A layer's fontResId of 0 falls back to the global font id. fontPath
                        // falls back first to the global path and then to "", so the JSON never
                        // stores a null path.
                        layerObj.put("fontResId", layer.fontResId != 0 ? layer.fontResId : PosterSettings.fontResId);
                        layerObj.put("fontPath", !TextUtils.isEmpty(layer.fontPath) ? layer.fontPath : !TextUtils.isEmpty(PosterSettings.fontPath) ? PosterSettings.fontPath : "");
                        layersArray.put(layerObj);
                    }
                } catch (JSONException e) {
                    // JSONObject.put throws JSONException for a NaN or infinite Float, such as a
                    // bad offset. rethrow lets that checked exception leave onClick unchanged.
                    throw rethrow(e);
                }
                String layersJson = layersArray.toString();
                int exportW = PosterSettings.canvasWidth;
                int exportH = PosterSettings.canvasHeight;
                String exportKey = exportW + "x" + exportH;
                // Joins the fields with "_" in a fixed order. For example, background "#F8F9FA",
                // font id 0, path "a.ttf", colour -16777216 and a 1080x1920 canvas give
                // "#F8F9FA_0_a.ttf_-16777216_1080x1920_[...]". A null global fontPath appears as
                // "null".
                String key = activity.backgroundSpec + "_" + PosterSettings.fontResId + "_" + PosterSettings.fontPath + "_" + textColor + "_" + exportKey + "_" + layersJson;
                List templates = TemplateStore.load(activity);
                boolean isDuplicate = false;
                Iterator iterator = templates.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    TemplateRecord rec = (TemplateRecord) iterator.next();
                    // A record with empty layersJson is compared field by field, ignoring layers.
                    // Any such record with the same background, font, size and colour counts as a
                    // duplicate, whatever its text.
                    if (rec.layersJson.length() == 0) {
                        boolean bgEq = Intrinsics.areEqual(rec.bgDesc, activity.backgroundSpec);
                        boolean fontEq = rec.fontResId == PosterSettings.fontResId && Intrinsics.areEqual(rec.fontPath, PosterSettings.fontPath);
                        boolean sizeEq = rec.exportWidth == exportW && rec.exportHeight == exportH;
                        boolean colorEq = rec.textColor == textColor;
                        if (bgEq && fontEq && sizeEq && colorEq) {
                            isDuplicate = true;
                            break;
                        }
                    } else if (Intrinsics.areEqual(key, rec.bgDesc + "_" + rec.fontResId + "_" + rec.fontPath + "_" + rec.textColor + "_" + rec.exportWidth + "x" + rec.exportHeight + "_" + rec.layersJson)) {
                        isDuplicate = true;
                        break;
                    }
                }
                if (isDuplicate) {
                    Toast.makeText(activity, "当前画布样式已经保存过啦，无需重复保存~", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    EditText promptInput = new EditText(activity);
                    promptInput.setHint("给模版起个名字");
                    // The suggested name numbers past the stored count; with 3 templates it ends
                    // in " 4". The cursor is then placed at the end of the text.
                    promptInput.setText("我的模版 " + (templates.size() + 1));
                    promptInput.setSelection(promptInput.getText().length());
                    promptInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    LinearLayout dialogContent = new LinearLayout(activity);
                    dialogContent.setOrientation(LinearLayout.VERTICAL);
                    dialogContent.setPadding(48, 24, 48, 0);
                    dialogContent.addView(promptInput);
                    // SaveTemplateListener receives the size, layers JSON and colour computed in
                    // this click, along with the name field. The null negative listener only
                    // dismisses the dialog.
                    new AlertDialog.Builder(activity).setTitle("保存为模版").setView(dialogContent).setPositiveButton("保存", new SaveTemplateListener(promptInput, activity, exportW, exportH, layersJson, textColor)).setNegativeButton("取消", null).show();
                    break;
                }
            case 4:
                // isSaving blocks repeat taps while a save is in progress; a click while it is
                // true falls through to the break below. This method clears it only on the
                // already-exists path.
                if (!activity.isSaving) {
                    activity.isSaving = true;
                    try {
                        if (PosterSettings.items.isEmpty()) {
                            String inputText = TextUtils.isEmpty(activity.posterInput.getText()) ? "开始你的创作" : String.valueOf(activity.posterInput.getText());
                            PosterSettings.items.add(new TextLayer(inputText, activity.textSize, activity.textColor, 0, null, 96));
                        }
                        // Separator "_", no prefix or postfix, and limit -1, so every layer is
                        // included. Each layer is turned into text by layerKeyFormatter.
                        String layersKey = CollectionsKt.joinToString(PosterSettings.items, "_", "", "", -1, "...", JoinFormatters.layerKeyFormatter);
                        int templateHash = activity.selectedTemplateHash;
                        ExportSize exportSize = activity.currentExportSize;
                        // Integer.toHexString prints the hash as unsigned, so a negative hashCode
                        // gives 8 hex digits. The same template, size and layers on the same day
                        // give the same name, which lets the existence check below spot a repeat.
                        // A different day gives a new name.
                        String uniqueHash = Integer.toHexString((templateHash + "_" + exportSize.width + "x" + exportSize.height + "_" + layersKey).hashCode());
                        String dateStr = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new java.util.Date());
                        String fileName = "喵喵海报_" + dateStr + "_" + uniqueHash + ".png";
                        boolean exists = false;
                        // On Android 10 (Q) and later, the check queries MediaStore by display
                        // name, which matches an image of that name in any folder. Older versions
                        // look for the file directly in the app's Pictures subfolder.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            ContentResolver contentResolver = activity.getContentResolver();
                            android.net.Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            String[] strArr = new String[1];
                            strArr[0] = "_id";
                            String[] strArr2 = new String[1];
                            strArr2[0] = fileName;
                            Cursor cur = contentResolver.query(uri, strArr, "_display_name = ?", strArr2, null);
                            // A null cursor counts as not found.
                            exists = cur != null && cur.getCount() > 0;
                            if (cur != null) {
                                cur.close();
                            }
                        } else {
                            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "好喵工具箱/图片");
                            exists = new File(dir, fileName).exists();
                        }
                        if (exists) {
                            activity.showInfoDialog("已经保存过这张海报啦，点击左侧『打开图片』看看吧~");
                            activity.isSaving = false;
                        } else {
                            int targetW = activity.currentExportSize.width;
                            int targetH = activity.currentExportSize.height;
                            Toast.makeText(activity, "正在生成高清 PNG 图片...", Toast.LENGTH_SHORT).show();
                            // Rendering and writing run on a new thread, so the toast above
                            // appears before the work starts.
                            new Thread(new PosterSaveTask(targetW, targetH, activity, fileName)).start();
                        }
                    } catch (Exception e) {
                        Log.e("PosterImage", "保存图片异常", e);
                        Toast.makeText(activity, "保存失败：" + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // Posted for one second later after every attempt that reached this point: a
                    // duplicate, a started save, or a caught exception.
                    view.postDelayed(new TextImageActionTask(activity, 1), 1000L);
                    break;
                }
                break;
            case 5:
                // The handler is either invoked directly with null or handed to MediaScanCallback,
                // depending on whether the file exists.
                ImageUriHandler handler = new ImageUriHandler(activity);
                if (PosterSettings.items.isEmpty()) {
                    String inputText = TextUtils.isEmpty(activity.posterInput.getText()) ? "开始你的创作" : String.valueOf(activity.posterInput.getText());
                    PosterSettings.items.add(new TextLayer(inputText, activity.textSize, activity.textColor, 0, null, 96));
                }
                String layersKey2 = CollectionsKt.joinToString(PosterSettings.items, "_", "", "", -1, "...", JoinFormatters.layerKeyFormatter);
                int templateHash = this.activity.selectedTemplateHash;
                ExportSize size = activity.currentExportSize;
                String uniqueHash2 = Integer.toHexString((templateHash + "_" + size.width + "x" + size.height + "_" + layersKey2).hashCode());
                String dateStr2 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new java.util.Date());
                String fileName2 = "喵喵海报_" + dateStr2 + "_" + uniqueHash2 + ".png";
                // Unlike case 4, this checks only the public Pictures path, on every SDK version.
                File pictDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "好喵工具箱/图片");
                File targetFile = new File(pictDir, fileName2);
                if (!targetFile.exists()) {
                    handler.invoke(null);
                    break;
                } else {
                    // Scans the existing file as image/png. On completion the platform calls
                    // MediaScanCallback with the path and content Uri, and that callback also
                    // holds the handler.
                    MediaScannerConnection.scanFile(activity, new String[]{targetFile.getAbsolutePath()}, new String[]{"image/png"}, new MediaScanCallback(activity, handler, 0));
                    break;
                }
            case 6:
                // Restores the plain default background: clears the uploaded source, hides its
                // preview and shows the upload button again.
                activity.backgroundSource = null;
                activity.hasOriginalSize = false;
                activity.bgPreviewContainer.setVisibility(View.GONE);
                activity.uploadBgButton.setVisibility(View.VISIBLE);
                activity.backgroundSpec = "#F8F9FA";
                // Resets the template hash to a fixed value, which feeds the file-name hash in
                // cases 4 and 5.
                activity.selectedTemplateHash = -1239209405;
                GradientDrawable gradient = new GradientDrawable();
                gradient.setColor(Color.parseColor("#F8F9FA"));
                gradient.setCornerRadius(activity.dpToPx(16));
                activity.posterPreview.setBackground(gradient);
                PosterSettings.backgroundSpec = activity.backgroundSpec;
                // The export size resets to the first preset, so presetSizes must not be empty or
                // get(0) throws.
                ExportSize defaultSize = activity.presetSizes.get(0);
                activity.currentExportSize = defaultSize;
                PosterSettings.canvasWidth = defaultSize.width;
                PosterSettings.canvasHeight = defaultSize.height;
                PosterSettings.ratioLabel = defaultSize.label;
                activity.populateExportSizes();
                // Text layers and colours are left untouched; only the background and size are
                // reset.
                activity.renderPosterText();
                TextView textView = this.activity.posterText;
                // Raises posterText above its siblings in its parent after the background change.
                textView.bringToFront();
                Toast.makeText(activity, "已移除自定义背景，文字颜色已保留", Toast.LENGTH_SHORT).show();
                break;
            case 7:
                String reapplyPath = activity.backgroundSource;
                String toastMsg = "请先上传图片";
                if (!TextUtils.isEmpty(reapplyPath)) {
                    // Compares strings only. A path equal to the current spec means the image is
                    // already the background.
                    if (Intrinsics.areEqual(activity.backgroundSpec, reapplyPath)) {
                        toastMsg = "已经是当前背景啦，不用重复点击~";
                    } else {
                        // Decodes the full file on the UI thread. It returns null when the file is
                        // missing or unreadable.
                        Bitmap bitmap = BitmapFactory.decodeFile(reapplyPath);
                        if (bitmap == null) {
                            toastMsg = "图片读取失败，请重新上传";
                        } else {
                            // backgroundSpec holds either a color string or a file path, and
                            // PosterSettings.backgroundSpec mirrors it.
                            activity.backgroundSpec = reapplyPath;
                            PosterSettings.backgroundSpec = activity.backgroundSpec;
                            BitmapDrawable bgDrawable = new BitmapDrawable(activity.getResources(), bitmap);
                            activity.posterPreview.setBackground(bgDrawable);
                            toastMsg = "已重新应用该图片为背景";
                        }
                    }
                }
                // A single toast shows whichever message the branch left; an empty source keeps
                // "请先上传图片".
                Toast.makeText(activity, toastMsg, Toast.LENGTH_SHORT).show();
                break;
            case 8:
                activity.startActivity(new Intent(activity, LocalFontActivity.class));
                break;
            case 9:
                LinearLayout dialogLayout = new LinearLayout(activity);
                dialogLayout.setOrientation(LinearLayout.VERTICAL);
                dialogLayout.setPadding(48, 32, 48, 0);
                EditText etWidth = new EditText(activity);
                etWidth.setHint("宽度（px，200~4096）");
                etWidth.setInputType(InputType.TYPE_CLASS_NUMBER);
                etWidth.setText(String.valueOf(activity.currentExportSize.width));
                EditText etHeight = new EditText(activity);
                etHeight.setHint("高度（px，200~4096）");
                etHeight.setInputType(InputType.TYPE_CLASS_NUMBER);
                etHeight.setText(String.valueOf(activity.currentExportSize.height));
                dialogLayout.addView(etWidth);
                dialogLayout.addView(etHeight);
                // No positive listener is set here. CustomSizeDialogShowListener receives the
                // dialog and both fields once it is shown.
                AlertDialog customSizeDialog = new AlertDialog.Builder(activity).setTitle("自定义导出尺寸").setView(dialogLayout).setPositiveButton("确定", null).setNegativeButton("取消", null).create();
                customSizeDialog.setOnShowListener(new CustomSizeDialogShowListener(customSizeDialog, etWidth, etHeight, activity));
                customSizeDialog.show();
                break;
            case 10:
                activity.startActivity(new Intent(activity, TemplateGalleryActivity.class));
                break;
            default:
                // Copies the current background and size into PosterSettings before
                // DragTextActivity opens.
                PosterSettings.backgroundSpec = activity.backgroundSpec;
                PosterSettings.canvasWidth = activity.currentExportSize.width;
                PosterSettings.canvasHeight = activity.currentExportSize.height;
                PosterSettings.ratioLabel = activity.currentExportSize.label;
                // Reads the preview TextView's text, not posterInput; empty text becomes the
                // placeholder.
                String currentText = activity.posterText.getText().toString();
                if (currentText.length() == 0) {
                    currentText = "开始你的创作";
                }
                if (PosterSettings.items.isEmpty()) {
                    PosterSettings.items.add(new TextLayer(currentText, activity.textSize, activity.textColor, 0, null, 96));
                } else {
                    // Only the first layer's text is replaced. Its size, colour and offsets, and
                    // all other layers, stay as they were.
                    TextLayer existing = PosterSettings.items.get(0);
                    existing.text = currentText;
                }
                Intent dragIntent = new Intent(activity, DragTextActivity.class);
                // These extras repeat the values just copied into PosterSettings.
                dragIntent.putExtra("extra_bg_desc", activity.backgroundSpec);
                dragIntent.putExtra("extra_export_width", activity.currentExportSize.width);
                dragIntent.putExtra("extra_export_height", activity.currentExportSize.height);
                dragIntent.putExtra("extra_size_label", activity.currentExportSize.label);
                activity.startActivity(dragIntent);
                break;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, and the cast is erased, so the
        // original checked exception is thrown unchanged. The return type lets callers write
        // "throw rethrow(e)" so the compiler sees the branch end.
        throw (T) thrown;
    }
}
