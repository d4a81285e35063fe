// Stand-in for the Red5 Pro streaming SDK (com.red5pro.streaming), which no registry serves here.
package com.red5pro.streaming.source;

public class R5Microphone {

    public R5Microphone() {
    }
}
