/*
 * Tracks the device's connectivity by registering itself for connectivity broadcasts as soon as it
 * is constructed, and forwards each change to the listeners added with addListener. It keeps the
 * latest NetworkUtils status and its name, which isWifi and getStatusName report. After notifying
 * listeners it also refreshes the network info that NetworkUtils holds.
 */
package org.velreren.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.net.netstatus.NetworkStatusListener;
import org.velreren.net.toolbox.NetworkUtils;

/**
 * @Description 应用级别网络变化广播接收器
 */
public class NetworkMonitor extends BroadcastReceiver {

    /**
     * Copy-on-write, so addListener can run while onReceive is iterating without disturbing the
     * loop.
     */
    private List<NetworkStatusListener> listeners = new CopyOnWriteArrayList<>();
    private NetworkUtils.NetworkStatus networkStatus = null;
    private String statusName = null;
    /**
     * Cleared by the first onReceive call whatever its action, so that call neither updates state
     * nor notifies listeners. The constructor has already read the initial status.
     */
    private boolean skipFirstEvent = true;

    public NetworkMonitor(Context context) {
        networkStatus = NetworkUtils.getNetworkStatus(context);
        if (networkStatus != null) {
            statusName = networkStatus.name();
        }
        registerReceiver(context);
    }

    /**
     * 添加网络状态回调监听器
     *
     * @param listener 网络状态监听器
     */
    public void addListener(NetworkStatusListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * 当前网络是不是wifi
     */
    public boolean isWifi() {
        return networkStatus == NetworkUtils.NetworkStatus.WIFI;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        // The first broadcast after registering is ignored.
        if (skipFirstEvent) {
            skipFirstEvent = false;
            return;
        }
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            networkStatus = NetworkUtils.getNetworkStatus(context);
            // A null status is still stored and passed to listeners, but statusName keeps the last
            // non-null name.
            if(networkStatus != null) {
                statusName = networkStatus.name();
            }
            for (NetworkStatusListener listener : listeners) {
                listener.onNetworkStatusChanged(networkStatus);
            }
            NetworkUtils.updateNetworkInfo(NetworkUtils.fetchNetworkInfo(context), context);
        }
    }

    /**
     * 注册广播接收器
     */
    private void registerReceiver(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(this, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getStatusName() {
        return statusName;
    }
}
