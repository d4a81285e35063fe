// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves here.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class YAxis extends AxisBase {
    protected final AxisDependency mAxisDependency;
    protected boolean mDrawZeroLine;
    protected int mZeroLineColor = Color.GRAY;
    protected float mZeroLineWidth = 1f;

    public enum AxisDependency {
        LEFT, RIGHT
    }

    /**
     * The library also offers new YAxis() for LEFT; this stub does not.
     */
    public YAxis(AxisDependency position) {
        mAxisDependency = position;
    }

    public void setDrawZeroLine(boolean enabled) {
        mDrawZeroLine = enabled;
    }

    public void setZeroLineColor(int color) {
        mZeroLineColor = color;
    }

    public void setZeroLineWidth(float width) {
        mZeroLineWidth = width;
    }
}
