/*
 * Reacts to connectivity broadcasts by notifying the default business's manager whenever a network
 * is available.
 */
package org.velreren.android.pingback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.velreren.android.pingback.internal.log.PingbackLog;
import org.velreren.android.pingback.internal.utils.NetworkUtils;

public class PingbackNetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            PingbackLog.debug("PbNetChgRcv", "Received!");
            // Broadcasts that arrive without an available network are ignored.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return;
            }
            PingbackManager manager = PingbackManagerRegistry.find(DefaultPingback.getDefaultBizKey());
            // Only a PingbackManagerImpl receives the callback; a missing manager or any other
            // implementation is left alone.
            if (manager instanceof PingbackManagerImpl) {
                ((PingbackManagerImpl) manager).onNetworkConnected();
            }
        }
    }
}
