/*
 * Reads the device's active network through ConnectivityManager and maps it to a coarse
 * NetworkStatus. It also tells connection-level exceptions apart from other failures.
 * getNetworkStatus queries the system afresh on every call. updateNetworkInfo only stores the info
 * it is given.
 */
package org.velreren.net.toolbox;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Network state of the device and classification of network failures.
 */
public class NetworkUtils {
    public enum NetworkStatus { OFF, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G, OTHER }

    /**
     * Written by updateNetworkInfo; volatile, so other threads see the latest value.
     */
    private static volatile NetworkInfo currentInfo;

    /**
     * Returns null for a null context or a missing ConnectivityManager, and whatever
     * getActiveNetworkInfo gives (null when there is no active network).
     */
    public static NetworkInfo fetchNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static void updateNetworkInfo(NetworkInfo info, Context context) {
        currentInfo = info;
    }

    public static NetworkStatus getNetworkStatus(Context context) {
        NetworkInfo info = fetchNetworkInfo(context);
        // No network, or one that is not connected, counts as OFF.
        if (info == null || !info.isConnected()) {
            return NetworkStatus.OFF;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkStatus.WIFI;
        }
        // Any type other than Wi-Fi or mobile, such as ethernet, counts as OTHER.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkStatus.OTHER;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NetworkStatus.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkStatus.MOBILE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkStatus.MOBILE_5G;
            default:
                // Every mobile subtype not listed above counts as 3G, including unknown ones.
                return NetworkStatus.MOBILE_3G;
        }
    }

    /** True for failures of the connection itself (no route, refused, timeout, DNS). */
    public static boolean isNetworkError(Throwable e) {
        // InterruptedIOException also covers SocketTimeoutException, so timeouts count as network
        // errors.
        return e instanceof SocketException || e instanceof InterruptedIOException
                || e instanceof UnknownHostException || e instanceof ConnectException
                || e instanceof NoRouteToHostException;
    }
}
