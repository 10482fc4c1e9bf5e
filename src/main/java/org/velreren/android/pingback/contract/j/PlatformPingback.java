/*
 * Platform pingback whose one setter stores the platform name under "platform" and returns this
 * for chaining.
 */
package org.velreren.android.pingback.contract.j;

import org.velreren.android.pingback.contract.PingbackModel;

/**
 * Platform pingback of the app: the platform name.
 */
public class PlatformPingback extends PingbackModel {
    public static PlatformPingback obtain() {
        return new PlatformPingback();
    }

    public PlatformPingback setPlatform(String platform) {
        addParam("platform", platform);
        return this;
    }
}
