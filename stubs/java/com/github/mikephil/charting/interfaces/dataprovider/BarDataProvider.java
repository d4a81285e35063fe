// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves here.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.BarData;

/** What a bar renderer reads from its chart. */
public interface BarDataProvider {

    BarData getBarData();
}
