// Stand-in for the Red5 Pro streaming SDK (com.red5pro.streaming), which no registry serves here.
package com.red5pro.streaming.source;

import com.red5pro.streaming.R5Stream;

/** Picks a bitrate level for a published stream; the stand-in stays at the first level. */
public class R5AdaptiveBitrateController {
    private R5Stream mStream;
    private int mLevel;
    private final int[] mLevels = {750, 500, 250};

    public R5AdaptiveBitrateController() {
    }

    public void AttachStream(R5Stream stream) {
        mStream = stream;
    }

    public int getBitRateLevel() {
        return mLevel;
    }

    public int[] getBitrateLevelValues() {
        return mLevels;
    }
}
