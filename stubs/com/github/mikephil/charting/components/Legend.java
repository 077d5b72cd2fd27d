// Stand-in for the chart library's Legend: position and spacing of the legend entries.
package com.github.mikephil.charting.components;

// Spacings are in dp; a null position hides the legend. PieChart reads the fields.
public class Legend {
    /**
     * The library's enum offers more positions.
     */
    public enum LegendPosition { RIGHT_OF_CHART }

    public LegendPosition position = LegendPosition.RIGHT_OF_CHART;
    public float pieToLegendGap = 6f, lineGap, topOffset;

    public void setPosition(LegendPosition position) { this.position = position; }
    public void setXEntrySpace(float xEntrySpace) { pieToLegendGap = xEntrySpace; }
    public void setYEntrySpace(float yEntrySpace) { lineGap = yEntrySpace; }
    public void setYOffset(float yOffset) { topOffset = yOffset; }
}
