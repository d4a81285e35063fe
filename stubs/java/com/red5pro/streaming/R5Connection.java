// Stand-in for the Red5 Pro streaming SDK (com.red5pro.streaming), which no registry serves here.
package com.red5pro.streaming;

import com.red5pro.streaming.config.R5Configuration;
import com.red5pro.streaming.event.R5RemoteCallContainer;

/**
 * A connection to a Red5 Pro server. No such server exists here, so remote calls are kept and
 * never answered.
 */
public class R5Connection {
    private final R5Configuration mConfiguration;
    private R5RemoteCallContainer mLastCall;

    public R5Connection(R5Configuration configuration) {
        mConfiguration = configuration;
    }

    public void call(R5RemoteCallContainer call) {
        mLastCall = call;
    }
}
