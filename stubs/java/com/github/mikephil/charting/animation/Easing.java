// Stand-in for MPAndroidChart's Easing (com.github.mikephil.charting.animation), a chart renderer that is not
// served: animation curves (nothing is drawn, so nothing is animated).
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        Linear, EaseInQuad, EaseOutQuad, EaseInOutQuad
    }
}
