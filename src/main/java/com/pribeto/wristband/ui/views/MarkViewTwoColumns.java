/*
 * Chart marker for candle data that shows the highlighted entry's x as the date, its high in the
 * left column and its low in the right. Unit and title labels are set from string resource ids,
 * and an entry whose high and low are both zero hides the content.
 */
package com.pribeto.wristband.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.pribeto.wristband.R;

public class MarkViewTwoColumns extends MarkerView {
    private TextView mDate;
    private TextView mNumberL;
    private TextView mNumberR;
    private View mRoot;

    public MarkViewTwoColumns(Context context, int layoutResource) {
        super(context, layoutResource);
        mRoot = findViewById(R.id.marker_container);
        mDate = (TextView) findViewById(R.id.marker_date);
        mNumberL = (TextView) findViewById(R.id.countl);
        mNumberR = (TextView) findViewById(R.id.countr);
    }

    /**
     * Both columns share one unit. Each int is a string resource id, because TextView.setText(int)
     * looks the text up in resources.
     */
    public void setStrings(int unit, int left, int right) {
        TextView unitV = (TextView) findViewById(R.id.unitr);
        unitV.setText(unit);

        unitV = (TextView) findViewById(R.id.unitl);
        unitV.setText(unit);

        TextView txt = (TextView) findViewById(R.id.history_title_l);
        txt.setText(left);
        txt = (TextView) findViewById(R.id.history_title_r);
        txt.setText(right);
    }

    public void setHRStrings(int unit, int left) {
        TextView unitV;
        unitV = (TextView) findViewById(R.id.unithr);
        unitV.setText(unit);

        TextView txt = (TextView) findViewById(R.id.hr_title);
        txt.setText(left);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Every entry on a chart using this marker must be a CandleEntry, or this cast throws
        // ClassCastException.
        CandleEntry cdE = (CandleEntry) e;
        if (cdE.getHigh() == 0 && cdE.getLow() == 0) {
            mRoot.setVisibility(View.GONE);
            return;
        }
        mRoot.setVisibility(View.VISIBLE);
        mDate.setText(String.valueOf(e.getX()));
        mNumberL.setText(String.valueOf(cdE.getHigh()));
        mNumberR.setText(String.valueOf(cdE.getLow()));


        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Centers the marker on the point by shifting it left by half its width, and moves it up
        // by the whole chart height. getChartView must have been set before drawing.
        return new MPPointF(-(getWidth() / 2), -getChartView().getHeight());
    }

}
