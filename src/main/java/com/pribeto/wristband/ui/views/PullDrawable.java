/*
 * RefreshDrawable for PullRefreshLayout whose overrides all do nothing: it draws nothing, ignores
 * pull percent, color scheme and offsets, has empty start and stop, and always reports isRunning
 * as false.
 */
package com.pribeto.wristband.ui.views;

import android.content.Context;
import android.graphics.Canvas;

public class PullDrawable extends RefreshDrawable {


    public PullDrawable(Context context, PullRefreshLayout parent) {
        super(context, parent);
    }

    @Override
    public void setPercent(float percent) {

    }

    @Override
    public void setColorSchemeColors(int[] colorSchemeColors) {

    }

    @Override
    public void offsetTopAndBottom(int offset) {

    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void draw(Canvas canvas) {

    }
}
