// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves here.
package com.github.mikephil.charting.listener;

/** Touch handling of a chart; here it only names the gestures reported to OnChartGestureListener. */
public abstract class ChartTouchListener {

    public enum ChartGesture {
        NONE, DRAG, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }
}
