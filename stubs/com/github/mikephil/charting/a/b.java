// Stand-in for the chart library's Easing: holds the easing options enum.
package com.github.mikephil.charting.a;

public class b {
    public enum b_2 {
        EaseInOutQuad
    }
}
