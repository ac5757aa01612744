/*
 * Draws a spinning-wheel picker: a disc cut into one wedge per sector, each wedge's angle
 * proportional to its probability's share of the total. Callers hand in sectors or a title through
 * the setters, which trigger a redraw; onDraw recomputes all geometry from the current view size
 * every time. The Paint objects and the arc bounds are created once and reused across draws, so
 * each paint setting changed mid-draw must be restored before the next use.
 */
package com.example.miaotoolbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import app.ui.Sector;

import java.util.List;
import kotlin.collections.CollectionsKt;



public final class TurntableView extends View {
    /**
     * Starts empty, which onDraw shows as a plain grey disc with no rings or hub.
     */
    public List<Sector> sectors;
    public String title;
    /**
     * Wedge colours are picked by index modulo the list size, so with these eight the tenth sector
     * (index 9) reuses the second colour.
     */
    public final List colors;
    public final Paint fillPaint;
    public final Paint textPaint;
    public final Paint whiteStrokePaint;
    public final Paint yellowStrokePaint;
    public final Paint centerPaint;
    public final Paint goPaint;
    /**
     * Square bounds for the wedges, reset at the start of every draw so it tracks size changes.
     */
    public final RectF arcBounds;

    public TurntableView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.sectors = CollectionsKt.emptyList();
        this.title = "做个决定";
        this.colors = CollectionsKt.listOf(new String[]{
                "#FF6B57", "#FFA726", "#FFD54F", "#66BB6A", "#26C6DA", "#42A5F5", "#7E57C2", "#EC407A"
        });
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.whiteStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.yellowStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.goPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.arcBounds = new RectF();
        new Path();
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setFakeBoldText(true);
        this.whiteStrokePaint.setStyle(Paint.Style.STROKE);
        this.whiteStrokePaint.setStrokeWidth(10.0f);
        this.whiteStrokePaint.setColor(Color.parseColor("#FFFFFF"));
        this.yellowStrokePaint.setStyle(Paint.Style.STROKE);
        this.yellowStrokePaint.setStrokeWidth(18.0f);
        this.yellowStrokePaint.setColor(Color.parseColor("#FFD54F"));
        this.centerPaint.setColor(Color.WHITE);
        this.goPaint.setColor(Color.parseColor("#333333"));
        this.goPaint.setTextAlign(Paint.Align.CENTER);
        this.goPaint.setFakeBoldText(true);
        this.goPaint.setTextSize(36.0f);
    }

    public final List<Sector> getSectors() {
        return this.sectors;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Keeps the given list as is; invalidate schedules onDraw so the wheel reflects it.
     */
    public final void setSectors(List<Sector> sectors) {
        this.sectors = sectors;
        invalidate();
    }

    public final void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;
        // Radius leaves 30 px of margin for the rings: in a 400×600 view, halfSize is 200 and
        // radius 170, the yellow ring sits at 185 and its 18 px stroke reaches 194.
        float halfSize = Math.min(getWidth(), getHeight()) / 2.0f;
        float radius = halfSize - 30.0f;
        this.arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        if (this.sectors.isEmpty()) {
            this.fillPaint.setColor(Color.LTGRAY);
            canvas.drawCircle(centerX, centerY, radius, this.fillPaint);
            return;
        }

        // Totals probabilities so each sweep is a share of 360 degrees, whether or not they add up
        // to 1.
        double sum = 0.0d;
        for (Sector sector : this.sectors) {
            sum += (double) sector.probability;
        }
        float total = (float) sum;

        float outerRingRadius = radius + 15.0f;
        canvas.drawCircle(centerX, centerY, outerRingRadius, this.yellowStrokePaint);
        canvas.drawCircle(centerX, centerY, radius + 4.0f, this.whiteStrokePaint);

        int size = this.sectors.size();
        // Canvas angles run clockwise from three o'clock, so -90 puts the first wedge's start edge
        // at twelve o'clock.
        float startAngle = -90.0f;
        float endAngle = 0.0f;
        int i = 0;
        while (i < size) {
            Sector sector = this.sectors.get(i);
            // For probabilities 1, 1 and 2 (total 4), the sweeps are 90, 90 and 180 degrees.
            float sweep = sector.probability * 360.0f / total;

            int sectorColor = Color.parseColor((String) this.colors.get(i % this.colors.size()));
            double radians = Math.toRadians((double) startAngle);
            endAngle = startAngle + sweep;
            double radians2 = Math.toRadians((double) endAngle);
            // Gradient runs between the two rim points where this wedge's edges meet the circle,
            // shading it from one edge to the other.
            float startX = (((float) Math.cos(radians)) * radius) + centerX;
            float startY = (((float) Math.sin(radians)) * radius) + centerY;
            float endX = (((float) Math.cos(radians2)) * radius) + centerX;
            float endY = (radius * ((float) Math.sin(radians2))) + centerY;
            // Gradient end colour: the sector colour blended 25% towards white
            int red = (int) (((255 - Color.red(sectorColor)) * 0.25f) + Color.red(sectorColor));
            // For example, a channel of 100 becomes 100 + 155 × 0.25 = 138 after truncation.
            int green = (int) (((255 - Color.green(sectorColor)) * 0.25f) + Color.green(sectorColor));
            int lightColor = Color.rgb(red, green, (int) (((255 - Color.blue(sectorColor)) * 0.25f) + Color.blue(sectorColor)));
            this.fillPaint.setShader(new LinearGradient(startX, startY, endX, endY, sectorColor, lightColor, Shader.TileMode.CLAMP));
            canvas.drawArc(this.arcBounds, startAngle, sweep, true, this.fillPaint);
            // Cleared because fillPaint is shared and a leftover shader would override the solid
            // colours set next.
            this.fillPaint.setShader(null);

            this.fillPaint.setColor(Color.WHITE);
            this.fillPaint.setStyle(Paint.Style.STROKE);
            this.fillPaint.setStrokeWidth(3.0f);
            double radians3 = Math.toRadians((double) startAngle);
            // Divider drawn only along each wedge's start edge; the next wedge's start covers this
            // wedge's end edge.
            canvas.drawLine(centerX, centerY, (((float) Math.cos(radians3)) * radius) + centerX, (radius * ((float) Math.sin(radians3))) + centerY, this.fillPaint);
            // Restored so the next drawArc, which uses the same paint, fills rather than outlines.
            this.fillPaint.setStyle(Paint.Style.FILL);

            // Label sits at 62% of the radius in the middle of the sector
            double radians4 = Math.toRadians(sweep / 2.0f + startAngle);
            float labelX = (((float) Math.cos(radians4)) * (radius * 0.62f)) + centerX;
            float labelY = (radius * 0.62f * ((float) Math.sin(radians4))) + centerY;
            // Save and restore keep each label's rotation from piling onto the next.
            canvas.save();
            // Rotating by the mid-angle plus 90 makes the label run across the wedge with its top
            // facing the rim; for the wedge centred at -90 the rotation is zero and the text stays
            // upright.
            canvas.rotate((sweep / 2.0f + startAngle) + 90.0f, labelX, labelY);
            // Smaller text once there are more than eight wedges, which are then narrower.
            this.textPaint.setTextSize(this.sectors.size() > 8 ? 26.0f : 32.0f);
            this.textPaint.setColor(Color.WHITE);
            this.textPaint.setShadowLayer(4.0f, 0.0f, 2.0f, -2013265920);
            canvas.drawText(sector.name, labelX, labelY, this.textPaint);
            canvas.restore();

            i++;
            // Each wedge starts where the last ended, so with consistent shares the final wedge
            // closes at 270, back at the top.
            startAngle = endAngle;
        }

        // Hub drawn after the wedges so it covers their meeting point and the start of the
        // dividers.
        canvas.drawCircle(centerX, centerY, 56.0f, this.centerPaint);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4.0f);
        paint.setColor(Color.parseColor("#FFD54F"));
        canvas.drawCircle(centerX, centerY, 56.0f, paint);
        // Baseline moved 12 px down so the 36 px text sits roughly centred on the hub.
        canvas.drawText("GO", centerX, centerY + 12.0f, this.goPaint);
    }
}
