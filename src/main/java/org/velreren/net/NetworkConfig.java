/*
 * Single place that builds and hands out the request layer. init runs once under the instance
 * lock: it stores the Builder, sizes the I/O pool, makes the HTTP stack (from the factory, or an
 * OkHttpStack by default), wraps it in a ResponseCache and starts a RequestQueue over both. The
 * getters start it on demand with a null context and default settings when init was never called,
 * so the first caller decides the set-up. The Builder's base client carries ServerInterceptor,
 * which rewrites each call's host, while most other Builder getters return fixed values.
 */
package org.velreren.net;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Set;

import okhttp3.ConnectionPool;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.velreren.net.adapter.HostResolver;
import org.velreren.net.adapter.HttpStackFactory;
import org.velreren.net.adapter.dns.DnsCacheListener;
import org.velreren.net.cache.Cache;
import org.velreren.net.callback.HttpErrorListener;
import org.velreren.net.callback.UrlSigner;
import org.velreren.net.dispatch.IHttpInterceptor;
import org.velreren.net.dispatch.RequestQueue;
import org.velreren.net.dispatch.ResponseCache;
import org.velreren.net.dns.DnsConfig;
import org.velreren.net.exception.HttpException;
import org.velreren.net.multilink.MultiLinkNetwork;
import org.velreren.net.okhttp.DnsAdapter;
import org.velreren.net.okhttp.OkHttpStack;
import org.velreren.net.stack.HttpStack;
import org.velreren.net.thread.ThreadPoolManager;

/**
 * Global set-up of the request layer: one {@link RequestQueue} over an {@link OkHttpStack}, made by
 * {@link #init(Context, Builder)} (or with defaults on first use). Every request goes to the server
 * named by the system property {@code rbw.server.url}: its scheme, host and port replace the URL's,
 * the path and query stay.
 */
public class NetworkConfig {
    /**
     * Read again on every intercepted call, so changing the property at runtime redirects later
     * requests.
     */
    public static final String SERVER_URL_PROPERTY = "rbw.server.url";
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:18080";

    private static final NetworkConfig INSTANCE = new NetworkConfig();

    /**
     * Null until init runs; reportError and isDebugEnabled check for that, so they work before
     * set-up.
     */
    private Builder builder;
    private RequestQueue requestQueue;
    private ResponseCache responseCache;
    /**
     * Made with the singleton and independent of init, so getCache never triggers set-up.
     */
    private final Cache cache = new Cache();

    public static NetworkConfig getInstance() {
        return INSTANCE;
    }

    /** Base URL of the server every request goes to. */
    public static String getServerUrl() {
        // A property that is set but not a valid URL makes HttpUrl.get in ServerInterceptor throw
        // an IllegalArgumentException.
        return System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
    }

    /** Sets the layer up once; later calls keep the first set-up. */
    public synchronized void init(Context context, Builder config) {
        // Later calls return here and their context and config are ignored, including a config
        // passed after a lazy default set-up.
        if (requestQueue != null) {
            return;
        }
        // A null config gives the defaults: debug off and 2 core and 4 max threads for both pools.
        builder = config == null ? new Builder() : config;
        // Request.addMarker reads this flag, so markers are only collected when the config enabled
        // debug.
        RequestLog.setDebug(builder.debug);
        // The secondary sizes go to the shared I/O pool; the primary sizes are passed to the queue
        // below.
        ThreadPoolManager.getInstance().setIoPoolSize(builder.secondaryCore, builder.secondaryMax);
        // A configured factory replaces the default stack entirely; on the lazy path context is
        // null here.
        HttpStack stack = builder.stackFactory != null ? builder.stackFactory.createStack(context, builder)
                : new OkHttpStack(context, builder);
        responseCache = new ResponseCache(stack);
        // Passes max before core, the reverse of primaryPoolSize(core, max).
        requestQueue = new RequestQueue(stack, responseCache, builder.primaryMax, builder.primaryCore, false);
        // Started only after the cache and queue fields are assigned, so getters never see a
        // half-built layer.
        requestQueue.start();
    }

    public synchronized boolean isInitialized() {
        return requestQueue != null;
    }

    public synchronized RequestQueue getRequestQueue() {
        // Same monitor as init and reentrant, so concurrent first callers cannot create two
        // queues.
        if (requestQueue == null) {
            init(null, null);
        }
        return requestQueue;
    }

    public synchronized ResponseCache getResponseCache() {
        // Called only for its set-up side effect, so responseCache is non-null afterwards.
        getRequestQueue();
        return responseCache;
    }

    public Cache getCache() {
        return cache;
    }

    public void addInterceptor(IHttpInterceptor interceptor) {
        getResponseCache().addInterceptor(interceptor);
    }

    /**
     * Cancels by tag; a Request built without a tag uses its URL as the tag.
     */
    public void cancelRequest(String tag) {
        getRequestQueue().cancelAll(tag);
    }

    /** Hands a failure to the configured error listener. */
    public void reportError(Request<?> request, HttpException exception) {
        // Reads the field once into a local so the null check and the call use the same Builder.
        Builder b = builder;
        if (b != null && b.errorListener != null) {
            b.errorListener.onError(request, exception);
        }
    }

    public boolean isDebugEnabled() {
        return builder != null && builder.debug;
    }

    /**
     * Fixed switches: deliveries from the send thread on, sorting and super pipe off.
     */
    public boolean isSendThreadDeliveryEnabled() {
        return true;
    }

    public boolean isSortingEnabled() {
        return false;
    }

    public boolean isSuperPipeEnabled() {
        return false;
    }

    /**
     * Returns null rather than an empty set, so callers must check for null.
     */
    public static Set<String> getRateLimitStartHosts() {
        return null;
    }

    /** No second network link on this host. */
    public static MultiLinkNetwork getLinkManager() {
        return null;
    }

    public static MultiLinkNetwork getActiveNetwork() {
        return null;
    }

    public static Object getMultiLinkTurbo() {
        return null;
    }

    public static void refreshLinks() {
    }

    /** Points a request at the configured server, keeping its path and query. */
    static final class ServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            okhttp3.Request request = chain.request();
            HttpUrl server = HttpUrl.get(getServerUrl());
            HttpUrl url = request.url();
            // Only host and port are compared, so a URL already on the server's host and port
            // passes unchanged even if its scheme differs.
            if (!url.host().equals(server.host()) || url.port() != server.port()) {
                url = url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
                // request.url() here is still the original request's URL, because the new request
                // is assigned only after build(), so the header carries the original host.
                request = request.newBuilder().url(url)
                        .header("X-Original-Host", request.url().host()).build();
            }
            return chain.proceed(request);
        }
    }

    /**
     * Settings of the request layer.
     */
    public static class Builder {
        private File cacheDir;
        private boolean debug;
        private HttpErrorListener errorListener;
        private int primaryCore = 2;
        private int primaryMax = 4;
        private int secondaryCore = 2;
        private int secondaryMax = 4;
        /**
         * Built lazily by getBaseClient and then reused for every stack made from this Builder.
         */
        private OkHttpClient baseClient;
        private HttpStackFactory stackFactory;
        public boolean useSystemProxy = false;

        public Builder cacheDir(File dir) {
            this.cacheDir = dir;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder errorListener(HttpErrorListener listener) {
            this.errorListener = listener;
            return this;
        }

        /** Threads that send requests: core and max. */
        public Builder primaryPoolSize(int core, int max) {
            this.primaryCore = core;
            this.primaryMax = max;
            return this;
        }

        /** Threads of background work (I/O, delayed jobs): core and max. */
        public Builder secondaryPoolSize(int core, int max) {
            this.secondaryCore = core;
            this.secondaryMax = max;
            return this;
        }

        /** Makes the HTTP stack (default: an okhttp stack). */
        public Builder stackFactory(HttpStackFactory factory) {
            this.stackFactory = factory;
            return this;
        }

        public File getCacheDir() {
            return cacheDir;
        }

        /** The client every stack starts from: it sends all requests to the configured server. */
        public synchronized OkHttpClient getBaseClient() {
            if (baseClient == null) {
                // Added with addInterceptor, so the rewrite runs as an application interceptor
                // once per call.
                baseClient = new OkHttpClient.Builder().addInterceptor(new ServerInterceptor()).build();
            }
            return baseClient;
        }

        /**
         * No custom certificates, key store or raw SSL resources are configured; each getter
         * returns null.
         */
        public InputStream[] getCertificates() {
            return null;
        }

        public String getKeyStoreType() {
            return null;
        }

        public String getKeyStorePassword() {
            return null;
        }

        public int[] getSslRawResIds() {
            return null;
        }

        /**
         * Host names are not trusted wholesale; the stack's normal checks apply.
         */
        public boolean isTrustAllHosts() {
            return false;
        }

        /**
         * No DNS adapter, config, cache, persistence or pre-resolution is configured; the sizes
         * and TTL below are fixed values.
         */
        public DnsAdapter getDnsAdapter() {
            return null;
        }

        public DnsConfig getDnsConfig() {
            return null;
        }

        public boolean isDnsCacheEnabled() {
            return false;
        }

        public boolean isDnsPersistEnabled() {
            return false;
        }

        public boolean isDnsPreResolve() {
            return false;
        }

        public long getDnsTtl() {
            return 600;
        }

        public int getDnsCacheSize() {
            return 64;
        }

        public String getDnsCachePrefix() {
            return "";
        }

        public List<String> getHosts() {
            return null;
        }

        public int getDnsTimeout() {
            return 0;
        }

        public int getDnsRetry() {
            return 0;
        }

        public int getDnsBackoff() {
            return 0;
        }

        public int getDnsMaxEntries() {
            return 64;
        }

        /**
         * No host resolver, DNS listener, event listener, statistics host or app id, or URL signer
         * is configured.
         */
        public HostResolver getHostResolver() {
            return null;
        }

        public DnsCacheListener getDnsCacheListener() {
            return null;
        }

        public EventListener getEventListener() {
            return null;
        }

        public String getStatsHost() {
            return null;
        }

        public String getStatsAppId() {
            return null;
        }

        public UrlSigner getUrlSigner() {
            return null;
        }

        /**
         * Connection pool settings: 5 idle connections kept for 300 seconds; no ready-made pool is
         * given.
         */
        public int getMaxIdleConnections() {
            return 5;
        }

        public int getKeepAliveSeconds() {
            return 300;
        }

        public ConnectionPool getConnectionPool() {
            return null;
        }
    }
}
