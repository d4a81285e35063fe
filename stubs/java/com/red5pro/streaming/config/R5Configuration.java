// Stand-in for the Red5 Pro streaming SDK (com.red5pro.streaming), which no registry serves here.
package com.red5pro.streaming.config;

import com.red5pro.streaming.R5StreamProtocol;

/** Where a stream connects: protocol, host, port, context, buffer time, licence key and bundle id. */
public class R5Configuration {
    private final R5StreamProtocol mProtocol;
    private final String mHost;
    private final int mPort;
    private final String mContextName;
    private final float mBufferTime;
    private String mLicenseKey;
    private String mBundleID;

    public R5Configuration(R5StreamProtocol protocol, String host, int port, String contextName, float bufferTime) {
        mProtocol = protocol;
        mHost = host;
        mPort = port;
        mContextName = contextName;
        mBufferTime = bufferTime;
    }

    public void setLicenseKey(String licenseKey) {
        mLicenseKey = licenseKey;
    }

    public void setBundleID(String bundleID) {
        mBundleID = bundleID;
    }
}
