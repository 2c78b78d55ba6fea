// Stand-in for the charting library (com.github.mikephil.charting), written from the app's calls; not the real library.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context) { super(context); }
    public HorizontalBarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    // x runs upwards (the first entry at the bottom) with its labels on the left; y runs rightwards.
    @Override
    protected void drawBars(Canvas canvas, float dp, float[] r) {
        float labelWidth = 0, valueWidth = 0;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                paint.setTextSize(10 * dp);
                labelWidth = Math.max(labelWidth, paint.measureText(xLabel(e)));
                paint.setTextSize(set.getValueTextSize() * dp);
                if (set.getValueTextSize() > 0) {
                    valueWidth = Math.max(valueWidth, paint.measureText(valueText(set, e)));
                }
            }
        }
        float left = getPaddingLeft() + 8 * dp + labelWidth;
        float right = getWidth() - getPaddingRight() - 4 * dp - (drawValueAboveBar ? valueWidth + 3 * dp : 0);
        float top = getPaddingTop() + 4 * dp;
        float bottom = getHeight() - getPaddingBottom() - 4 * dp;
        float sx = (bottom - top) / (r[1] - r[0]);
        float sy = (right - left) / (r[3] - r[2]);
        float half = data.getBarWidth() / 2 * sx;
        float base = left + (r[4] - r[2]) * sy;
        for (BarDataSet set : data.getDataSets()) {
            List<BarEntry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry e = entries.get(i);
                float cy = bottom - (e.getX() - r[0]) * sx;
                float v = left + (clamp(e.getY(), r) - r[2]) * sy;
                float end = Math.max(v, base);
                paint.setColor(set.getColor(i));
                canvas.drawRect(Math.min(v, base), cy - half, end, cy + half, paint);
                text(canvas, xLabel(e), left - 4 * dp, cy, 10, getXAxis().getTextColor(), Paint.Align.RIGHT, dp);
                if (set.getValueTextSize() > 0) {
                    text(canvas, valueText(set, e), drawValueAboveBar ? end + 3 * dp : end - 3 * dp, cy,
                            set.getValueTextSize(), set.getValueTextColor(),
                            drawValueAboveBar ? Paint.Align.LEFT : Paint.Align.RIGHT, dp);
                }
            }
        }
    }
}
