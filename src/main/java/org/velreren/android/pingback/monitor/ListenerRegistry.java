package org.velreren.android.pingback.monitor;

/**
 * The process-wide listener of the default biz key.
 */
public final class ListenerRegistry {
    private static volatile PingbackListener listener;

    public static void setListener(PingbackListener l) {
        listener = l;
    }

    public static PingbackListener getListener() {
        return listener;
    }
}
