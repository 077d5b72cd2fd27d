// Stand-in for the chart library's Highlight (holds nothing here).
package com.github.mikephil.charting.highlight;

public class Highlight {
}
