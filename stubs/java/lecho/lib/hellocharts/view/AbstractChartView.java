// Stand-in for the patched hellocharts (lecho.lib.hellocharts) the app calls; the served 1.5.8 lacks part of it.
package lecho.lib.hellocharts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Viewport;

/**
 * A chart as a plain view: it keeps its viewports and gesture settings and draws nothing.
 * getCurrentViewport() returns the live current viewport; the maximum viewport is a copy.
 */
public abstract class AbstractChartView extends View {
    protected Viewport currentViewport = new Viewport();
    protected Viewport maximumViewport = new Viewport();
    protected boolean isScrollEnabled = true;
    protected boolean isContainerScrollEnabled;
    protected ContainerScrollType containerScrollType;
    protected boolean isViewportCalculationEnabled = true;
    protected ZoomType zoomType = ZoomType.HORIZONTAL_AND_VERTICAL;

    public AbstractChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Viewport getCurrentViewport() {
        return currentViewport;
    }

    public void setScrollEnabled(boolean isScrollEnabled) {
        this.isScrollEnabled = isScrollEnabled;
    }

    public void setContainerScrollEnabled(boolean isContainerScrollEnabled, ContainerScrollType containerScrollType) {
        this.isContainerScrollEnabled = isContainerScrollEnabled;
        this.containerScrollType = containerScrollType;
    }

    public void setViewportCalculationEnabled(boolean isEnabled) {
        this.isViewportCalculationEnabled = isEnabled;
    }

    public void setMaximumViewport(Viewport maxViewport) {
        copy(maxViewport, maximumViewport);
    }

    public void setZoomType(ZoomType zoomType) {
        this.zoomType = zoomType;
    }

    /** Sets the current viewport to the given one, kept within the maximum viewport. */
    public void setCurrentViewport(Viewport targetViewport, boolean isAnimated) {
        Viewport v = new Viewport();
        copy(targetViewport, v);
        v.left = Math.max(v.left, maximumViewport.left);
        v.right = Math.min(v.right, maximumViewport.right);
        v.top = Math.min(v.top, maximumViewport.top);
        v.bottom = Math.max(v.bottom, maximumViewport.bottom);
        copy(v, currentViewport);
        invalidate();
    }

    /**
     * Zooms the maximum viewport by zoomLevel (at least 1) horizontally, and vertically too for
     * HORIZONTAL_AND_VERTICAL, centred as near to (x, y) as the maximum viewport allows.
     */
    public void setZoomLevel(float x, float y, float zoomLevel, boolean isAnimated) {
        float zoom = Math.max(1f, zoomLevel);
        Viewport v = new Viewport();
        copy(maximumViewport, v);
        float width = (maximumViewport.right - maximumViewport.left) / zoom;
        v.left = Math.max(maximumViewport.left, Math.min(x - width / 2, maximumViewport.right - width));
        v.right = v.left + width;
        if (zoomType == ZoomType.HORIZONTAL_AND_VERTICAL) {
            float height = (maximumViewport.top - maximumViewport.bottom) / zoom;
            v.bottom = Math.max(maximumViewport.bottom, Math.min(y - height / 2, maximumViewport.top - height));
            v.top = v.bottom + height;
        }
        setCurrentViewport(v, isAnimated);
    }

    private static void copy(Viewport from, Viewport to) {
        to.left = from.left;
        to.top = from.top;
        to.right = from.right;
        to.bottom = from.bottom;
    }
}
