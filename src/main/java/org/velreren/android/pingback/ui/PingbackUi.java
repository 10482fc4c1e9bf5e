package org.velreren.android.pingback.ui;

import java.util.Map;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.log.PingbackLog;

/**
 * Debug view of pingbacks: logs each one with its parameters.
 */
public final class PingbackUi {
    public static void log(Pingback pingback, Map<String, String> params, boolean delayed) {
        PingbackLog.d("PingbackUi", delayed ? "[delayed] " : "", pingback.getUrl(), " ", params);
    }
}
