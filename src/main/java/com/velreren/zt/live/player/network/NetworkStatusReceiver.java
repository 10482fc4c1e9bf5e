/*
 * Turns connectivity-change broadcasts into NONE (0), MOBILE (1) and WIFI (2) transitions for a
 * single listener. Each callback passes the previous state and the new one. lastState persists
 * across broadcasts and is updated only after the listener returns. Repeated broadcasts of the
 * same network are still reported, for example as (2, 2).
 */
package com.velreren.zt.live.player.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velreren.zt.live.base.log.Logger;

/**
 * 网络状态的广播监听
 */

public class NetworkStatusReceiver extends BroadcastReceiver {

    private static final int NETWORK_NONE = 0;
    private static final int NETWORK_MOBILE = 1;
    private static final int NETWORK_WIFI = 2;

    private NetworkStateListener listener;
    /**
     * The initial value is WIFI, so the first callback's oldState is 2 whatever network was
     * actually in use before.
     */
    private int lastState = NETWORK_WIFI;

    public NetworkStatusReceiver(NetworkStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null listener, every broadcast is ignored and lastState never changes.
        if (listener == null) {
            return;
        }

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // 获取手机的连接服务管理器,这里是连接管理器类
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo(); // 获取网络的连接情况

                // A null or unavailable active network counts as no network.
                if (networkInfo != null && networkInfo.isAvailable()) {
                    switch (networkInfo.getType()) {

                    case ConnectivityManager.TYPE_WIFI: // WIFI
                        // The listener is called before the update, so it receives the previous
                        // value as oldState.
                        listener.onNetworkStateChanged(lastState, NETWORK_WIFI);
                        lastState = NETWORK_WIFI;
                        break;

                    case ConnectivityManager.TYPE_MOBILE: // 手机网络
                        listener.onNetworkStateChanged(lastState, NETWORK_MOBILE);
                        lastState = NETWORK_MOBILE;
                        break;

                    // Other network types are only logged. lastState keeps its value and the
                    // listener is not called.
                    default:
                        Logger.i("NetworkStatusReceiver", "receive undefined type : " + networkInfo.getType());
                        break;
                    }
                } else {
                    listener.onNetworkStateChanged(lastState, NETWORK_NONE);
                    lastState = NETWORK_NONE;
                }
            } else {
                Logger.i("NetworkStatusReceiver", "receive broadcast but null manager.");
            }
        }
    }

    /**
     * Receives the private constants 0 for none, 1 for mobile and 2 for wifi.
     */
    public interface NetworkStateListener {
        /**
         * 网络状态变化回调
         * 
         * @param oldState 旧状态
         * @param newState 新状态
         */
        void onNetworkStateChanged(int oldState, int newState);
    }
}
