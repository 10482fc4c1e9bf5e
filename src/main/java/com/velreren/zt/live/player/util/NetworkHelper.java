/*
 * Registers an activity's receiver for connectivity-change broadcasts, removes it again, and
 * reports whether the active network is connected. Unregistering tolerates a receiver that was
 * never registered, so callers need not track whether registering happened. The connectivity check
 * answers false instead of failing when the context, the connectivity service or the active
 * network is missing.
 */
package com.velreren.zt.live.player.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {

    public static void registerReceiver(Activity activity, BroadcastReceiver receiver) {
        if (activity == null || receiver == null) {
            return;
        }
        activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unregisterReceiver(Activity activity, BroadcastReceiver receiver) {
        // Android throws IllegalArgumentException for a receiver that is not registered, so
        // catching it lets this run twice or without a matching register.
        try {
            activity.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // never registered
        }
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which the next line
        // turns into false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
