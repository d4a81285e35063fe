// Stand-in for the Red5 Pro streaming SDK (com.red5pro.streaming), which no registry serves here.
package com.red5pro.streaming;

public enum R5StreamProtocol {
    RTSP
}
