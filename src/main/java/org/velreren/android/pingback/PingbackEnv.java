/*
 * Holds the per-business dependencies a pingback manager works with: the Android context, business
 * key, context config and the PingbackConfig built from it. It also holds an interceptor list, a
 * listener and sender options. The constructor reports a null context or config through
 * ExceptionUtils and the log instead of throwing, so callers can receive an instance whose config
 * is null. The legacy GlobalParams view is built lazily on first request and then cached.
 */
package org.velreren.android.pingback;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.velreren.android.pingback.context.AppContext;
import org.velreren.android.pingback.context.GlobalParams;
import org.velreren.android.pingback.context.GlobalParamsAdapter;
import org.velreren.android.pingback.context.PingbackContextDelegate;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.interceptor.InterceptorChain;
import org.velreren.android.pingback.interceptor.PingbackInterceptor;
import org.velreren.android.pingback.internal.config.PingbackConfig;
import org.velreren.android.pingback.internal.log.PingbackLog;
import org.velreren.android.pingback.internal.utils.ExceptionUtils;
import org.velreren.android.pingback.monitor.PingbackListener;
import org.velreren.android.pingback.monitor.SendConfig;

/**
 * core module of pingback.
 * It mainly maintain dependencies object.
 */
class PingbackEnv {
    private GlobalParams delegate;
    private Context appContext;
    private String bizKey;
    private AppContext contextConfig;
    private ArrayList<PingbackInterceptor> interceptors;
    private PingbackListener listener;
    private InterceptorChain sender;
    private PingbackConfig config;
    private SendConfig.Options senderConfig;

    PingbackEnv(Context context, String bizKey, AppContext contextConfig) {
        appContext = context;
        this.bizKey = bizKey;
        this.contextConfig = contextConfig;
        // Null inputs are reported rather than rejected; construction continues, so later getters
        // may return null.
        if (context == null) {
            ExceptionUtils.handle("PingbackManager.PingbackEnv", new PingbackRuntimeException("NULL context detected!"));
            PingbackLog.error("PingbackManager.PingbackEnv", new PingbackRuntimeException("NULL context detected!"));
        }
        if (this.contextConfig == null) {
            ExceptionUtils.handle("PingbackManager.PingbackEnv", new PingbackRuntimeException("NULL ParameterDelegate detected!"));
            PingbackLog.error("PingbackManager.PingbackEnv", new PingbackRuntimeException("NULL pingbackContext detected!"));
        } else {
            // config is built only when contextConfig is non-null; otherwise getConfig returns
            // null.
            config = new PingbackConfig(contextConfig);
        }
        interceptors = new ArrayList<>(5);
        senderConfig = new SendConfig.Options();
    }

    public PingbackEnv setListener(PingbackListener listener) {
        this.listener = listener;
        return this;
    }

    public Context getAppContext() {
        return appContext;
    }

    public SendConfig.Options getSenderConfig() {
        return senderConfig;
    }

    @NonNull
    ArrayList<PingbackInterceptor> getInterceptors() {
        // Returns the live list, so anything a caller adds changes the interceptors this
        // environment holds.
        return interceptors;
    }

    public InterceptorChain getSender() {
        return sender;
    }

    @Deprecated
    public PingbackListener getListener() {
        return listener;
    }

    public AppContext getContextConfig() {
        return contextConfig;
    }

    @Deprecated
    public GlobalParams getDelegate() {
        // Built once: a PingbackContextDelegate hands back the GlobalParams it wraps, and any
        // other context is wrapped in a GlobalParamsAdapter.
        if (delegate == null) {
            if (contextConfig instanceof PingbackContextDelegate) {
                delegate = ((PingbackContextDelegate) contextConfig).getGlobalParams();
            } else {
                delegate = new GlobalParamsAdapter(contextConfig);
            }
        }
        return delegate;
    }

    public PingbackConfig getConfig() {
        return config;
    }

    PingbackEnv addInterceptor(PingbackInterceptor interceptor) {
        // Null interceptors are skipped, so this method never adds a null entry.
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
        return this;
    }

    public String getBizKey() {
        return bizKey;
    }
}
