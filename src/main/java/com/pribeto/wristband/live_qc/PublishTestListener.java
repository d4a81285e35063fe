package com.pribeto.wristband.live_qc;

/**
 * Told when an unpublishing stream starts and finishes flushing its send buffer.
 */
public interface PublishTestListener {
    void onPublishFlushBufferStart();

    void onPublishFlushBufferComplete();
}
