package com.pribeto.wristband.ui.views;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Bar renderer set on the history bar charts by UiTool; draws as the stock bar renderer does.
 */
public class CustomBarRender extends BarChartRenderer {

    public CustomBarRender(BarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }
}
