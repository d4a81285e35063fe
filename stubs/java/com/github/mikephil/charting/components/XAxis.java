// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves here.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    protected XAxisPosition mPosition = XAxisPosition.TOP;
    protected boolean mAvoidFirstLastClipping;

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
        mAvoidFirstLastClipping = enabled;
    }
}
