/*
 * Send runs the interceptors on the caller's thread, then queues the pingback on one shared
 * scheduler thread, at once or at its target time. There deliver adds common and extra parameters,
 * resolves the URL and issues the request, and the outcome goes to a listener if one is set.
 * Delayed pingbacks sit in delayed until their timer or flush claims them; retrying ones that fail
 * while offline sit in failed until onNetworkConnected resends them through send.
 */
package org.velreren.android.pingback;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.velreren.android.pingback.context.AppContext;
import org.velreren.android.pingback.context.GlobalParams;
import org.velreren.android.pingback.context.GlobalParamsAdapter;
import org.velreren.android.pingback.interceptor.PingbackInterceptor;
import org.velreren.android.pingback.internal.log.PingbackLog;
import org.velreren.android.pingback.internal.send.SendController;
import org.velreren.android.pingback.internal.utils.EncodeUtils;
import org.velreren.android.pingback.internal.utils.NetworkUtils;
import org.velreren.android.pingback.monitor.ListenerRegistry;
import org.velreren.android.pingback.monitor.PingbackListener;
import org.velreren.android.pingback.monitor.SendConfig;
import org.velreren.android.pingback.parameters.ParameterAppender;
import org.velreren.android.pingback.parameters.ParameterAppenders;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/**
 * Sends the pingbacks of one biz key: interceptors, common parameters, then an HTTP request (POST
 * form or GET query) through the request layer; delayed pingbacks wait their time, guaranteed ones
 * that fail are kept and sent again once the network is back.
 */
public class PingbackManagerImpl implements PingbackManager {
    /**
     * Static, so managers of every biz key share one worker thread and their deliver calls run one
     * after another.
     */
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private final String bizKey;
    private final Context context;
    private final AppContext appContext;
    private final List<PingbackInterceptor> interceptors = new CopyOnWriteArrayList<>();
    /**
     * Guarded by this manager's monitor, which addExtraParams and deliver both take.
     */
    private final Map<String, String> extraParams = new LinkedHashMap<>();
    private final List<Pingback> failed = new ArrayList<>();
    /**
     * Guarded by its own monitor; a delayed pingback stays here while unsent, so its timer and
     * flush can each claim it at most once.
     */
    private final List<Pingback> delayed = new ArrayList<>();
    private final SendConfig.Options options = new SendConfig.Options();
    private PingbackFactory<Pingback> factory;
    private volatile PingbackListener listener;

    public PingbackManagerImpl(String bizKey, Context context, AppContext appContext) {
        this.bizKey = bizKey;
        this.context = context;
        this.appContext = appContext;
    }

    @Override
    public GlobalParams getParameterDelegate() {
        return new GlobalParamsAdapter(appContext);
    }

    @Override
    public synchronized void addExtraParams(Map<String, String> params) {
        extraParams.putAll(params);
    }

    @Override
    public void send(final Pingback pingback) {
        // A null pingback or a disabled send controller drops it silently.
        if (pingback == null || !SendController.getInstance().isEnabled()) {
            return;
        }
        // Interceptors run in the order added; the first returning false drops the pingback and
        // later ones are not asked.
        for (PingbackInterceptor interceptor : interceptors) {
            if (!interceptor.intercept(pingback)) {
                PingbackLog.d("PingbackManager", "dropped by interceptor: ", pingback.getUrl());
                return;
            }
        }
        if (pingback.isDelay()) {
            // Listed before scheduling so flush can take it before the timer fires.
            synchronized (delayed) {
                delayed.add(pingback);
            }
            // The wait counts from the pingback's creation: made at 1000 ms with a 5000 ms delay
            // and sent at 3000 ms, it waits 3000 ms; a target already past clamps to 0.
            executor.schedule(new Runnable() {
                @Override
                public void run() {
                    boolean waiting;
                    synchronized (delayed) {
                        // False when flush already took it, so it is never delivered twice.
                        waiting = delayed.remove(pingback);
                    }
                    if (waiting) {
                        deliver(pingback);
                    }
                }
            }, Math.max(0, pingback.getSendTargetTimeMillis() - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    deliver(pingback);
                }
            });
        }
    }

    /** Sends every delayed pingback now. */
    public void flush() {
        List<Pingback> all;
        synchronized (delayed) {
            all = new ArrayList<>(delayed);
            delayed.clear();
        }
        // Delivered directly, not through send, so interceptors do not run again.
        for (final Pingback pingback : all) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    deliver(pingback);
                }
            });
        }
    }

    /** Sends again the guaranteed pingbacks that failed while offline. */
    public void onNetworkConnected() {
        List<Pingback> again;
        synchronized (failed) {
            again = new ArrayList<>(failed);
            failed.clear();
        }
        // Resent through send, so interceptors and the controller check run again; a delayed one
        // past its target is scheduled with no wait.
        for (Pingback pingback : again) {
            send(pingback);
        }
    }

    private void deliver(final Pingback pingback) {
        // Uses the pingback's own appender, or the default one when none was ever set; after
        // disableDefaultParams this step is skipped.
        if (pingback.isAddDefaultParams()) {
            ParameterAppender appender = pingback.getParameterAppender();
            (appender != null ? appender : ParameterAppenders.getDefault()).append(pingback);
        }
        // Extra parameters never overwrite a key already present.
        synchronized (this) {
            for (Map.Entry<String, String> e : extraParams.entrySet()) {
                pingback.addParamIfNotContains(e.getKey(), e.getValue());
            }
        }
        String url = TextUtils.isEmpty(pingback.getUrl()) ? ParameterAppenders.getInstance().getDefaultUrl()
                : pingback.getUrl();
        if (!url.startsWith("http")) {
            String base = ParameterAppenders.getInstance().getDefaultUrl();
            int hostEnd = base.indexOf('/', base.indexOf("//") + 2);
            url = (hostEnd < 0 ? base : base.substring(0, hostEnd)) + (url.startsWith("/") ? "" : "/") + url;
        }
        Request.Builder<String> builder = new Request.Builder<String>().url(url).disableAutoAddParams();
        for (Map.Entry<String, String> e : pingback.getParams().entrySet()) {
            if (pingback.isPost()) {
                builder.addPostParam(e.getKey(), e.getValue());
            } else {
                // The request layer puts a GET parameter in the query as it is given.
                builder.addParam(e.getKey(), EncodeUtils.encode(e.getValue()));
            }
        }
        builder.method(pingback.isPost() ? Request.Method.POST : Request.Method.GET);
        // On when enableRetry, setGuaranteed(true) or a positive max retry was set.
        builder.setRetry(pingback.isRetry());
        builder.callbackOnWorkThread();
        builder.build(String.class).sendRequest(new IHttpCallback<String>() {
            @Override
            public void onResponse(String response) {
                notifyListener(pingback, true);
            }

            @Override
            public void onErrorResponse(HttpException exception) {
                PingbackLog.warn("PingbackManager", "send failed: " + exception);
                // Kept for resend only when retry is on and the device is offline at this moment;
                // a failure while online, or with no context, is only reported.
                if (pingback.isRetry() && context != null && !NetworkUtils.isNetworkAvailable(context)) {
                    synchronized (failed) {
                        failed.add(pingback);
                    }
                }
                notifyListener(pingback, false);
            }
        });
    }

    private void notifyListener(Pingback pingback, boolean success) {
        // The manager's own listener wins over the registry's; with neither, the result goes
        // nowhere.
        PingbackListener l = listener != null ? listener : ListenerRegistry.getListener();
        if (l != null) {
            l.onSent(pingback, success);
        }
    }

    @Override
    public void setFactory(PingbackFactory<Pingback> factory) {
        this.factory = factory;
    }

    @Override
    public void addInterceptor(PingbackInterceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
    }

    @Override
    public void setListener(PingbackListener listener) {
        this.listener = listener;
    }

    @Override
    public AppContext getPingbackContext() {
        return appContext;
    }

    @Override
    public PingbackListener getListener() {
        return listener;
    }

    @Override
    public SendConfig.Options getSenderConfig() {
        return options;
    }

    /** Sends what is waiting. */
    @Override
    public void start() {
        // Only flushes waiting delayed pingbacks; failed ones wait for onNetworkConnected.
        flush();
    }
}
