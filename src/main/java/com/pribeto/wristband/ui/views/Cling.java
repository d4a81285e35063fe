package com.pribeto.wristband.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

/**
 * First-launch overlay that dims the screen and leaves the dashboard cards clear. The punch-through
 * positions come in pairs of window y and height (DataFragment's step and heart-rate cards); the
 * status bar height is taken off, since window positions count it and this view does not.
 */
public class Cling extends View {
    private final Paint mDim = new Paint();
    private final Paint mClear = new Paint();
    private float[] mPositions;
    private int mSystemBarH;

    public Cling(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDim.setColor(Color.argb(0xCC, 0, 0, 0));
        mClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Clearing pixels needs an offscreen layer, or the holes would show the window background.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setSystemBarH(int systemBarH) {
        mSystemBarH = systemBarH;
        invalidate();
    }

    public void setPunchThroughPositions(float[] positions) {
        mPositions = positions;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), mDim);
        if (mPositions == null) return;
        for (int i = 0; i + 1 < mPositions.length; i += 2) {
            float top = mPositions[i] - mSystemBarH;
            canvas.drawRect(0, top, getWidth(), top + mPositions[i + 1], mClear);
        }
    }
}
