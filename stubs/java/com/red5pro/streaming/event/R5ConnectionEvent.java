// Stand-in for the Red5 Pro streaming SDK (com.red5pro.streaming), which no registry serves here.
package com.red5pro.streaming.event;

/** Events of a stream's connection, each with a code and a message. */
public enum R5ConnectionEvent {
    CONNECTED(0), DISCONNECTED(1), ERROR(2), TIMEOUT(3), CLOSE(4), START_STREAMING(5), STOP_STREAMING(6),
    NET_STATUS(7), AUDIO_MUTE(8), AUDIO_UNMUTE(9), VIDEO_MUTE(10), VIDEO_UNMUTE(11), LICENSE_ERROR(12),
    LICENSE_VALID(13), BUFFER_FLUSH_START(14), BUFFER_FLUSH_EMPTY(15), VIDEO_RENDER_START(16),
    ABR_LEVEL_CHANGED(17);

    public String message = "";
    private final int mValue;

    R5ConnectionEvent(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }
}
