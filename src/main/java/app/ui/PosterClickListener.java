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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.view.JoinFormatters;
import com.example.miaotoolbox.DragTextActivity;
import com.example.miaotoolbox.HistoryActivity;
import com.example.miaotoolbox.LocalFontActivity;
import com.example.miaotoolbox.TemplateGalleryActivity;
import com.example.miaotoolbox.TextImageActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Handles clicks for TextImageActivity's buttons. The action index is fixed at construction and
 * picks the branch, so each button needs its own instance.
 */
public final class PosterClickListener implements View.OnClickListener {
    public final int action;
    public final TextImageActivity activity;

    public PosterClickListener(TextImageActivity activity, int n) {
        this.action = n;
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        TextImageActivity this$0 = this.activity;
        switch (this.action) {
            case 0:
                this$0.pickImageLauncher.launch("image/*");
                break;
            case 1:
                this$0.finish();
                break;
            case 2:
                this$0.startActivity(new Intent(this$0, HistoryActivity.class));
                break;
            case 3:
                ArrayList items = PosterSettings.items;
                // An empty layer list is seeded with one layer from the input box, falling back to
                // "开始你的创作", so the JSON and key below never describe an empty poster.
                if (items.isEmpty()) {
                    String it2 = TextUtils.isEmpty(this$0.posterInput.getText()) ? "开始你的创作" : String.valueOf(this$0.posterInput.getText());
                    items.add(new TextLayer(it2, this$0.textSize, this$0.textColor, 0, null, 96));
                }
                TextLayer first = (TextLayer) CollectionsKt.firstOrNull(items);
                // If there is no first layer, the global ColorRegistry.textColor is used instead.
                int textColor = first != null ? first.color : PosterSettings.textColor;
                JSONArray layersArray = new JSONArray();
                try {
                    for (TextLayer layer : (ArrayList<TextLayer>) items) {
                        JSONObject layerObj = new JSONObject();
                        layerObj.put("text", layer.text);
                        layerObj.put("textSize", Float.valueOf(layer.textSize));
                        layerObj.put("color", layer.color);
                        layerObj.put("offsetX", Float.valueOf(layer.offsetX));
                        layerObj.put("offsetY", Float.valueOf(layer.offsetY));
                        // A fontResId of 0 or an empty fontPath means the layer has no font of its
                        // own, so the global font is written. fontPath ends up "" when neither is
                        // set.
                        layerObj.put("fontResId", layer.fontResId != 0 ? layer.fontResId : PosterSettings.fontResId);
                        layerObj.put("fontPath", !TextUtils.isEmpty(layer.fontPath) ? layer.fontPath : !TextUtils.isEmpty(PosterSettings.fontPath) ? PosterSettings.fontPath : "");
                        layersArray.put(layerObj);
                    }
                } catch (JSONException e) {
                    // Throws the JSONException unchecked, so onClick needs no throws clause.
                    throw rethrow(e);
                }
                String layersJson = layersArray.toString();
                int exportW = PosterSettings.canvasWidth;
                int exportH = PosterSettings.canvasHeight;
                String exportKey = exportW + "x" + exportH;
                // The part order must match the string built from each record below, or equal
                // canvases will not match. With a 1080x1920 canvas, the middle reads
                // "..._1080x1920_[{...}]".
                String key = this$0.backgroundSpec + "_" + PosterSettings.fontResId + "_" + PosterSettings.fontPath + "_" + textColor + "_" + exportKey + "_" + layersJson;
                List templates = TemplateStore.load(this$0);
                boolean isDuplicate = false;
                Iterator it3 = templates.iterator();
                while (true) {
                    if (!it3.hasNext()) {
                        break;
                    }
                    TemplateRecord rec = (TemplateRecord) it3.next();
                    // Records with empty layersJson have no layer data to build a key from. They
                    // are matched on background, font, size and first-layer color instead.
                    if (rec.layersJson.length() == 0) {
                        boolean bgEq = Intrinsics.areEqual(rec.bgDesc, this$0.backgroundSpec);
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
                    Toast.makeText(this$0, "当前画布样式已经保存过啦，无需重复保存~", 0).show();
                    break;
                } else {
                    EditText promptInput = new EditText(this$0);
                    promptInput.setHint("给模版起个名字");
                    // The default name counts on from the saved total. With 3 templates it reads
                    // "我的模版 4".
                    promptInput.setText("我的模版 " + (templates.size() + 1));
                    promptInput.setSelection(promptInput.getText().length());
                    promptInput.setInputType(1);
                    LinearLayout dialogContent = new LinearLayout(this$0);
                    dialogContent.setOrientation(1);
                    dialogContent.setPadding(48, 24, 48, 0);
                    dialogContent.addView(promptInput);
                    new AlertDialog.Builder(this$0).setTitle("保存为模版").setView(dialogContent).setPositiveButton("保存", new SaveTemplateListener(promptInput, this$0, exportW, exportH, layersJson, textColor)).setNegativeButton("取消", null).show();
                    break;
                }
            case 4:
                TextImageActivity activity = this$0;
                // The flag blocks repeat taps while a save is being checked or started. A second
                // tap returns without doing anything.
                if (!activity.isSaving) {
                    activity.isSaving = true;
                    try {
                        ArrayList items2 = PosterSettings.items;
                        if (items2.isEmpty()) {
                            String it4 = TextUtils.isEmpty(activity.posterInput.getText()) ? "开始你的创作" : String.valueOf(activity.posterInput.getText());
                            items2.add(new TextLayer(it4, activity.textSize, activity.textColor, 0, null, 96));
                        }
                        String layersKey = CollectionsKt.joinToString(items2, "_", "", "", -1, "...", JoinFormatters.layerKeyFormatter);
                        int dirName = activity.selectedTemplateHash;
                        ExportSize exportSize = activity.currentExportSize;
                        // The same template hash, size and layers give the same hex suffix. This
                        // means a repeat save on the same day produces the same file name, and the
                        // check below catches it. A hashCode of -1 gives "ffffffff".
                        String uniqueHash = Integer.toHexString((dirName + "_" + exportSize.width + "x" + exportSize.height + "_" + layersKey).hashCode());
                        String dateStr = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new java.util.Date());
                        String fileName = "喵喵海报_" + dateStr + "_" + uniqueHash + ".png";
                        boolean exists = false;
                        // From API 29 the file is looked up in MediaStore by display name. Older
                        // versions check the Pictures path directly.
                        if (Build.VERSION.SDK_INT >= 29) {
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
                            // The flag is cleared here so the user can try again without waiting.
                            activity.isSaving = false;
                        } else {
                            ExportSize exportSize2 = activity.currentExportSize;
                            int targetW = exportSize2.width;
                            int targetH = exportSize2.height;
                            Toast.makeText(activity, "正在生成高清 PNG 图片...", 0).show();
                            // Rendering runs off the UI thread. The catch below only covers work
                            // done before the thread starts.
                            new Thread(new PosterSaveTask(targetW, targetH, activity, fileName)).start();
                        }
                    } catch (Exception e) {
                        Log.e("PosterImage", "保存图片异常", e);
                        Toast.makeText(activity, "保存失败：" + e.getMessage(), 1).show();
                    }
                    // This is posted 1000 ms later on every path that passed the flag check,
                    // including after an exception.
                    it.postDelayed(new TextImageActionTask(this$0, 1), 1000L);
                    break;
                }
                break;
            case 5:
                ImageUriHandler handler = new ImageUriHandler(this$0);
                ArrayList items3 = PosterSettings.items;
                if (items3.isEmpty()) {
                    String it5 = TextUtils.isEmpty(this$0.posterInput.getText()) ? "开始你的创作" : String.valueOf(this$0.posterInput.getText());
                    items3.add(new TextLayer(it5, this$0.textSize, this$0.textColor, 0, null, 96));
                }
                String layersKey2 = CollectionsKt.joinToString(items3, "_", "", "", -1, "...", JoinFormatters.exportKeyFormatter);
                int hashStr = this$0.selectedTemplateHash;
                ExportSize size = this$0.currentExportSize;
                String uniqueHash2 = Integer.toHexString((hashStr + "_" + size.width + "x" + size.height + "_" + layersKey2).hashCode());
                String dateStr2 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new java.util.Date());
                String fileName2 = "喵喵海报_" + dateStr2 + "_" + uniqueHash2 + ".png";
                // Here the file is checked at the Pictures path on every API level.
                File pictDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "好喵工具箱/图片");
                File targetFile = new File(pictDir, fileName2);
                if (!targetFile.exists()) {
                    // With no saved file, the handler gets null.
                    handler.invoke(null);
                    break;
                } else {
                    // The handler goes to the scan callback and is not called directly.
                    MediaScannerConnection.scanFile(this$0, new String[]{targetFile.getAbsolutePath()}, new String[]{"image/png"}, new MediaScanCallback(this$0, handler, 0));
                    break;
                }
            case 6:
                // Resets to a plain #F8F9FA background and the first preset size, which requires
                // presetSizes to be non-empty. Text color and layers are left as they are.
                this$0.backgroundSource = null;
                this$0.hasOriginalSize = false;
                this$0.bgPreviewContainer.setVisibility(8);
                this$0.uploadBgButton.setVisibility(0);
                this$0.backgroundSpec = "#F8F9FA";
                this$0.selectedTemplateHash = -1239209405;
                GradientDrawable gradient = new GradientDrawable();
                gradient.setColor(Color.parseColor("#F8F9FA"));
                gradient.setCornerRadius(this$0.dpToPx(16));
                this$0.posterPreview.setBackground(gradient);
                String str = this$0.backgroundSpec;
                PosterSettings.backgroundSpec = str;
                List list = this$0.presetSizes;
                ExportSize defaultSize = (ExportSize) list.get(0);
                this$0.currentExportSize = defaultSize;
                PosterSettings.canvasWidth = defaultSize.width;
                PosterSettings.canvasHeight = defaultSize.height;
                String str2 = defaultSize.label;
                PosterSettings.ratioLabel = str2;
                this$0.populateExportSizes();
                this$0.renderPosterText();
                TextView textView = this$0.posterText;
                // Keeps the text view drawn above the new background.
                textView.bringToFront();
                Toast.makeText(this$0, "已移除自定义背景，文字颜色已保留", 0).show();
                break;
            case 7:
                String reapplyPath = this$0.backgroundSource;
                String toastMsg = "请先上传图片";
                if (!TextUtils.isEmpty(reapplyPath)) {
                    // If the stored path is already the current background, it is not decoded
                    // again.
                    if (Intrinsics.areEqual(this$0.backgroundSpec, reapplyPath)) {
                        toastMsg = "已经是当前背景啦，不用重复点击~";
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeFile(reapplyPath);
                        // decodeFile returns null when the image cannot be read. The background
                        // state is left unchanged in that case.
                        if (bitmap == null) {
                            toastMsg = "图片读取失败，请重新上传";
                        } else {
                            // backgroundSpec holds either a color string or a file path, and
                            // ColorRegistry.backgroundSpec mirrors it.
                            this$0.backgroundSpec = reapplyPath;
                            String str3 = this$0.backgroundSpec;
                            PosterSettings.backgroundSpec = str3;
                            BitmapDrawable bgDrawable = new BitmapDrawable(this$0.getResources(), bitmap);
                            this$0.posterPreview.setBackground(bgDrawable);
                            toastMsg = "已重新应用该图片为背景";
                        }
                    }
                }
                Toast.makeText(this$0, toastMsg, 0).show();
                break;
            case 8:
                this$0.startActivity(new Intent(this$0, LocalFontActivity.class));
                break;
            case 9:
                LinearLayout dialogLayout = new LinearLayout(this$0);
                dialogLayout.setOrientation(1);
                dialogLayout.setPadding(48, 32, 48, 0);
                EditText etWidth = new EditText(this$0);
                etWidth.setHint("宽度（px，200~4096）");
                etWidth.setInputType(2);
                ExportSize exportSize6 = this$0.currentExportSize;
                etWidth.setText(String.valueOf(exportSize6.width));
                EditText etHeight = new EditText(this$0);
                etHeight.setHint("高度（px，200~4096）");
                etHeight.setInputType(2);
                ExportSize exportSize7 = this$0.currentExportSize;
                etHeight.setText(String.valueOf(exportSize7.height));
                dialogLayout.addView(etWidth);
                dialogLayout.addView(etHeight);
                // The positive button gets no listener here. Its handling is set in the show
                // listener, once the dialog's buttons exist.
                AlertDialog customSizeDialog = new AlertDialog.Builder(this$0).setTitle("自定义导出尺寸").setView(dialogLayout).setPositiveButton("确定", null).setNegativeButton("取消", null).create();
                customSizeDialog.setOnShowListener(new CustomSizeDialogShowListener(customSizeDialog, etWidth, etHeight, this$0));
                customSizeDialog.show();
                break;
            case 10:
                this$0.startActivity(new Intent(this$0, TemplateGalleryActivity.class));
                break;
            default:
                // Copies the current background and size into ColorRegistry before
                // DragTextActivity opens.
                String bgSpec = this$0.backgroundSpec;
                PosterSettings.backgroundSpec = bgSpec;
                ExportSize exportSize8 = this$0.currentExportSize;
                PosterSettings.canvasWidth = exportSize8.width;
                PosterSettings.canvasHeight = exportSize8.height;
                String str4 = exportSize8.label;
                PosterSettings.ratioLabel = str4;
                TextView textView2 = this$0.posterText;
                String currentText = textView2.getText().toString();
                // Empty poster text is replaced by "开始你的创作".
                if (currentText.length() == 0) {
                    currentText = "开始你的创作";
                }
                ArrayList items7 = PosterSettings.items;
                if (items7.isEmpty()) {
                    items7.add(new TextLayer(currentText, this$0.textSize, this$0.textColor, 0, null, 96));
                } else {
                    // Only the first layer's text is overwritten. Other layers keep their text.
                    TextLayer existing = (TextLayer) items7.get(0);
                    existing.text = currentText;
                }
                Intent dragIntent = new Intent(this$0, DragTextActivity.class);
                dragIntent.putExtra("extra_bg_desc", this$0.backgroundSpec);
                ExportSize exportSize11 = this$0.currentExportSize;
                dragIntent.putExtra("extra_export_width", exportSize11.width);
                ExportSize exportSize12 = this$0.currentExportSize;
                dragIntent.putExtra("extra_export_height", exportSize12.height);
                ExportSize exportSize13 = this$0.currentExportSize;
                dragIntent.putExtra("extra_size_label", exportSize13.label);
                this$0.startActivity(dragIntent);
                break;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
