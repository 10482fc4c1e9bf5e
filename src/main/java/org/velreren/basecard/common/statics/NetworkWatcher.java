/*
 * Receives connectivity broadcasts and hands a job for each one to the NetworkDispatcher. The job
 * reads the current network status, stores it in ResolverFactory, reports it to every registered
 * listener that is still alive, and then announces the change through CardBroadcastManager. A
 * single eager instance holds the listener list by weak references, so this class never keeps a
 * listener alive, and dead entries are dropped during a notification pass.
 */
package org.velreren.basecard.common.statics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.NetworkUtils;
import com.velreren.baselib.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

import org.velreren.basecard.common.channel.broadcast.ReceiverListener;
import org.velreren.basecard.common.dispatcher.DispatcherFactory;
import org.velreren.basecard.common.dispatcher.NetworkDispatcher;

/**
 * 网络状态监听
 */
public class NetworkWatcher extends BroadcastReceiver {
    private static NetworkWatcher instance = new NetworkWatcher();
    private volatile boolean running = false;
    /**
     * Weak references let listeners be collected without unregistering; cleared entries are
     * removed while iterating.
     */
    LinkedList<WeakReference<ReceiverListener>> listeners = new LinkedList<WeakReference<ReceiverListener>>();
    NetworkDispatcher dispatcher;

    private NetworkWatcher() {
        dispatcher = DispatcherFactory.getDispatcher();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action becomes the empty string and so does not match; with no dispatcher the
        // event is dropped.
        if (TextUtils.equals(ConnectivityManager.CONNECTIVITY_ACTION, StringUtils.toStr((Object) intent.getAction(), ""))
                && dispatcher != null) {
            dispatcher.dispatch(new Runnable() {
                @Override
                public void run() {
                    NetworkStatus status = NetworkUtils.getNetworkStatus(ResolverFactory.getContext());
                    ResolverFactory.setNetworkStatus(status);
                    Iterator<WeakReference<ReceiverListener>> iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        WeakReference<ReceiverListener> next = iterator.next();
                        ReceiverListener listener = next.get();
                        if (listener == null) {
                            iterator.remove();
                        } else {
                            listener.onNetworkChanged(status);
                        }
                    }
                    // 需要给视频发一个广播
                    Intent intent = new Intent();
                    // Sent after all listeners have run, so receivers of this broadcast find the
                    // status already stored.
                    intent.setAction("NETWORK_CHANGED_FOR_VIDEO");
                    CardBroadcastManager.getInstance().sendBroadcast(intent);
                }
            });
        }
    }
}
