/*
 * Chart marker for MPAndroidChart that shows the highlighted entry's x value as the date and its y
 * value as the number, along with caller-set unit and level labels; an entry whose y is zero hides
 * the marker content instead.
 */
package com.pribeto.wristband.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.pribeto.wristband.R;

public class MarkViewSingle extends MarkerView {
    private TextView mDate;
    private TextView mNumber;
    private View mRoot;

    public MarkViewSingle(Context context, int layoutResource) {
        super(context, layoutResource);
        mRoot = findViewById(R.id.marker_container);
        mDate = (TextView) findViewById(R.id.marker_date);
        mNumber = (TextView) findViewById(R.id.marker_number);
    }

    /**
     * Labels are set by the caller, not per entry. The unit view must exist in the layout, while
     * the level view is optional and is skipped when absent.
     */
    public void setStrings(String unit, String level) {

        TextView unitV = (TextView) findViewById(R.id.marker_unit);
        unitV.setText(unit);


        TextView levelView = (TextView) findViewById(R.id.level);
        if (levelView != null) {
            levelView.setText(level);

        }
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Returning before super.refreshContent skips the marker's re-layout for the hidden case.
        if (e.getY() == 0) {
            mRoot.setVisibility(View.GONE);
            return;
        }
        mRoot.setVisibility(View.VISIBLE);
        mDate.setText(String.valueOf(e.getX()));
        mNumber.setText(String.valueOf(e.getY()));

        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2), -getChartView().getHeight());
    }

}
