/*
 * A singleton decides which ParameterAppenders run on a pingback. getDefault returns an appender
 * that delegates to appendAll. appendAll picks at most one appender by URL path, falls back to the
 * default appender, then runs every global appender. Path and default appenders can be swapped at
 * any time, and the global list is guarded by the instance lock.
 */
package org.velreren.android.pingback.parameters;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.pingback.Pingback;

/**
 * Which appenders a pingback gets: one by URL path (or the default one), plus the global ones;
 * also the URL of pingbacks that name none.
 */
public final class ParameterAppenders {
    private static final ParameterAppenders INSTANCE = new ParameterAppenders();

    private volatile String defaultUrl = "http://msg.pingback.example/v5/alt/act";
    private volatile ParameterAppender defaultAppender;
    /**
     * Keys are path fragments matched by substring against the pingback URL.
     */
    private final Map<String, ParameterAppender> byPath = new ConcurrentHashMap<>();
    private final List<ParameterAppender> globalAppenders = new ArrayList<>();

    /** Appends whatever appenders are registered for the pingback's URL. */
    private static final ParameterAppender DEFAULT = new ParameterAppender() {
        @Override
        public boolean append(Pingback pingback) {
            return INSTANCE.appendAll(pingback);
        }
    };

    public static ParameterAppenders getInstance() {
        return INSTANCE;
    }

    public static ParameterAppender getDefault() {
        return DEFAULT;
    }

    public void setDefaultUrl(String url) {
        defaultUrl = url;
    }

    public String getDefaultUrl() {
        return defaultUrl;
    }

    public void setDefaultAppender(ParameterAppender appender) {
        defaultAppender = appender;
    }

    public synchronized void addGlobalAppender(ParameterAppender appender) {
        globalAppenders.add(appender);
    }

    public void setAppender(String path, ParameterAppender appender) {
        byPath.put(path, appender);
    }

    boolean appendAll(Pingback pingback) {
        ParameterAppender appender = null;
        String url = pingback.getUrl();
        if (url != null) {
            // The map has no order, so if two registered paths both occur in the URL, which one is
            // used is not defined. Only the first match found applies.
            for (Map.Entry<String, ParameterAppender> e : byPath.entrySet()) {
                if (url.contains(e.getKey())) {
                    appender = e.getValue();
                    break;
                }
            }
        }
        if (appender == null) {
            appender = defaultAppender;
        }
        // Having no appender at all counts as success. The &= below does not short-circuit, so
        // every global appender still runs after a failure; for example, true, false, true gives
        // false.
        boolean ok = appender == null || appender.append(pingback);
        synchronized (this) {
            for (ParameterAppender global : globalAppenders) {
                ok &= global.append(pingback);
            }
        }
        return ok;
    }
}
