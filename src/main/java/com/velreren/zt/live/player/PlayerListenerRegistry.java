/*
 * A single shared registry, reached through getInstance, that passes network changes to its
 * listeners. Adding the first listener registers a connectivity receiver on the application
 * context, and removing the last one unregisters it. Adding and removing are synchronized on the
 * instance; dispatch copies the list under that lock.
 */
package com.velreren.zt.live.player;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.velreren.zt.live.player.network.NetworkStatusReceiver;

import org.velreren.context.QyContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells pages of the player's network changes (0 none, 1 mobile, 2 wifi, as the player's network
 * receiver reports them). The receiver listens on the application while anyone listens here.
 */
public class PlayerListenerRegistry implements NetworkStatusReceiver.NetworkStateListener {

    public interface NetworkListener {
        void onNetworkChanged(int prev, int current);
    }

    private static final PlayerListenerRegistry INSTANCE = new PlayerListenerRegistry();

    private final List<NetworkListener> networkListeners = new ArrayList<>();
    private NetworkStatusReceiver receiver;

    public static PlayerListenerRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void addNetworkListener(NetworkListener listener) {
        // Null and duplicates are dropped before the receiver check, so they never register it.
        if (listener == null || networkListeners.contains(listener)) {
            return;
        }
        networkListeners.add(listener);
        if (receiver == null) {
            receiver = new NetworkStatusReceiver(this);
            QyContext.getAppContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public synchronized void removeNetworkListener(NetworkListener listener) {
        networkListeners.remove(listener);
        if (networkListeners.isEmpty() && receiver != null) {
            QyContext.getAppContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onNetworkStateChanged(int oldNetwork, int newNetwork) {
        List<NetworkListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(networkListeners);
        }
        // Listeners run outside the lock, so one may add or remove listeners from its callback.
        for (NetworkListener listener : listeners) {
            listener.onNetworkChanged(oldNetwork, newNetwork);
        }
    }
}
