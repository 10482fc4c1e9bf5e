/*
 * Small null-tolerant helpers.
 */
package com.iqiyi.psdk.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PsdkUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The connected network, or null when the device is offline. */
    public static NetworkInfo getNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // An active network that is not yet connected also gives null, as do a null context and a
        // missing ConnectivityManager.
        return info != null && info.isConnected() ? info : null;
    }
}
