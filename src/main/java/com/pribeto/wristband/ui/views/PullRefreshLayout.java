/*
 * Lays every child over the same padded area, with the indicator ImageView added first, and moves
 * only the content child by translation. Touches pass through onInterceptTouchEvent until a
 * downward pull beyond the touch slop begins while the content cannot scroll up. From then on
 * onTouchEvent turns half the finger travel into an offset, capped at twice the trigger distance.
 * moveTarget is the one place that moves the content and updates the drawable's percent and
 * offset, so dragging and setRefreshing stay in step.
 */
package com.pribeto.wristband.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pull-to-refresh container for one scrolling child. Pulling the child down while it is at its top
 * shows a {@link RefreshDrawable}; letting go beyond the trigger distance starts refreshing and
 * calls the listener, until setRefreshing(false) puts the child back. A later pull goes through
 * while it still shows refreshing.
 */
public class PullRefreshLayout extends ViewGroup {
    private final ImageView mRefreshView;
    private final RefreshDrawable mRefreshDrawable;
    /**
     * Smallest movement, in pixels, that counts as a drag rather than a tap.
     */
    private final int mTouchSlop;
    /**
     * 64 dp in pixels. It is the offset a release must reach to refresh, and where the content
     * rests while refreshing. At density 2 it is 128 px.
     */
    private final int mTriggerDistance;
    /**
     * Found lazily by getTarget and then kept. It is the content child, never the indicator.
     */
    private View mTarget;
    /**
     * Y of the ACTION_DOWN seen while the content sat at its top; every later move is measured
     * from it.
     */
    private float mDownY;
    private boolean mDragging;
    private OnRefreshListener mListener;

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
        mRefreshView = new ImageView(context);
        mRefreshDrawable = new PullDrawable(context, this);
        mRefreshView.setImageDrawable(mRefreshDrawable);
        addView(mRefreshView);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * true parks the content at the trigger distance and starts the drawable's animation; false
     * returns it to 0 and stops it. No listener is called here, so ending a refresh only needs
     * false.
     */
    public void setRefreshing(boolean refreshing) {
        moveTarget(refreshing ? mTriggerDistance : 0);
        if (refreshing) {
            mRefreshDrawable.start();
        } else {
            mRefreshDrawable.stop();
        }
    }

    /**
     * On first use, takes the last child that is not the indicator. Once found it is kept, even if
     * the children change later.
     */
    private View getTarget() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != mRefreshView) mTarget = getChildAt(i);
            }
        }
        return mTarget;
    }

    private void moveTarget(int offset) {
        View target = getTarget();
        if (target != null) target.setTranslationY(offset);
        // Share of the trigger distance reached, clamped to 1. With a 128 px trigger, an offset of
        // 96 gives 0.75, any offset from 128 up gives 1, and 0 gives 0.
        mRefreshDrawable.setPercent(Math.min(1f, offset / (float) mTriggerDistance));
        mRefreshDrawable.offsetTopAndBottom(offset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every child is measured to exactly the inner size, so the indicator and the content each
        // fill the padded area.
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // All children share the same top-left corner. The content moves only through
            // translationY, which never changes this layout.
            child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = getTarget();
        // Does not intercept when disabled, when there is no content, or while the content can
        // still scroll up. The child keeps its own scrolling until it reaches its top.
        if (!isEnabled() || target == null || target.canScrollVertically(-1)) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move counts. An upward move leaves mDragging false, and the
                // child keeps the gesture.
                if (ev.getY() - mDownY > mTouchSlop) mDragging = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        // Returning true takes the rest of the gesture: the child receives ACTION_CANCEL, and
        // later events come to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no drag in progress, this view handles the event as a plain view would.
        if (!mDragging) return super.onTouchEvent(ev);
        // Half the finger travel, so the content lags behind the finger.
        int offset = (int) Math.max(0, (ev.getY() - mDownY) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Example with a 128 px trigger: a finger 300 px below the down point gives 150,
                // and the cap keeps any pull at or below 256.
                moveTarget(Math.min(offset, mTriggerDistance * 2));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // A cancel never refreshes. An up refreshes only when the uncapped half-travel
                // reached the trigger: 260 px of travel gives 130, which is at least 128. In both
                // cases setRefreshing puts the content at the trigger distance or back at 0.
                boolean trigger = ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= mTriggerDistance;
                setRefreshing(trigger);
                // The listener is called after the content has settled in the refreshing position.
                if (trigger && mListener != null) mListener.onRefresh();
                break;
        }
        return true;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
