/*
 * Contract for a per-business pingback manager: it accepts pingbacks to send, collects
 * interceptors and extra parameters, exposes its context and send options, and begins work through
 * start. DefaultPingback and PingbackInitializer obtain instances by business key from
 * PingbackManagerRegistry.
 */
package org.velreren.android.pingback;

import java.util.Map;

import org.velreren.android.pingback.context.AppContext;
import org.velreren.android.pingback.context.GlobalParams;
import org.velreren.android.pingback.interceptor.PingbackInterceptor;
import org.velreren.android.pingback.monitor.PingbackListener;
import org.velreren.android.pingback.monitor.SendConfig;

/**
 * PingbackManager is the kernel interface of Pingback
 */
public interface PingbackManager {
    @Deprecated
    GlobalParams getParameterDelegate();

    void addExtraParams(Map<String, String> currentExtraParams);

    void send(Pingback pingback);

    void setFactory(PingbackFactory<Pingback> factory);

    void addInterceptor(PingbackInterceptor interceptor);

    @Deprecated
    void setListener(PingbackListener listener);

    AppContext getPingbackContext();

    @Deprecated
    PingbackListener getListener();

    SendConfig.Options getSenderConfig();

    void start();
}
