package com.velreren.baselib.net;

/** Told the network status when it changes (BuyFreeNetDataReceiver's free-traffic updates). */
public interface NetworkStatusListener {
    void onNetworkStatusChanged(NetworkStatus status);
}
