// Stand-in for the charting library (com.github.mikephil.charting), written from the app's calls; not the real library.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private boolean enabled = true;
    private Float axisMinimum;
    private Float axisMaximum;
    private int labelCount = 6;
    private float yOffset;

    public void setAxisMinimum(float min) { axisMinimum = min; }
    public void setAxisMaximum(float max) { axisMaximum = max; }

    /** The set minimum, or null when the data decides. */
    public Float getAxisMinimum() { return axisMinimum; }
    public Float getAxisMaximum() { return axisMaximum; }
    public void setLabelCount(int count) { labelCount = count; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setPosition(YAxisLabelPosition position) { this.position = position; }
    public void setYOffset(float offset) { yOffset = offset; }
}
