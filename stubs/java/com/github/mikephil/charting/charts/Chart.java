// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves here.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A chart as a plain view: it keeps its data, axes, renderer, marker and listener and draws
 * nothing. Touches reach the OnChartGestureListener; while markers and highlighting are on, a
 * touch refreshes the marker with the visible entry nearest to it along x.
 */
public abstract class Chart<T extends ChartData<?>> extends ViewGroup {
    protected T mData;
    protected final XAxis mXAxis = new XAxis();
    protected final Legend mLegend = new Legend();
    protected Description mDescription;
    protected DataRenderer mRenderer;
    protected final ChartAnimator mAnimator = new ChartAnimator();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected float mExtraBottomOffset;
    protected float mExtraRightOffset;
    protected IMarker mMarker;
    protected boolean mDrawMarkers = true;
    protected boolean mTouchEnabled = true;
    protected OnChartGestureListener mGestureListener;
    private GestureDetector mGestureDetector;
    private ChartGesture mLastGesture = ChartGesture.NONE;

    public Chart(Context context) {
        super(context);
    }

    /**
     * Only stores the data and redraws; the library's setData also recomputes ranges and offsets
     * through notifyDataSetChanged.
     */
    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void setDescription(Description desc) {
        mDescription = desc;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public void setRenderer(DataRenderer renderer) {
        mRenderer = renderer;
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    public void setExtraRightOffset(float offset) {
        mExtraRightOffset = offset;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public void setDrawMarkers(boolean enabled) {
        mDrawMarkers = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setOnChartGestureListener(OnChartGestureListener l) {
        mGestureListener = l;
    }

    /**
     * Empty here, where the library lays each child out over the chart's bounds.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(getContext(), new Gestures());
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mLastGesture = ChartGesture.NONE;
            if (mGestureListener != null) {
                mGestureListener.onChartGestureStart(event, mLastGesture);
            }
        }
        mGestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_MOVE) {
            // A drag only refreshes the marker here; the library's touch listener would also pan
            // or zoom the view.
            highlightAt(event.getX());
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && mGestureListener != null) {
            mGestureListener.onChartGestureEnd(event, mLastGesture);
        }
        return true;
    }

    /** Refreshes the marker with the visible entry nearest along x to the pixel px. */
    private void highlightAt(float px) {
        if (mMarker == null || !mDrawMarkers || !mData.isHighlightEnabled() || getWidth() == 0) {
            return;
        }
        float min = mData.getXMin();
        float max = mData.getXMax();
        // Maps px linearly over the whole view width and ignores the offsets and zoom that the
        // library's transformer applies; for example, xMin 0, xMax 10, width 200 and px 50 give
        // 2.5.
        float x = min + (max - min) * px / getWidth();
        Entry best = null;
        int bestSet = -1;
        for (int i = 0; i < mData.getDataSets().size(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSets().get(i);
            for (int j = 0; set.isVisible() && j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                if (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x)) {
                    best = e;
                    bestSet = i;
                }
            }
        }
        if (best != null) {
            mMarker.refreshContent(best, new Highlight(best.getX(), best.getY(), bestSet));
        }
    }

    private class Gestures extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            mLastGesture = ChartGesture.SINGLE_TAP;
            if (mGestureListener != null) {
                mGestureListener.onChartSingleTapped(e);
            }
            highlightAt(e.getX());
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Only reported to the listener; the library also zooms in when double-tap zoom is on.
            mLastGesture = ChartGesture.DOUBLE_TAP;
            if (mGestureListener != null) {
                mGestureListener.onChartDoubleTapped(e);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            mLastGesture = ChartGesture.LONG_PRESS;
            if (mGestureListener != null) {
                mGestureListener.onChartLongPressed(e);
            }
            highlightAt(e.getX());
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dX, float dY) {
            mLastGesture = ChartGesture.DRAG;
            if (mGestureListener != null) {
                mGestureListener.onChartTranslate(e2, -dX, -dY);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
            mLastGesture = ChartGesture.FLING;
            if (mGestureListener != null) {
                mGestureListener.onChartFling(e1, e2, vX, vY);
            }
            return true;
        }
    }
}
