// Stand-in for the charting library (com.github.mikephil.charting), written from the app's calls; not the real library.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase {
    /**
     * Unlike the library, grid-line and granularity settings are kept but never used.
     */
    private boolean drawGridLines = true;
    private float granularity;
    private int textColor = Color.DKGRAY;
    private ValueFormatter valueFormatter = new DefaultValueFormatter(0);

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public void setGranularity(float granularity) { this.granularity = granularity; }
    public void setTextColor(int color) { textColor = color; }
    public int getTextColor() { return textColor; }
    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }
    public ValueFormatter getValueFormatter() { return valueFormatter; }
}
