// Stand-in for the Red5 Pro streaming SDK (com.red5pro.streaming), which no registry serves here.
package com.red5pro.streaming.event;

/** Events of a stream's connection, each with a code and a message. */
public enum R5ConnectionEvent {
    CONNECTED, DISCONNECTED, ERROR, START_STREAMING, STOP_STREAMING, NET_STATUS, LICENSE_ERROR,
    BUFFER_FLUSH_START, BUFFER_FLUSH_EMPTY, ABR_LEVEL_CHANGED;

    public String message = "";

    public int value() {
        return ordinal();
    }
}
