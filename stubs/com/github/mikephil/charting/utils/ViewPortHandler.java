// Stand-in for the chart library's ViewPortHandler (holds nothing here).
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
