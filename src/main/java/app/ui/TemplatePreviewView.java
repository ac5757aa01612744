/*
 * A view that draws one poster-template preview card. On every onDraw it builds a list of
 * TextLayer from the template's layersJson. It falls back to a single layer made from
 * template-level fields when no layer can be parsed. All painting is then delegated to
 * render.PosterRenderer.drawPoster, along with the view size, the background description and the
 * drawable id. Diagnostic lines go to the TraceFont log tag.
 */
package app.ui;

import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import com.example.miaotoolbox.TemplateGalleryActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class TemplatePreviewView extends View {

    public final PosterTemplate template;

    public final TemplateGalleryActivity activity;

    public TemplatePreviewView(TemplateGalleryActivity activity, PosterTemplate template) {
        super(activity);
        this.activity = activity;
        this.template = template;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // Before layout, the width or height is zero; returning early keeps the renderer from
        // being asked for an empty canvas area.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        TemplateGalleryActivity galleryActivity = this.activity;
        // Layers are rebuilt and the JSON is re-parsed on every draw, so the cost grows with the
        // number of layers on each frame.
        ArrayList layers = new ArrayList();
        PosterTemplate templateItem = this.template;
        Log.d("TraceFont", "=== 模版: " + templateItem.name + " (id=" + templateItem.id + ") ===");
        String templateFontPath = templateItem.fontPath;
        int templateFontResId = templateItem.fontResId;
        Log.d("TraceFont", "模版级: fontPath=" + templateFontPath + ", fontResId=" + templateFontResId);
        String layersJson = templateItem.layersJson;
        Log.d("TraceFont", "layersJson=" + StringsKt.take(layersJson, 300));
        // Only text that starts with "[" is parsed. Leading whitespace or a JSON object goes
        // straight to the fallback.
        if (layersJson.startsWith("[")) {
            try {
                JSONArray layerArray = new JSONArray(layersJson);
                int length = layerArray.length();
                for (int index = 0; index < length; index++) {
                    JSONObject layerJson = layerArray.getJSONObject(index);
                    // An absent or empty fontPath becomes null. Unlike the other fields, it never
                    // inherits the template's fontPath.
                    String fontPath = layerJson.optString("fontPath", "");
                    if (fontPath.length() == 0) {
                        fontPath = null;
                    }
                    // Missing per-layer keys take template values: fontResId, text from
                    // previewText, textSize, and color from textColor; offsets default to 0.
                    // Example: {"text":"Hi"} gets the template's size, color and font id, offset
                    // 0,0 and a null fontPath.
                    int fontResId = layerJson.optInt("fontResId", templateFontResId);
                    // Logging fontResId with default -1 shows whether the key was present in the
                    // JSON.
                    Log.d("TraceFont", "  layer[" + index + "]: text=" + layerJson.optString("text") + ", json.fontPath='" + layerJson.optString("fontPath", "") + "', json.fontResId=" + layerJson.optInt("fontResId", -1) + ", 解析后 fontPath=" + fontPath + ", fontResId=" + fontResId);
                    String text = layerJson.optString("text", templateItem.previewText);
                    Intrinsics.checkNotNullExpressionValue(text, "optString(...)");
                    layers.add(new TextLayer(text, (float) layerJson.optDouble("textSize", templateItem.textSize), layerJson.optInt("color", templateItem.textColor), (float) layerJson.optDouble("offsetX", 0.0d), (float) layerJson.optDouble("offsetY", 0.0d), fontResId, fontPath));
                }
            } catch (Exception e) {
                Log.e("TraceFont", "解析 layersJson 失败", e);
            }
        }
        if (layers.isEmpty()) {
            Log.d("TraceFont", "  layersJson 为空/解析失败，兜底用模版级字体: fontPath=" + templateFontPath + ", fontResId=" + templateFontResId);
            // The fallback uses both template-level font fields, so a template without usable
            // layer JSON still draws its previewText.
            layers.add(new TextLayer(templateItem.previewText, templateItem.textSize, templateItem.textColor, templateItem.fontResId, templateItem.fontPath, 24));
        }
        Log.d("TraceFont", "卡片绘制: template=" + templateItem.name + ", viewSize=" + getWidth() + "x" + getHeight() + ", template.fontPath=" + templateFontPath + ", template.fontResId=" + templateFontResId);
        render.PosterRenderer.drawPoster(galleryActivity, canvas, getWidth(), getHeight(), templateItem.bgDesc, templateItem.drawableResId, layers);
    }
}
