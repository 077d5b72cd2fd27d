// Stand-in for the chart library's Legend: position and spacing of the legend entries.
package com.github.mikephil.charting.b;

// Spacings are in dp; a null position hides the legend. PieChart reads the fields.
public class c {
    public enum c_2 { RIGHT_OF_CHART }

    public c_2 position = c_2.RIGHT_OF_CHART;
    public float pieToLegendGap = 6f, lineGap, topOffset;

    public void a(c_2 position) { this.position = position; }
    public void b(float xEntrySpace) { pieToLegendGap = xEntrySpace; }
    public void c(float yEntrySpace) { lineGap = yEntrySpace; }
    public void a(float yOffset) { topOffset = yOffset; }
}
