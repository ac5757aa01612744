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
    public List<Sector> sectors;
    public String title;
    public final List colors;
    public final Paint fillPaint;
    public final Paint textPaint;
    public final Paint whiteStrokePaint;
    public final Paint yellowStrokePaint;
    public final Paint centerPaint;
    public final Paint goPaint;
    public final RectF arcBounds;

    public TurntableView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.sectors = CollectionsKt.emptyList();
        this.title = "做个决定";
        this.colors = CollectionsKt.listOf(new String[]{
                "#FF6B57", "#FFA726", "#FFD54F", "#66BB6A", "#26C6DA", "#42A5F5", "#7E57C2", "#EC407A"
        });
        this.fillPaint = new Paint(1);
        this.textPaint = new Paint(1);
        this.whiteStrokePaint = new Paint(1);
        this.yellowStrokePaint = new Paint(1);
        this.centerPaint = new Paint(1);
        this.goPaint = new Paint(1);
        this.arcBounds = new RectF();
        new Path();
        this.textPaint.setColor(-1);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setFakeBoldText(true);
        this.whiteStrokePaint.setStyle(Paint.Style.STROKE);
        this.whiteStrokePaint.setStrokeWidth(10.0f);
        this.whiteStrokePaint.setColor(Color.parseColor("#FFFFFF"));
        this.yellowStrokePaint.setStyle(Paint.Style.STROKE);
        this.yellowStrokePaint.setStrokeWidth(18.0f);
        this.yellowStrokePaint.setColor(Color.parseColor("#FFD54F"));
        this.centerPaint.setColor(-1);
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
     * The list is kept by reference and the view is redrawn.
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
        float width = getWidth() / 2.0f;
        float height = getHeight() / 2.0f;
        float min = ((float) Math.min(getWidth(), getHeight())) / 2.0f;
        // The 30 px margin leaves room for the yellow ring at radius + 15, whose 18 px stroke
        // reaches radius + 24, so it stays inside the view.
        float radius = min - 30.0f;
        this.arcBounds.set(width - radius, height - radius, width + radius, height + radius);

        // With no sectors, only a grey disc is drawn, with no rings, labels or hub.
        if (this.sectors.isEmpty()) {
            this.fillPaint.setColor(-3355444);
            canvas.drawCircle(width, height, radius, this.fillPaint);
            return;
        }

        double sum = 0.0d;
        for (Sector sector : this.sectors) {
            sum += (double) sector.probability;
        }
        float total = (float) sum;

        float outerRingRadius = radius + 15.0f;
        canvas.drawCircle(width, height, outerRingRadius, this.yellowStrokePaint);
        canvas.drawCircle(width, height, radius + 4.0f, this.whiteStrokePaint);

        int size = this.sectors.size();
        // Canvas angles run clockwise from three o'clock, so -90 puts the first sector's start
        // edge at twelve o'clock. Each sector then begins where the previous one ended.
        float startAngle = -90.0f;
        float endAngle = 0.0f;
        int i = 0;
        while (i < size) {
            Sector sector2 = (Sector) this.sectors.get(i);
            // This sweep is proportional to the sector's share of the total. For example,
            // probabilities 1, 1 and 2 give sweeps of 90, 90 and 180 degrees, which together fill
            // the full 360.
            float probability = ((float) sector2.probability) * 360.0f / total;

            Object num = this.colors;
            // Colours cycle by index, so the ninth sector reuses the first colour.
            int parseColor = Color.parseColor((String) ((List) num).get(i % ((List) num).size()));
            double radians = Math.toRadians((double) startAngle);
            endAngle = startAngle + probability;
            double radians2 = Math.toRadians((double) endAngle);
            float cos = (((float) Math.cos(radians)) * radius) + width;
            float sin = (((float) Math.sin(radians)) * radius) + height;
            float cos2 = (((float) Math.cos(radians2)) * radius) + width;
            float sin2 = (radius * ((float) Math.sin(radians2))) + height;
            // Gradient end colour: the sector colour blended 25% towards white
            int red = (int) ((((float) (255 - Color.red(parseColor))) * 0.25f) + ((float) Color.red(parseColor)));
            int green = (int) ((((float) (255 - Color.green(parseColor))) * 0.25f) + ((float) Color.green(parseColor)));
            int rgb = Color.rgb(red, green, (int) ((((float) (255 - Color.blue(parseColor))) * 0.25f) + ((float) Color.blue(parseColor))));
            // The gradient runs along the chord between this sector's two rim points. For #FF6B57
            // it fades to rgb(255, 144, 129).
            this.fillPaint.setShader(new LinearGradient(cos, sin, cos2, sin2, parseColor, rgb, Shader.TileMode.CLAMP));
            canvas.drawArc(this.arcBounds, startAngle, probability, true, this.fillPaint);
            // The shader is cleared so the divider stroke and the next sector's fill use plain
            // colour. The style is reset to FILL after the divider for the same reason.
            this.fillPaint.setShader(null);

            this.fillPaint.setColor(-1);
            this.fillPaint.setStyle(Paint.Style.STROKE);
            this.fillPaint.setStrokeWidth(3.0f);
            double radians3 = Math.toRadians((double) startAngle);
            canvas.drawLine(width, height, (((float) Math.cos(radians3)) * radius) + width, (radius * ((float) Math.sin(radians3))) + height, this.fillPaint);
            this.fillPaint.setStyle(Paint.Style.FILL);

            // Label sits at 62% of the radius in the middle of the sector
            double radians4 = Math.toRadians((double) (probability / 2.0f + startAngle));
            float cos3 = (((float) Math.cos(radians4)) * (radius * 0.62f)) + width;
            float sin3 = (radius * 0.62f * ((float) Math.sin(radians4))) + height;
            canvas.save();
            // Rotating by the mid-angle plus 90 keeps the label upright at the top sector and
            // tangent to the wheel elsewhere.
            canvas.rotate((probability / 2.0f + startAngle) + 90.0f, cos3, sin3);
            this.textPaint.setTextSize(this.sectors.size() > 8 ? 26.0f : 32.0f);
            this.textPaint.setColor(-1);
            this.textPaint.setShadowLayer(4.0f, 0.0f, 2.0f, -2013265920);
            canvas.drawText(sector2.name, cos3, sin3, this.textPaint);
            canvas.restore();

            i++;
            startAngle = endAngle;
        }

        // The hub is drawn after all sectors so it covers the point where their dividers meet.
        canvas.drawCircle(width, height, 56.0f, this.centerPaint);
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4.0f);
        paint.setColor(Color.parseColor("#FFD54F"));
        canvas.drawCircle(width, height, 56.0f, paint);
        canvas.drawText("GO", width, height + 12.0f, this.goPaint);
    }
}
