package com.pribeto.wristband.live_qc;

/**
 * Told when a stopping publisher starts and finishes flushing its buffer.
 */
public interface PublishTestListener {
    void onPublishFlushBufferStart();

    void onPublishFlushBufferComplete();
}
