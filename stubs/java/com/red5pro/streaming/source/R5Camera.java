// Stand-in for the Red5 Pro streaming SDK (com.red5pro.streaming), which no registry serves here.
package com.red5pro.streaming.source;

import android.hardware.Camera;

/** Video from an Android camera, with its size, bitrate, frame rate and orientation. */
public class R5Camera extends R5VideoSource {
    private Camera mCamera;
    private final int mWidth;
    private final int mHeight;
    private int mBitrate;
    private int mFramerate;
    private int mOrientation;

    public R5Camera(Camera camera, int width, int height) {
        mCamera = camera;
        mWidth = width;
        mHeight = height;
    }

    public void setBitrate(int bitrate) {
        mBitrate = bitrate;
    }

    public void setFramerate(int framerate) {
        mFramerate = framerate;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public void setCamera(Camera camera) {
        mCamera = camera;
    }
}
