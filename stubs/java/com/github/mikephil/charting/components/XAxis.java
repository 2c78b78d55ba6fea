// Stand-in for the charting library (com.github.mikephil.charting), written from the app's calls; not the real library.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;
    private int gridColor;

    public void setPosition(XAxisPosition position) { this.position = position; }
    public void setGridColor(int color) { gridColor = color; }
}
