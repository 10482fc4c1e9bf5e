/*
 * Callback that receives the new NetworkUtils.NetworkStatus when the status changes.
 */
package org.velreren.net.netstatus;

import org.velreren.net.toolbox.NetworkUtils;

public interface NetworkStatusListener {
    void onNetworkStatusChanged(NetworkUtils.NetworkStatus status);
}
