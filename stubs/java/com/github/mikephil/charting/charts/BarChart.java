// Stand-in for the charting library (com.github.mikephil.charting), written from the app's calls; not the real library.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected BarData data;
    protected boolean drawValueAboveBar = true;
    /**
     * Description starts with empty text here, so nothing is drawn until setText; the library's
     * default Description shows a placeholder label instead.
     */
    private Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    /**
     * Unlike the library, scaleEnabled, pinchZoom, drawBarShadow and fitBars are kept but never
     * read, so they change neither touch handling nor drawing.
     */
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean drawBarShadow;
    private boolean fitBars;

    public BarChart(Context context) { super(context); }
    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() { return data; }

    public void setDescription(Description description) { this.description = description; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Legend getLegend() { return legend; }
    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    public void setDrawBarShadow(boolean enabled) { drawBarShadow = enabled; }
    public void setDrawValueAboveBar(boolean enabled) { drawValueAboveBar = enabled; }
    public void setFitBars(boolean enabled) { fitBars = enabled; }
    /**
     * Unlike the library, which animates over durationMillis, both animate calls ignore the
     * duration and just redraw at once.
     */
    public void animateX(int durationMillis) { invalidate(); }
    public void animateY(int durationMillis) { invalidate(); }

    /**
     * Draws only bars, x labels under the bars, value labels and the description; unlike the
     * library, it draws no axis lines, grid lines, y-axis labels or legend, whatever those
     * settings say.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density;
        float[] r = range();
        if (r != null) {
            drawBars(canvas, dp, r);
        }
        String text = description.getText();
        if (text != null && !text.isEmpty()) {
            float size = description.getTextSize();
            text(canvas, text, getWidth() - getPaddingRight() - 4 * dp,
                    getHeight() - getPaddingBottom() - 4 * dp - size * dp / 2, size, Color.BLACK, Paint.Align.RIGHT, dp);
        }
    }

    protected void drawBars(Canvas canvas, float dp, float[] r) {
        paint.setTextSize(10 * dp);
        float labelHeight = paint.getFontSpacing();
        float left = getPaddingLeft() + 4 * dp;
        float right = getWidth() - getPaddingRight() - 4 * dp;
        float top = getPaddingTop() + 4 * dp + (drawValueAboveBar ? maxValueTextSize() * dp + 4 * dp : 0);
        float bottom = getHeight() - getPaddingBottom() - 4 * dp - labelHeight;
        float sx = (right - left) / (r[1] - r[0]);
        float sy = (bottom - top) / (r[3] - r[2]);
        float half = data.getBarWidth() / 2 * sx;
        float base = bottom - (r[4] - r[2]) * sy;
        for (BarDataSet set : data.getDataSets()) {
            List<BarEntry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry e = entries.get(i);
                float cx = left + (e.getX() - r[0]) * sx;
                float v = bottom - (clamp(e.getY(), r) - r[2]) * sy;
                float barTop = Math.min(v, base);
                paint.setColor(set.getColor(i));
                canvas.drawRect(cx - half, barTop, cx + half, Math.max(v, base), paint);
                text(canvas, xLabel(e), cx, bottom + 2 * dp + labelHeight / 2, 10, getXAxis().getTextColor(),
                        Paint.Align.CENTER, dp);
                float size = set.getValueTextSize();
                if (size > 0) {
                    float cy = drawValueAboveBar ? barTop - 3 * dp - size * dp * 0.6f : barTop + 3 * dp + size * dp * 0.6f;
                    text(canvas, valueText(set, e), cx, cy, size, set.getValueTextColor(), Paint.Align.CENTER, dp);
                }
            }
        }
    }

    /** {xMin, xMax, yMin, yMax, bar base}; each entry gets an x slot one unit wide. Null without entries. */
    protected float[] range() {
        if (data == null) {
            return null;
        }
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = 0, yMax = 0;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) {
            return null;
        }
        if (axisLeft.getAxisMinimum() != null) {
            yMin = axisLeft.getAxisMinimum();
        }
        if (axisLeft.getAxisMaximum() != null) {
            yMax = axisLeft.getAxisMaximum();
        }
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
        return new float[]{xMin - 0.5f, xMax + 0.5f, yMin, yMax, Math.max(yMin, Math.min(0, yMax))};
    }

    protected static float clamp(float y, float[] r) { return Math.max(r[2], Math.min(r[3], y)); }

    protected float maxValueTextSize() {
        float size = 0;
        for (BarDataSet set : data.getDataSets()) {
            size = Math.max(size, set.getValueTextSize());
        }
        return size;
    }

    protected String xLabel(BarEntry e) { return getXAxis().getValueFormatter().getAxisLabel(e.getX(), getXAxis()); }
    protected static String valueText(BarDataSet set, BarEntry e) { return set.getValueFormatter().getFormattedValue(e.getY()); }

    /** Draws one line of text whose vertical centre is at cy; size in dp. */
    protected void text(Canvas canvas, String s, float x, float cy, float size, int color, Paint.Align align, float dp) {
        paint.setTextSize(size * dp);
        paint.setColor(color);
        paint.setTextAlign(align);
        canvas.drawText(s, x, cy - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
