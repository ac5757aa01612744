package render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.ui.PosterSettings;
import app.ui.TextLayer;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * Paints a poster: the background over w×h, then each text layer centred at its offset from the
 * middle. The editor's saved PNG, the gallery cards and the template preview all draw through it.
 */
public final class PosterRenderer {
    private PosterRenderer() {
    }

    /**
     * bgDesc is "#RRGGBB", two colours "#A|#B" (a left-to-right gradient), an image path ("/…" or
     * "file:…"), an "android.resource://" URI, or "" for none; a drawableResId other than 0 wins.
     * Layer sizes and offsets are in pixels of the w×h poster.
     */
    public static void drawPoster(Context context, Canvas canvas, int w, int h, String bgDesc, int drawableResId, List<TextLayer> layers) {
        drawBackground(context, canvas, w, h, bgDesc == null ? "" : bgDesc, drawableResId);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        for (TextLayer layer : layers) {
            paint.setColor(layer.color);
            paint.setTextSize(layer.textSize);
            paint.setTypeface(typefaceOf(context, layer));
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float lineHeight = metrics.descent - metrics.ascent;
            String[] lines = layer.text.split("\n", -1);
            float centerX = w / 2.0f + layer.offsetX;
            // The block of lines is centred vertically on the layer's point.
            float top = h / 2.0f + layer.offsetY - lineHeight * lines.length / 2.0f;
            for (int i = 0; i < lines.length; i++) {
                canvas.drawText(lines[i], centerX, top + lineHeight * i - metrics.ascent, paint);
            }
        }
    }

    private static void drawBackground(Context context, Canvas canvas, int w, int h, String bgDesc, int drawableResId) {
        try {
            if (drawableResId != 0) {
                Drawable drawable = ContextCompat.getDrawable(context, drawableResId);
                if (drawable != null) {
                    drawable.setBounds(0, 0, w, h);
                    drawable.draw(canvas);
                }
            } else if (bgDesc.startsWith("/") || bgDesc.startsWith("file:")) {
                String path = bgDesc.startsWith("file:") ? bgDesc.substring("file:".length()) : bgDesc;
                drawBitmap(canvas, w, h, BitmapFactory.decodeFile(path));
            } else if (bgDesc.startsWith("android.resource://")) {
                try (InputStream input = context.getContentResolver().openInputStream(Uri.parse(bgDesc))) {
                    drawBitmap(canvas, w, h, input == null ? null : BitmapFactory.decodeStream(input));
                }
            } else if (bgDesc.contains("|")) {
                String[] colors = bgDesc.split("\\|");
                Paint paint = new Paint();
                paint.setShader(new LinearGradient(0, 0, w, 0, Color.parseColor(colors[0]), Color.parseColor(colors[1]), Shader.TileMode.CLAMP));
                canvas.drawRect(0, 0, w, h, paint);
            } else if (bgDesc.length() > 0) {
                // A rect, not drawColor: the fill stays within w×h on a translated, scaled canvas.
                Paint paint = new Paint();
                paint.setColor(Color.parseColor(bgDesc));
                canvas.drawRect(0, 0, w, h, paint);
            }
        } catch (Exception e) {
            Log.e("PosterRenderer", "背景绘制失败: " + bgDesc, e);
        }
    }

    private static void drawBitmap(Canvas canvas, int w, int h, Bitmap bitmap) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
    }

    /** The layer's own font; a layer with none takes the poster's, as the editor's preview shows it. */
    private static Typeface typefaceOf(Context context, TextLayer layer) {
        if ((layer.fontPath == null || layer.fontPath.length() == 0) && layer.fontResId == 0) {
            return fontOf(context, PosterSettings.fontPath, PosterSettings.fontResId);
        }
        return fontOf(context, layer.fontPath, layer.fontResId);
    }

    /** The font file if it exists, else the font resource, else bold. */
    public static Typeface fontOf(Context context, String fontPath, int fontResId) {
        if (fontPath != null && fontPath.length() > 0 && new File(fontPath).exists()) {
            try {
                return Typeface.createFromFile(fontPath);
            } catch (Exception e) {
                Log.e("PosterRenderer", "加载本地字体失败: " + fontPath, e);
            }
        }
        if (fontResId != 0) {
            try {
                Typeface font = ResourcesCompat.getFont(context, fontResId);
                if (font != null) {
                    return font;
                }
            } catch (Exception e) {
                Log.e("PosterRenderer", "加载字体资源失败: " + fontResId, e);
            }
        }
        return Typeface.DEFAULT_BOLD;
    }
}
