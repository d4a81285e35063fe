// Stand-in for the Red5 Pro streaming SDK (com.red5pro.streaming), which no registry serves here.
package com.red5pro.streaming.media;

public class R5AudioController {
    public int sampleRate = 44100;

    public R5AudioController() {
    }
}
