/*
 * Thin wrappers over the base library's NetworkUtil. The checks that guard against a null context
 * treat it as not mobile and offline, while the status and type calls pass the context through
 * unchanged.
 */
package org.teldetix.video.util;

import android.content.Context;
import android.net.NetworkInfo;

import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.NetworkUtil;

/** The player SDK's view of the network, read from the base library's NetworkUtil. */
public class NetworkUtils {
    /** The active network when it is connected, else null. */
    public static NetworkInfo getAvailableNetWorkInfo(Context context) {
        NetworkInfo info = context != null ? NetworkUtil.getNetworkInfo(context) : null;
        // A network that exists but is not connected counts as none.
        return info != null && info.isConnected() ? info : null;
    }

    public static NetworkStatus getNetworkStatus(Context context) {
        return NetworkUtil.getNetworkStatus(context);
    }

    public static String getNetWorkType(Context context) {
        return NetworkUtil.getNetworkType(context);
    }

    public static boolean isMobileNetWork(Context context) {
        return context != null && NetworkUtil.isMobileNetwork(context);
    }

    public static boolean isMobileNetwork(Context context) {
        return isMobileNetWork(context);
    }

    public static boolean isOffNetWork(Context context) {
        // True when there is no network, when it is disconnected, or when the context is null.
        return getAvailableNetWorkInfo(context) == null;
    }
}
