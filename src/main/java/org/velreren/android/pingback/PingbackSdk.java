/*
 * Gives static access to the SDK version from SdkInfo and to the app context of the manager
 * registered under the default biz key.
 */
package org.velreren.android.pingback;

import org.velreren.android.pingback.context.AppContext;
import org.velreren.android.pingback.context.GlobalParams;
import org.velreren.android.pingback.context.GlobalParamsAdapter;
import org.velreren.android.pingback.internal.SdkInfo;

/**
 * Static access to the default manager's context and the SDK version.
 */
public final class PingbackSdk {
    public static String getSdkVersion() {
        return SdkInfo.getVersion();
    }

    public static AppContext getContextConfig() {
        PingbackManager manager = PingbackManagerRegistry.find(DefaultPingback.getDefaultBizKey());
        return manager == null ? null : manager.getPingbackContext();
    }

    /**
     * Wraps that context in a new GlobalParamsAdapter on each call, and gives null while no
     * default manager exists.
     */
    public static GlobalParams getDelegate() {
        AppContext context = getContextConfig();
        return context == null ? null : new GlobalParamsAdapter(context);
    }
}
