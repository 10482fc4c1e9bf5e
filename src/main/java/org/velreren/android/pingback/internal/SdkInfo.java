/*
 * Holds the version string that PingbackSdk.getSdkVersion returns; init does nothing.
 */
package org.velreren.android.pingback.internal;

import android.content.Context;

public final class SdkInfo {
    private static final String VERSION = "5.0";

    public static void init(Context context) {
    }

    public static String getVersion() {
        return VERSION;
    }
}
