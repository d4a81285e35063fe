// Stand-in for the Red5 Pro streaming SDK (com.red5pro.streaming), which no registry serves here.
package com.red5pro.streaming.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.red5pro.streaming.R5Stream;

/** The surface a stream's video shows on; the stand-in keeps the stream and shows nothing. */
public class R5VideoView extends SurfaceView {
    private R5Stream mStream;
    private boolean mShowDebugView;

    public R5VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachStream(R5Stream stream) {
        mStream = stream;
    }

    public void showDebugView(boolean show) {
        mShowDebugView = show;
    }
}
