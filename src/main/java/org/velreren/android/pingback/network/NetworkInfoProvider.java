/*
 * App-supplied network state; NetworkUtils asks isNetworkConnected whenever one is set.
 */
package org.velreren.android.pingback.network;

import android.content.Context;

public interface NetworkInfoProvider {
    String getNetworkType(Context context);

    boolean isNetworkConnected(Context context);
}
