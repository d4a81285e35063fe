// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves here.
package com.github.mikephil.charting.utils;

/** The chart's view-port handler, handed to renderers. */
public class ViewPortHandler {
}
