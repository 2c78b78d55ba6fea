// Stand-in for the charting library (com.github.mikephil.charting), written from the app's calls; not the real library.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public abstract class BaseDataSet<T> {
    private final List<T> entries;
    private final String label;
    private int[] colors = {Color.GRAY};
    private int valueTextColor = Color.BLACK;
    private float valueTextSize;

    protected BaseDataSet(List<T> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<T> getEntries() { return entries; }
    public void setColors(int... colors) { this.colors = colors; }

    /** Colour of entry i; the colours repeat when there are fewer than entries. */
    public int getColor(int i) { return colors[i % colors.length]; }
    public void setValueTextColor(int color) { valueTextColor = color; }
    public int getValueTextColor() { return valueTextColor; }

    /** In dp; 0 (the default) draws no value labels. */
    public void setValueTextSize(float size) { valueTextSize = size; }
    public float getValueTextSize() { return valueTextSize; }
}
