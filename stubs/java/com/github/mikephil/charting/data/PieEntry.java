// Stand-in for the charting library (com.github.mikephil.charting), written from the app's calls; not the real library.
package com.github.mikephil.charting.data;

public class PieEntry {
    private final float value;
    private final String label;

    public PieEntry(float value, String label) {
        this.value = value;
        this.label = label;
    }
}
