// Stand-in for the Red5 Pro streaming SDK (com.red5pro.streaming), which no registry serves here.
package com.red5pro.streaming.source;

/** A source of video for a published stream. */
public abstract class R5VideoSource {
}
