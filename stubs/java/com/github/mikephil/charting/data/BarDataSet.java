// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves here.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    protected int mHighLightAlpha = 120;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setHighLightAlpha(int alpha) {
        mHighLightAlpha = alpha;
    }
}
