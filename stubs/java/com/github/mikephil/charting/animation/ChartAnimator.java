// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves here.
package com.github.mikephil.charting.animation;

/** The chart's animator; the stand-in charts do not animate. */
public class ChartAnimator {
}
