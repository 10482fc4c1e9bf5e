package org.velreren.net.stats;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * Event listener factory of the okhttp client: each call gets the listeners of all added factories;
 * {@link #startCall(Call)} hands out the statistics entity the call's timings are written to.
 */
public class StatisticsFactory implements EventListener.Factory {
    private final boolean enabled;
    private final List<EventListener.Factory> factories = new ArrayList<>();
    private final Map<Call, StatisticsEventListener> calls = new WeakHashMap<>();

    public StatisticsFactory(boolean enabled) {
        this.enabled = enabled;
    }

    public void addFactory(EventListener.Factory factory) {
        factories.add(factory);
    }

    @Override
    public EventListener create(Call call) {
        EventListener[] listeners = new EventListener[factories.size()];
        for (int i = 0; i < listeners.length; i++) {
            listeners[i] = factories.get(i).create(call);
            if (listeners[i] instanceof StatisticsEventListener) {
                synchronized (calls) {
                    calls.put(call, (StatisticsEventListener) listeners[i]);
                }
            }
        }
        return new StatisticsListenerAdapter(listeners);
    }

    /** The measured call, or null when statistics are off or the call has no statistics listener. */
    public StatisticsCall startCall(Call call) {
        if (!enabled) {
            return null;
        }
        StatisticsEventListener listener;
        synchronized (calls) {
            listener = calls.get(call);
        }
        return listener == null ? null : new StatisticsCall(call, listener.getEntity());
    }

    public void endCall(Call call) {
        synchronized (calls) {
            calls.remove(call);
        }
    }
}
