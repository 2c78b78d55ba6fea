// Stand-in for the charting library (com.github.mikephil.charting), written from the app's calls; not the real library.
package com.github.mikephil.charting.data;

public class PieData {
    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) { this.dataSet = dataSet; }
}
