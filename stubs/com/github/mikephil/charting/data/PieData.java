// Stand-in for the chart library's PieData: x labels, one pie data set and value text styling.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

// Value text size is in sp. PieChart reads the fields.
public class PieData {
    public final List<String> xLabels;
    public final PieDataSet dataSet;
    public ValueFormatter formatter;
    public float valueTextSize = 13f;
    public int valueTextColor = Color.BLACK;

    public PieData(List<String> xLabels, PieDataSet dataSet) {
        this.xLabels = xLabels;
        this.dataSet = dataSet;
    }

    public void setValueFormatter(ValueFormatter formatter) { this.formatter = formatter; }
    public void setValueTextSize(float size) { valueTextSize = size; }
    public void setValueTextColor(int color) { valueTextColor = color; }
}
