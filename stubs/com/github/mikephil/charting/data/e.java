// Stand-in for the chart library's PieData: x labels, one pie data set and value text styling.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

// Value text size is in sp. PieChart reads the fields.
public class e {
    public final List<String> xLabels;
    public final f dataSet;
    public com.github.mikephil.charting.c.d formatter;
    public float valueTextSize = 13f;
    public int valueTextColor = Color.BLACK;

    public e(List<String> xLabels, f dataSet) {
        this.xLabels = xLabels;
        this.dataSet = dataSet;
    }

    public void a(com.github.mikephil.charting.c.d formatter) { this.formatter = formatter; }
    public void a(float size) { valueTextSize = size; }
    public void b(int color) { valueTextColor = color; }
}
