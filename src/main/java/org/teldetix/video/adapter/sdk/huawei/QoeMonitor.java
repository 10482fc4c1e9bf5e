/*
 * Keeps the listener list for a QoE monitor and ties the monitor's lifetime to it: adding the
 * first listener calls start(), and removing the last calls stop(). Null and duplicate listeners
 * are ignored in both directions.
 */
package org.teldetix.video.adapter.sdk.huawei;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class QoeMonitor implements com.iqiyi.video.qyplayersdk.adapter.qoe.IQoeMonitor {
    /**
     * Copy-on-write lets subclasses iterate the list from callback threads while listeners are
     * being added or removed.
     */
    protected List<com.iqiyi.video.qyplayersdk.adapter.qoe.IQoeListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void removeListener(com.iqiyi.video.qyplayersdk.adapter.qoe.IQoeListener listener) {
        if (listener == null) return;
        // Removing a listener that is not present returns early, so stop() is not called again on
        // an already empty list.
        if (!listeners.contains(listener)) return;

        listeners.remove(listener);
        // monitoring stops once the last listener is gone
        if (listeners.size() == 0) {
            stop();
        }
    }

    @Override
    public void addListener(com.iqiyi.video.qyplayersdk.adapter.qoe.IQoeListener listener) {
        if (listener == null) return;
        if (listeners.contains(listener)) return;

        // monitoring starts with the first listener
        if (listeners.size() == 0) {
            // start() runs before the listener is added, so events produced during start() do not
            // reach this listener yet.
            start();
        }
        listeners.add(listener);
    }

    public abstract void start();

    public abstract void stop();
}
