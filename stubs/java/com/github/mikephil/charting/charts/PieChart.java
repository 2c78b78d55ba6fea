// Stand-in for the charting library (com.github.mikephil.charting), written from the app's calls; not the real library.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;

// Only the app's unused initPieChart calls this; it keeps what it is given and draws nothing.
public class PieChart extends View {
    private PieData data;
    private Description description;
    private boolean usePercentValues;
    private boolean drawHole;
    private int holeColor;
    private float holeRadius;
    private float transparentCircleRadius;

    public PieChart(Context context) { super(context); }
    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setData(PieData data) { this.data = data; }
    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; }
    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }
    public void setHoleColor(int color) { holeColor = color; }
    public void setHoleRadius(float percent) { holeRadius = percent; }
    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; }
    public void setDescription(Description description) { this.description = description; }
    public void animateY(int durationMillis) { invalidate(); }
}
