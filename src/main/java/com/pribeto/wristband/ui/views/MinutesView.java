/*
 * Custom view that paints the day as a horizontal timeline, with each EstimatedValue drawn as a
 * full-height bar in the chart line color. A bar is placed by its start time and sized by its
 * minute count, both scaled so the canvas width spans 1440 minutes.
 */
package com.pribeto.wristband.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.EstimatedValue;

import java.util.List;

public class MinutesView extends View {

    private final float minutesOfOneDay = 24*60;
    /**
     * This holds the milliseconds in one minute, so dividing by it turns mMillisecond into
     * minutes.
     */
    private final float millisecondsOfOneDay = 60*1000;

    private List<EstimatedValue> mData;
    private Paint mPaint = new Paint();

    public MinutesView(Context context) {
        super(context);
        init(context);
    }

    public MinutesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MinutesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        int color = context.getResources().getColor(R.color.chartLineColor);
        mPaint.setColor(color);
    }

    public void setData(List<EstimatedValue> data) {
        mData = data;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // mData is read without a null check, so setData must run before the first draw.
        for (int i = 0; i < mData.size(); i++) {
            EstimatedValue value = mData.get(i);

            int width = (int) (canvas.getWidth() * value.mValue / minutesOfOneDay);
            // Example: a canvas 1440 px wide with mMillisecond 3600000 and mValue 30 gives offset
            // 60 and width 30, so the bar runs from x 60 to 90.
            int offset = (int) (canvas.getWidth() * (value.mMillisecond / millisecondsOfOneDay) / minutesOfOneDay);
            canvas.drawRect(offset, 0, offset + width, canvas.getHeight(), mPaint);
        }
    }
}
