// Stand-in for the Red5 Pro streaming SDK (com.red5pro.streaming), which no registry serves here.
package com.red5pro.streaming.event;

/** A call to a server method; its answer goes to the method of the stream's client named by responseName. */
public class R5RemoteCallContainer {
    private final String mMethod;
    private final String mResponseName;
    private final String mParams;

    public R5RemoteCallContainer(String method, String responseName, String params) {
        mMethod = method;
        mResponseName = responseName;
        mParams = params;
    }
}
