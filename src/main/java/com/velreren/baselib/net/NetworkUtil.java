/*
 * Every query reduces to getNetworkStatus, which reads the active NetworkInfo once per call and
 * maps it to a NetworkStatus; the other methods only turn that status into a boolean, a numeric
 * code string or a display name. Nothing is cached, so each call reflects the network at that
 * moment.
 */
package com.velreren.baselib.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** What network the device is on, read from ConnectivityManager. */
public class NetworkUtil {

    public static NetworkInfo getNetworkInfo(Context context) {
        if (context == null) return null;
        // Lookup failures, such as a SecurityException when network-state permission is missing,
        // are swallowed and reported as no network (null).
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm != null ? cm.getActiveNetworkInfo() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static NetworkStatus getNetworkStatus(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // Order matters: a disconnected network is OFF before its type is looked at, wifi comes
        // next, and any other non-mobile type such as ethernet becomes OTHER.
        if (info == null || !info.isConnected()) return NetworkStatus.OFF;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return NetworkStatus.WIFI;
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return NetworkStatus.OTHER;
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkStatus.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkStatus.MOBILE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkStatus.MOBILE_5G;
            // Every mobile subtype not listed above, unknown ones included, counts as 3G.
            default:
                return NetworkStatus.MOBILE_3G;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkStatus(context) != NetworkStatus.OFF;
    }

    public static boolean isNetAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkStatus s = getNetworkStatus(context);
        // True only for the four MOBILE_* values.
        return s != NetworkStatus.OFF && s != NetworkStatus.WIFI && s != NetworkStatus.OTHER;
    }

    /** Network code used in request and pingback parameters: -1 none, 1 wifi, 2..5 mobile generations, 0 other. */
    public static String getNetworkType(Context context) {
        // For example an LTE connection gives MOBILE_4G and so "4"; a connected ethernet link
        // gives OTHER and so "0".
        switch (getNetworkStatus(context)) {
            case OFF:
                return "-1";
            case WIFI:
                return "1";
            case MOBILE_2G:
                return "2";
            case MOBILE_3G:
                return "3";
            case MOBILE_4G:
                return "4";
            case MOBILE_5G:
                return "5";
            default:
                return "0";
        }
    }

    /**
     * The same code as getNetworkType under another name; getConnType below is likewise.
     */
    public static String getNetState(Context context) {
        return getNetworkType(context);
    }

    public static String getConnType(Context context) {
        return getNetworkType(context);
    }

    public static String getNetworkTypeName(Context context) {
        switch (getNetworkStatus(context)) {
            case OFF:
                return "none";
            case WIFI:
                return "WIFI";
            case MOBILE_2G:
                return "2G";
            case MOBILE_3G:
                return "3G";
            case MOBILE_4G:
                return "4G";
            case MOBILE_5G:
                return "5G";
            default:
                return "other";
        }
    }
}
