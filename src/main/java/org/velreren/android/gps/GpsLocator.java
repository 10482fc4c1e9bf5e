/*
 * A lazily created singleton that delegates a one-shot location update to an interceptor. When no
 * interceptor is set, it logs and returns false.
 */
package org.velreren.android.gps;

import org.velreren.android.corejar.log.CoreLog;

public class GpsLocator {
    private volatile static GpsLocator sInstance;

    /**
     * When null, singleUpdate reports false.
     */
    private SingleUpdateInterceptor interceptor;

    /**
     * Double-checked locking. The volatile field ensures other threads see a fully constructed
     * instance once it is non-null.
     */
    public static GpsLocator getInstance() {
        if (sInstance == null) {
            synchronized (GpsLocator.class) {
                if (sInstance == null) {
                    sInstance = new GpsLocator();
                }
            }
        }
        return sInstance;
    }

    public boolean singleUpdate() {
        if (interceptor != null) {
            CoreLog.debug("GpsLocByBaiduSDK_GpsInit",
                    "interceptor.singleUpdate:", interceptor.singleUpdate());
            return interceptor.singleUpdate();
        }
        CoreLog.log("GpsLocByBaiduSDK_GpsInit", (Object) "Non interceptor.singleUpdate:false");
        return false;
    }
}
