// Stand-in for the charting library (com.github.mikephil.charting), written from the app's calls; not the real library.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends BaseDataSet<PieEntry> {
    private float sliceSpace;

    public PieDataSet(List<PieEntry> entries, String label) { super(entries, label); }
    public void setSliceSpace(float space) { sliceSpace = space; }
}
