// Stand-in for the chart library's PieDataSet: pie entries with slice colours and spacing.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

// Slice space and selection shift (kept as margin around the pie) are in dp; the label is not drawn.
public class PieDataSet {
    public final List<Entry> entries;
    public float sliceSpace, selectionShift = 18f;
    private List<Integer> colors = new ArrayList<>();

    public PieDataSet(List<Entry> entries, String label) { this.entries = entries; }

    public void setSliceSpace(float space) { sliceSpace = space; }
    public void setSelectionShift(float shift) { selectionShift = shift; }
    public void setColors(List<Integer> colors) { this.colors = colors; }

    /** Colour for slice i, cycling through the list; grey if there is none. */
    public int getColor(int i) { return colors == null || colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size()); }
}
