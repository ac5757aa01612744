/*
 * Handles a tap on a poster template tile. In normal mode it works out the size to preview and
 * starts TemplatePreviewActivity with the template's fields as extras. That size is the background
 * image's real pixel size when it can be read, and otherwise the template's stored export size. In
 * the activity's multi-select mode it toggles the template id in selectedIds and refreshes the
 * selection UI, but official templates are refused with a toast.
 */
package app.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.example.miaotoolbox.TemplateGalleryActivity;
import com.example.miaotoolbox.TemplatePreviewActivity;

import java.io.InputStream;
import java.util.Set;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * 海报模版点击监听：多选模式下切换选中状态，否则测量背景尺寸后打开预览页。
 */
public final class TemplateClickListener implements View.OnClickListener {
    public final TemplateGalleryActivity activity;
    public final boolean isOfficial;
    public final PosterTemplate template;

    public TemplateClickListener(TemplateGalleryActivity activity, boolean isOfficial, PosterTemplate template) {
        this.activity = activity;
        this.isOfficial = isOfficial;
        this.template = template;
    }

    @Override
    public void onClick(View v) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(template, "$template");
        // Stays true whenever the background was measured; only the fallback path takes
        // template.isImageBg.
        boolean isImage = true;
        String id = template.id;
        if (!activity.multiSelectMode) {
            String label = "原图尺寸";
            int w = 0;
            int h = 0;
            boolean measured = false;
            // 预览：先测量背景图的实际尺寸，测不到时改用模版记录的导出尺寸
            int drawableRes = template.drawableResId;
            String bgDesc = template.bgDesc;
            String exportLabel = template.exportLabel;
            if (drawableRes != 0) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // With inJustDecodeBounds only the header is read: outWidth and outHeight are
                // filled and no bitmap is allocated. A decode error leaves outWidth not positive,
                // which the w > 0 test treats as unmeasured.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(activity.getResources(), drawableRes, opts);
                w = opts.outWidth;
                if (w > 0) {
                    h = opts.outHeight;
                    measured = true;
                }
            } else if ((StringsKt.startsWith(bgDesc, "/", false) || bgDesc.startsWith("file:") || bgDesc.startsWith("android.resource://"))
                    && (Intrinsics.areEqual(exportLabel, "方形 1:1") || Intrinsics.areEqual(exportLabel, "原图尺寸"))) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                // Resource URIs are read through the content resolver. Any other description is
                // decoded as a file path, after removing a leading "file:".
                if (bgDesc.startsWith("android.resource://")) {
                    try {
                        Uri uri = Uri.parse(bgDesc);
                        InputStream is = activity.getContentResolver().openInputStream(uri);
                        if (is != null) {
                            try {
                                BitmapFactory.decodeStream(is, null, opts);
                            } catch (Throwable th) {
                                try {
                                    throw th;
                                } catch (Throwable th2) {
                                    // closeFinally closes the stream, adds any close failure as
                                    // suppressed to th, and th is rethrown to the outer catch.
                                    CloseableKt.closeFinally(is, th);
                                    throw th2;
                                }
                            }
                            CloseableKt.closeFinally(is, null);
                        }
                    } catch (Exception ignored) {
                        // 读取失败时使用备用尺寸
                    }
                } else {
                    String path = StringsKt.removePrefix(bgDesc, "file:");
                    BitmapFactory.decodeFile(path, opts);
                }
                // After a failed open or decode, outWidth is not positive, so measured stays false
                // and the stored size is used.
                w = opts.outWidth;
                if (w > 0) {
                    h = opts.outHeight;
                    measured = true;
                }
            }
            // Example: drawableResId 0 and a bgDesc such as a colour string match none of the
            // prefixes. The sizes then come from exportWidth and exportHeight (1080 by 1080 when
            // defaulted), and the label is exportLabel.
            if (!measured) {
                w = template.exportWidth;
                h = template.exportHeight;
                isImage = template.isImageBg;
                label = exportLabel;
            }
            String templateName = template.name;
            Log.d("TraceSize", "点击模版: name=" + templateName + ", 传给预览页: w=" + w + ", h=" + h + ", label=" + label + ", isImage=" + isImage);
            Intent intent = new Intent(activity, TemplatePreviewActivity.class);
            intent.putExtra("TEMPLATE_ID", id);
            intent.putExtra("TEMPLATE_NAME", templateName);
            intent.putExtra("TEMPLATE_BG_DESC", bgDesc);
            intent.putExtra("TEMPLATE_DRAWABLE_RES_ID", drawableRes);
            intent.putExtra("TEMPLATE_TEXT_COLOR", template.textColor);
            intent.putExtra("TEMPLATE_TEXT_SIZE", template.textSize);
            intent.putExtra("TEMPLATE_FONT_RES_ID", template.fontResId);
            intent.putExtra("TEMPLATE_FONT_PATH", template.fontPath);
            intent.putExtra("TEMPLATE_LAYERS_JSON", template.layersJson);
            intent.putExtra("TEMPLATE_PREVIEW_TEXT", template.previewText);
            // These carry the measured or fallback size, which may differ from the template's
            // exportWidth and exportHeight.
            intent.putExtra("TEMPLATE_EXPORT_WIDTH", w);
            intent.putExtra("TEMPLATE_EXPORT_HEIGHT", h);
            intent.putExtra("TEMPLATE_EXPORT_LABEL", label);
            intent.putExtra("TEMPLATE_IS_IMAGE_BG", isImage);
            activity.startActivity(intent);
        } else if (isOfficial) {
            Toast.makeText(activity, "官方模版不支持删除哦~", Toast.LENGTH_SHORT).show();
        } else {
            Set selected = activity.selectedIds;
            // A second tap on the same template removes its id again.
            if (!selected.contains(id)) {
                selected.add(id);
            } else {
                selected.remove(id);
            }
            // Runs after every toggle so the screen matches the current contents of selectedIds.
            activity.updateSelectionUi();
        }
    }
}
