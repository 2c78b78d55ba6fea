// Stand-in for the charting library (com.github.mikephil.charting), written from the app's calls; not the real library.
package com.github.mikephil.charting.components;

public class Description {
    private String text = "";
    private float textSize = 8f;

    public void setText(String text) { this.text = text; }
    public String getText() { return text; }
    public void setTextSize(float size) { textSize = size; }
    public float getTextSize() { return textSize; }
}
