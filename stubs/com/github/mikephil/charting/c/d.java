// Stand-in for the chart library's ValueFormatter: turns a slice value into its label text.
package com.github.mikephil.charting.c;

import com.github.mikephil.charting.data.Entry;

public interface d {
    String a(float value, Entry entry, int dataSetIndex, com.github.mikephil.charting.h.f viewPortHandler);
}
