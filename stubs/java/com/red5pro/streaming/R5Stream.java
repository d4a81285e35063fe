// Stand-in for the Red5 Pro streaming SDK (com.red5pro.streaming), which no registry serves here.
package com.red5pro.streaming;

import com.red5pro.streaming.event.R5ConnectionListener;
import com.red5pro.streaming.media.R5AudioController;
import com.red5pro.streaming.source.R5Camera;
import com.red5pro.streaming.source.R5Microphone;
import com.red5pro.streaming.source.R5VideoSource;

/**
 * A stream to publish or play over a connection. It keeps its sources, listener and name; with no
 * Red5 Pro server here, nothing is sent or received and no connection events arrive.
 */
public class R5Stream {
    public static final int LOG_LEVEL_DEBUG = 0;

    public R5AudioController audioController = new R5AudioController();
    public Object client;
    public R5Connection connection;

    private R5ConnectionListener mListener;
    private int mLogLevel;
    private R5Microphone mMicrophone;
    private R5VideoSource mVideoSource;
    private String mStreamName;
    private RecordType mRecordType;

    public enum RecordType {
        Record
    }

    public R5Stream(R5Connection connection) {
        this.connection = connection;
    }

    public void setListener(R5ConnectionListener listener) {
        mListener = listener;
    }

    public void setLogLevel(int level) {
        mLogLevel = level;
    }

    public void attachMic(R5Microphone microphone) {
        mMicrophone = microphone;
    }

    public void attachCamera(R5Camera camera) {
        mVideoSource = camera;
    }

    public R5VideoSource getVideoSource() {
        return mVideoSource;
    }

    public void publish(String name, RecordType type) {
        mStreamName = name;
        mRecordType = type;
    }

    public void play(String name) {
        mStreamName = name;
    }

    public void stop() {
        mStreamName = null;
    }
}
