// Stand-in for the chart library's Easing: holds the easing options enum.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        EaseInOutQuad
    }
}
