/*
 * Answers whether the device is online, deferring to an app-set NetworkInfoProvider when there is
 * one and otherwise asking ConnectivityManager.
 */
package org.velreren.android.pingback.internal.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.velreren.android.pingback.network.NetworkInfoProvider;

/**
 * Network state for the SDK; the app's provider answers when one is set.
 */
public final class NetworkUtils {
    private static volatile NetworkInfoProvider provider;

    public static void setNetworkInfoProvider(NetworkInfoProvider p) {
        provider = p;
    }

    public static boolean isNetworkAvailable(Context context) {
        // Copied to a local, so a concurrent setNetworkInfoProvider(null) cannot null it between
        // the check and the call.
        NetworkInfoProvider p = provider;
        if (p != null) {
            return p.isNetworkConnected(context);
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing service or no active network both count as offline.
        return info != null && info.isConnected();
    }
}
