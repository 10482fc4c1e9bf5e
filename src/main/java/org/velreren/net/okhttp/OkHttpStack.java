/*
 * Executes the library's Request objects with OkHttp: the constructor prepares SSL material and
 * builds one shared OkHttpClient, and performRequest either reuses that client or derives a
 * per-request copy, converts the request to an okhttp3.Request, runs it synchronously and wraps
 * the result in a ResponseBuilder. createClient wires timeouts, the connection pool, a network
 * interceptor that rewrites requests from marker headers, a HeaderInterceptor, an optional system
 * proxy, DNS through DnsAdapter and the event-listener fan-out in StatisticsFactory. configureDns
 * must run before configureEventListeners because it fills dnsCache, which the latter registers.
 * SSL state is static and shared by every instance.
 */
package org.velreren.net.okhttp;

import android.content.Context;
import android.net.Proxy;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.CookieJar;
import okhttp3.EventListener;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.internal.Version;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.net.NetworkConfig;
import org.velreren.net.Request;
import org.velreren.net.RequestLog;
import org.velreren.net.stack.HttpStack;
import org.velreren.net.adapter.log.LogInterceptor;
import org.velreren.net.stats.RequestDebugInfo;
import org.velreren.net.stats.StatisticsCall;
import org.velreren.net.stats.StatisticsDns;
import org.velreren.net.stats.StatisticsEntity;
import org.velreren.net.stats.StatisticsEventListener;
import org.velreren.net.stats.StatisticsFactory;
import org.velreren.net.stats.StatisticsListenerAdapter;
import org.velreren.net.body.ByteBodyHolder;
import org.velreren.net.body.FormBodyHolder;
import org.velreren.net.body.JsonRequestBody;
import org.velreren.net.body.RequestBodyHolder;
import org.velreren.net.body.StringBodyHolder;
import org.velreren.net.callback.UrlSigner;
import org.velreren.net.sendpolicy.BaseSendPolicy;
import org.velreren.net.dns.DefaultDns;
import org.velreren.net.dns.DnsCache;
import org.velreren.net.dns.DnsCacheBuilder;
import org.velreren.net.exception.AuthFailureException;
import org.velreren.net.interceptor.HeaderInterceptor;
import org.velreren.net.response.ResponseBuilder;
import org.velreren.net.toolbox.CompressUtils;
import org.velreren.net.toolbox.SslUtils;

import qiyi.extension.DnsLookup;
import qiyi.extension.RequestTag;

/**
 * An {@link HttpStack} based on OkHttp.
 */
@SuppressWarnings({ "WeakerAccess", "unused" })
public class OkHttpStack implements HttpStack {
    private static final String USER_AGENT = Version.userAgent();
    // Volatile so the unsynchronized first check in initSsl sees a factory published by another
    // thread.
    public static volatile SSLSocketFactory sslSocketFactory = null;
    public static volatile X509TrustManager trustManager = null;
    // Static and overwritten by each constructor, so the latest stack's context is the one initSsl
    // uses.
    private static Context appContext = null;
    private static int[] sslRawResIds = null;

    private OkHttpClient okHttpClient;

    private StatisticsFactory statisticsFactory;

    private boolean trustAllHosts = false;
    private DnsCache dnsCache = null;

    // Explicit certificates take priority; raw resource ids are only stored here and turned into a
    // socket factory later by initSsl.
    public OkHttpStack(final Context context, final NetworkConfig.Builder networkConfig) {
        appContext = context;
        if (networkConfig.getCertificates() != null) {
            trustManager = SslUtils.createTrustManager(networkConfig.getCertificates());
            sslSocketFactory = SslUtils.createSocketFactory(trustManager, networkConfig.getKeyStoreType(),
                    networkConfig.getKeyStorePassword());
        } else if (networkConfig.getSslRawResIds() != null) {
            sslRawResIds = networkConfig.getSslRawResIds();
        }

        okHttpClient = createClient(networkConfig);
        // Assigned after createClient, but the interceptor reads this field at request time, so
        // the value set here is the one it uses.
        trustAllHosts = networkConfig.isTrustAllHosts();
    }

    // Double-checked locking: the fast path returns when a factory exists or there are no resource
    // ids, and the check inside the lock makes concurrent callers build it once; it needs a
    // constructor to have set appContext and sslRawResIds first.
    public static void initSsl() {
        if (sslSocketFactory != null || sslRawResIds == null) {
            return;
        }

        synchronized (OkHttpStack.class) {
            if (sslSocketFactory == null) {
                trustManager = SslUtils.createTrustManager(appContext, sslRawResIds);
                sslSocketFactory = SslUtils.createSocketFactory(appContext, sslRawResIds);
            }
        }
    }

    static String userAgent() {
        return USER_AGENT;
    }

    // A base client's newBuilder keeps its settings, but the lines below override timeouts to 10 s
    // each and disable cookies regardless.
    protected OkHttpClient createClient(final NetworkConfig.Builder networkConfig) {
        // reuse the configured base client if any
        OkHttpClient.Builder builder;
        if (networkConfig.getBaseClient() != null) {
            builder = networkConfig.getBaseClient().newBuilder();
        } else {
            builder = new OkHttpClient.Builder();
        }

        builder.readTimeout(10000, TimeUnit.MILLISECONDS)
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .cookieJar(CookieJar.NO_COOKIES);

        // The pool is returned so the DNS and listener setup below receive the same instance the
        // client uses.
        ConnectionPool connectionPool = configurePool(networkConfig, builder);
        addNetworkInterceptors(builder, networkConfig);
        builder.addInterceptor(new HeaderInterceptor());

        // system proxy scenario: android's default proxy
        if (networkConfig.useSystemProxy) {
            String hostName = Proxy.getDefaultHost();
            int port = Proxy.getDefaultPort();
            // 当host或port任一为空或端口小于1时，即为代理不存在
            if (hostName != null && port > 0) {
                RequestLog.warn("System default proxy configuration: host=%s, port=%d", hostName, port);
                InetSocketAddress addr = new InetSocketAddress(hostName, port);
                java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, addr);
                builder.proxy(proxy);
            }
        }

        // DNS
        configureDns(networkConfig, builder, connectionPool);

        // statistics & event listeners
        configureEventListeners(builder, networkConfig, connectionPool);

        OkHttpClient client = builder.build();

        return client;
    }

    @Override
    public ResponseBuilder performRequest(Request<?> request,
                                          Map<String, String> additionalHeaders) throws IOException, AuthFailureException {
        // Each call to performRequest starts the tracker's attempt count from zero.
        request.getTracker().setAttempt(0);
        OkHttpClient callClient;
        BaseSendPolicy sendPolicy = request.getSendPolicy();
        // config client (proxy,dns,etc) on each request.
        if (request.getHostResolver() != null || request.getTracePoint() != null ||
                !sendPolicy.isEligible(request)) {
            // A derived client is built only when the request has its own resolver, a trace point,
            // or the send policy rejects the shared client; OkHttp's newBuilder keeps the base
            // client's pool and interceptors, and other requests use okHttpClient unchanged.
            OkHttpClient.Builder builder = okHttpClient.newBuilder();

            RequestLog.debug("setup client env, seq = %d", request.getSequence());
            sendPolicy.applyClientConfig(request, builder);

            if (request.getHostResolver() != null) {
                // A per-request resolver gets a fresh adapter over DefaultDns, so it bypasses the
                // configured DNS cache and its listener.
                DnsAdapter dnsAdapter = new DnsAdapter(new DefaultDns());
                dnsAdapter.setHostResolver(request.getHostResolver());
                builder.dns(dnsAdapter);
            }


            // A retry count of 1 forces HTTP/1.1 and takes precedence; otherwise protocol mode 2
            // forces HTTP/2 with prior knowledge, and any other mode keeps the client's protocols.
            if (sendPolicy.getRetryCount() == 1) {
                List<Protocol> protocols = new ArrayList<>();
                protocols.add(Protocol.HTTP_1_1);
                builder.protocols(protocols);
            } else if (request.getProtocolMode() == 2) {
                List<Protocol> protocols = new ArrayList<>();
                protocols.add(Protocol.H2_PRIOR_KNOWLEDGE);
                builder.protocols(protocols);
            }

            //如果sendPolicy有自己的超时配置，则需要进行配置
            if (!sendPolicy.hasDefaultTimeouts()) {
                // Policy timeouts are applied only when they differ from the defaults, otherwise
                // the shared 10 s values stay.
                sendPolicy.applyTimeouts(builder);
            }

            // If no trace id specified, no need to insert this header interceptor.
            if (request.getTracePoint() != null) {
                // The trace interceptor is added only to the derived client, so the shared client
                // never carries it.
                addRequestInterceptor(builder, request);
            }
            callClient = builder.build();
        } else {
            callClient = okHttpClient;
        }

        okhttp3.Request.Builder okRequestBuilder = new okhttp3.Request.Builder();

        // Setup header
        Map<String, String> headers = request.getHeaders();
        // addHeader appends, so a name present in both maps is sent twice rather than replaced by
        // the additional value.
        for (String key : headers.keySet()) {
            okRequestBuilder.addHeader(key, headers.get(key));
        }
        // Add these headers after the request's own headers.
        for (String key : additionalHeaders.keySet()) {
            okRequestBuilder.addHeader(key, additionalHeaders.get(key));
        }

        okhttp3.Request okhttpRequest;
        okhttp3.Response okhttpResponse;

        try {
            // url, body, method, header
            okRequestBuilder.url(request.getUrl());
            // The method and body are set after the URL and before the send policy, so the policy
            // can still change anything set so far.
            applyMethod(okRequestBuilder, request);
            RequestLog.debug("setup request env, seq = %d", request.getSequence());
            sendPolicy.applyRequestConfig(request, okRequestBuilder);

            if (request.getTag() != null) {
                okRequestBuilder.tag(RequestTag.class, new RequestTag(request.getTag()));
            }

            // After building, the request's URI is replaced with OkHttp's parsed form of the URL.
            okhttpRequest = okRequestBuilder.build();

            // Based on okhttp's final request url.
            request.setUri(Uri.parse(okhttpRequest.url().toString()));

            Call call = callClient.newCall(okhttpRequest);

            // Statistics
            StatisticsCall statisticsCall = statisticsFactory.startCall(call);
            StatisticsEntity entity = null;
            if (statisticsCall != null) {
                entity = statisticsCall.getEntity();
                if (NetworkConfig.getInstance().isDebugEnabled()) {
                    entity.debugListener = new RequestDebugInfo();
                }
                request.setStatisticsEntity(entity);
                request.getTracker().attachEntity(entity);
                statisticsFactory.endCall(call);
            }

            request.addMarker("okhttp3 request start...");
            RequestLog.debug("okhttp3 request start..., seq = %d", request.getSequence());

            // Blocks the calling thread until headers arrive or an IOException is thrown.
            okhttpResponse = call.execute();
            request.addMarker("okhttp3 request end.");

            ResponseBody responseBody = okhttpResponse.body();

            ResponseBuilder builder = new ResponseBuilder(okhttpResponse.code());
            // The body stream is handed over unread and is not closed here, so whoever consumes
            // the ResponseBuilder must read and close it.
            builder.body = responseBody.byteStream();
            builder.contentLength = responseBody.contentLength();
            // parameters keeps one value per name, while responseHeaders below keeps every value
            // per name.
            builder.parameters = toHeaderMap(okhttpResponse.headers());

            // for scheme
            builder.setProtocol(okhttpResponse.protocol());
            builder.setScheme(okhttpRequest);

            builder.responseHeaders = okhttpResponse.headers().toMultimap();
            // okhttpResponse.request() is the final request after redirects, so this records the
            // URL actually served.
            builder.etag = okhttpResponse.request().url().toString();

            if (entity != null && entity.debugListener != null) {
                collectDebugInfo(okhttpRequest, okhttpResponse, request, entity.debugListener);
            }

            return builder;
        } catch (UnsatisfiedLinkError | NoSuchMethodError | IllegalArgumentException e) {
            if (RequestLog.DEBUG) {
                RequestLog.warn("throw exception " + request.getUrl());
                throw e; // in debug, throws directly.
            } else {
                throw new IOException(e.getMessage(), e);
            }
        }
    }

    // Registered as a network interceptor so TraceHeaders is applied to the request sent on each
    // network attempt.
    private void addRequestInterceptor(OkHttpClient.Builder builder, final Request<?> request) {
        builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                okhttp3.Request okRequest = chain.request();
                okRequest = TraceHeaders.apply(okRequest, request);
                return chain.proceed(okRequest);
            }
        });
    }

    // POST and PUT take their body from buildBody, which may be null; an unknown method raises
    // IllegalStateException, which performRequest does not convert.
    private static void applyMethod(okhttp3.Request.Builder okRequestBuilder,
                                    Request<?> request) throws IOException, AuthFailureException {
        switch (request.getMethod()) {
            case GET:
                okRequestBuilder.get();
                break;

            case DELETE:
                okRequestBuilder.delete();
                break;

            case POST:
                okRequestBuilder.post(buildBody(request));
                break;

            case PUT:
                okRequestBuilder.put(buildBody(request));
                break;

            case HEAD:
                okRequestBuilder.head();
                break;

            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    // Returns null when the request carries no body holder.
    private static RequestBody buildBody(Request request) throws AuthFailureException {
        if (request.getBodyHolder() != null) {
            return request.getBodyHolder().toRequestBody();
        }
        return null;
    }

    // Keys compare case-insensitively and a later header overwrites an earlier one: two Set-Cookie
    // lines "a" then "b" leave only "b".
    protected static Map<String, String> toHeaderMap(Headers headers) {
        Map<String, String> result = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        for (int i = 0; i < headers.size(); i++) {
            String name = headers.name(i);
            String value = headers.value(i);

            if (name != null) {
                result.put(name, value);
            }
        }
        return result;
    }


    // Listener factories are added in a fixed order: the custom listener (one instance shared by
    // all calls), the DNS cache if enabled and found by configureDns, a new statistics listener
    // per call, and keep-alive DNS sampling.
    public void configureEventListeners(OkHttpClient.Builder clientBuilder,
                                        final NetworkConfig.Builder networkConfig, final ConnectionPool pool) {

        statisticsFactory = new StatisticsFactory(true);

        if (networkConfig.getEventListener() != null) {
            final EventListener customEventListener = new StatisticsListenerAdapter(networkConfig.getEventListener());
            EventListener.Factory eventListenerFactory = new EventListener.Factory() {
                @Override
                public EventListener create(Call call) {
                    return customEventListener;
                }
            };
            statisticsFactory.addFactory(eventListenerFactory);
        }

        if (networkConfig.isDnsCacheEnabled() && dnsCache != null) {
            EventListener.Factory dnsCacheFactory = new EventListener.Factory() {
                @Override
                public EventListener create(Call call) {
                    return dnsCache;
                }
            };
            statisticsFactory.addFactory(dnsCacheFactory);
        }

        EventListener.Factory statisticsEventFactory = new EventListener.Factory() {
            @Override
            public EventListener create(Call call) {
                return new StatisticsEventListener(networkConfig.getStatsHost(), networkConfig.getStatsAppId());
            }
        };
        statisticsFactory.addFactory(statisticsEventFactory);

        // The static keep-alive settings are read once when the client is built; later changes do
        // not affect this client.
        if (KeepAliveConfig.keepAliveEnabled) {
            final StatisticsDns statisticsDns = new StatisticsDns(KeepAliveConfig.sampleCount,
                    KeepAliveConfig.sampleWindow, KeepAliveConfig.sampleLimit);
            StatisticsDns.Listener factory =
                    new StatisticsDns.Listener(statisticsDns);
            statisticsFactory.addFactory(factory);
        }

        clientBuilder.eventListenerFactory(statisticsFactory);
    }

    // The rewriting interceptor is added before the optional LogInterceptor, so the logger sees
    // the request after rewriting.
    private void addNetworkInterceptors(OkHttpClient.Builder clientBuilder, final NetworkConfig.Builder networkConfig) {
        clientBuilder.addNetworkInterceptor(new Interceptor() {

            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                okhttp3.Request request = chain.request();
                okhttp3.Request.Builder builder = request.newBuilder();
                // remove okhttp's default User-Agent unless configured to keep it
                if (!trustAllHosts && request.header("User-Agent").contains(userAgent())) {
                    // With trustAllHosts false, a User-Agent containing OkHttp's default agent
                    // string is dropped; with it true the header is kept.
                    builder.removeHeader("User-Agent");
                }

                HttpUrl httpUrl = request.url();
                // Report socket local port and local ip.
                if (request.header("wsc_header") != null) {
                    // When the marker header is present, the local port and IP of the current
                    // socket are appended as query parameters, empty when there is no connection,
                    // and the marker is removed so it is never sent.
                    Socket socket = null;
                    if (chain.connection() != null) {
                        socket = chain.connection().socket();
                    }
                    HttpUrl.Builder httpUrlBuilder = httpUrl.newBuilder();
                    if (socket != null) {
                        httpUrlBuilder.addQueryParameter("wsc_sp", String.valueOf(socket.getLocalPort()));
                        httpUrlBuilder.addQueryParameter("wsc_iip", socket.getLocalAddress().getHostAddress());
                    } else {
                        httpUrlBuilder.addQueryParameter("wsc_sp", "");
                        httpUrlBuilder.addQueryParameter("wsc_iip", "");
                    }
                    httpUrl = httpUrlBuilder.build();
                    builder.url(httpUrl);
                    builder.removeHeader("wsc_header");
                }

                // Sign the request URL if needed
                String qdsfHeader = request.header("qdsf_header");
                // Signing happens only when the marker equals "1" and a signer is configured, and
                // it signs httpUrl after any local port parameters were added; the marker is
                // removed whatever its value.
                if (!TextUtils.isEmpty(qdsfHeader) && qdsfHeader.equals("1")) {
                    UrlSigner urlSigner = networkConfig.getUrlSigner();
                    if (urlSigner != null) {
                        builder.addHeader("qdsf", urlSigner.sign(httpUrl.toString()));
                    }
                }
                if (qdsfHeader != null) {
                    builder.removeHeader("qdsf_header");
                }

                // Convert a GET request into a gzipped JSON POST
                if (request.header("comp_get") != null) {
                    // The marker is always removed, but only a GET whose URL has non-empty
                    // extracted parameters is converted; other requests pass through unchanged.
                    builder.removeHeader("comp_get");

                    if (request.method().equals("GET")) {
                        // 判断请求里url的参数是否为空，当为空时，不做处理
                        String url = httpUrl.toString();

                        String params = CompressUtils.extractParams(url);
                        String baseUrl = CompressUtils.buildBaseUrl(url);
                        JSONObject object = null;
                        if (!TextUtils.isEmpty(params)) {
                            object = new JSONObject();
                            try {
                                object.put("params", params);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The JSON object holding the parameters under "params" is gzipped and
                            // posted to the URL without its query.
                            byte[] newBody = CompressUtils.gzip(object.toString(), "UTF-8");
                            JsonRequestBody jsonRequestBody = new JsonRequestBody(newBody,
                                    "application/json; charset=", "UTF-8");
                            RequestBody requestBody_ = jsonRequestBody.toRequestBody();
                            builder.url(baseUrl).addHeader("convert-version", "1.0")
                                    .addHeader("Content-Encoding", "gzip")
                                    .post(requestBody_);

                            // A known length sets Content-Length and drops Transfer-Encoding; a
                            // length of -1 switches to chunked transfer instead.
                            long size = requestBody_.contentLength();
                            if (size != -1) {
                                builder.header("Content-Length", Long.toString(size));
                                builder.removeHeader("Transfer-Encoding");
                            } else {
                                builder.header("Transfer-Encoding", "chunked");
                                builder.removeHeader("Content-Length");
                            }
                        }
                    }
                }

                // Nagle's algorithm is turned off on HTTPS connections that still have it enabled.
                if (chain.connection() != null) {
                    Socket socket = chain.connection().socket();
                    if (socket != null) {
                        if (!socket.getTcpNoDelay() && request.url().isHttps()) {
                            socket.setTcpNoDelay(true);
                        }
                    }
                }

                okhttp3.Response originalResponse = chain.proceed(builder.build());

                return originalResponse;
            }
        });

        // The logging interceptor is added only in debug builds where verbose logging is enabled
        // for the tag.
        if (RequestLog.DEBUG) {
            if (Log.isLoggable(RequestLog.TAG, Log.VERBOSE)) {
                clientBuilder.addNetworkInterceptor(new LogInterceptor());
            }
        }
    }

    // A supplied adapter is used as-is, and the cache is found only if its delegate is a DnsCache;
    // the configured resolver and cache listener are applied only to an adapter built here.
    private void configureDns(final NetworkConfig.Builder networkConfig, OkHttpClient.Builder builder,
                              ConnectionPool pool) {
        DnsAdapter dnsAdapter;
        if (networkConfig.getDnsAdapter() != null) {
            dnsAdapter = networkConfig.getDnsAdapter();
            if (dnsAdapter.getDelegate() instanceof DnsCache) {
                dnsCache = (DnsCache) dnsAdapter.getDelegate();
            }
        } else {
            // dns cache
            DnsCacheBuilder dnsCacheBuilder = new DnsCacheBuilder();
            dnsCacheBuilder.setContext(appContext);
            dnsCacheBuilder.setEnabled(networkConfig.isDnsCacheEnabled());
            dnsCacheBuilder.setPersistEnabled(networkConfig.isDnsPersistEnabled());
            dnsCacheBuilder.setTtl(networkConfig.getDnsTtl());
            dnsCacheBuilder.setSize(networkConfig.getDnsCacheSize());
            dnsCacheBuilder.setPreResolve(networkConfig.isDnsPreResolve());
            dnsCacheBuilder.setPrefix(networkConfig.getDnsCachePrefix());
            dnsCacheBuilder.setListener(networkConfig.getDnsConfig() == null ? null : networkConfig.getDnsConfig().getDnsListener());
            dnsCacheBuilder.setHosts(networkConfig.getHosts());
            dnsCacheBuilder.setTimeout(networkConfig.getDnsTimeout());
            dnsCacheBuilder.setRetry(networkConfig.getDnsRetry());
            dnsCacheBuilder.setBackoff(networkConfig.getDnsBackoff());
            dnsCacheBuilder.setMaxEntries(networkConfig.getDnsMaxEntries());
            dnsCacheBuilder.setExtras(networkConfig.getDnsConfig() != null ? networkConfig.getDnsConfig().getExtras() : null);
            // If the builder returns something other than DnsCache, dnsCache stays null and
            // configureEventListeners registers no cache listener.
            DnsLookup dnsLookup = dnsCacheBuilder.build();
            if (dnsLookup instanceof DnsCache) {
                dnsCache = (DnsCache) dnsLookup;
            }
            dnsAdapter = new DnsAdapter(dnsLookup);
            if (networkConfig.getHostResolver() != null) {
                dnsAdapter.setHostResolver(networkConfig.getHostResolver());
            }

            if (networkConfig.getDnsCacheListener() != null) {
                dnsAdapter.setDnsCacheListener(networkConfig.getDnsCacheListener());
            }
        }

        builder.dns(dnsAdapter);

    }

    // Applies floors: idle connections at least 5 and keep-alive at least 300 s, so a configured 3
    // and 60 becomes 5 and 300, while 8 and 600 are kept; a supplied pool ignores both values.
    private ConnectionPool configurePool(NetworkConfig.Builder networkConfig, OkHttpClient.Builder builder) {
        int maxIdleConnections = networkConfig.getMaxIdleConnections() < 5 ? 5 : networkConfig.getMaxIdleConnections();
        int keepAliveSeconds = networkConfig.getKeepAliveSeconds() > 300 ? networkConfig.getKeepAliveSeconds() : 300;
        ConnectionPool connectionPool = null;
        if (networkConfig.getConnectionPool() != null) {
            connectionPool = networkConfig.getConnectionPool();
        } else {
            connectionPool = new ConnectionPool(maxIdleConnections, keepAliveSeconds, TimeUnit.SECONDS);
        }

        builder.connectionPool(connectionPool);

        return connectionPool;
    }

    // Headers are always captured; the body only for POST with a form, string or byte holder, and
    // bytes are decoded with the platform default charset.
    private void collectDebugInfo(okhttp3.Request okhttpRequest, okhttp3.Response okhttpResponse,
                                  Request<?> request, RequestDebugInfo info) {
        // request header
        info.requestHeaders = toHeaderMap(okhttpRequest.headers());
        // response header
        info.responseHeaders = toHeaderMap(okhttpResponse.headers());

        // request body
        if (okhttpRequest.method().equalsIgnoreCase("POST")) {
            RequestBodyHolder requestBodyHolder = request.getBodyHolder();
            if (requestBodyHolder instanceof FormBodyHolder) {
                info.requestBody = ((FormBodyHolder) requestBodyHolder).getContent();
            } else if (requestBodyHolder instanceof StringBodyHolder) {
                info.requestBody = ((StringBodyHolder) requestBodyHolder).getContent();
            } else if (requestBodyHolder instanceof ByteBodyHolder) {
                info.requestBody = new String(((ByteBodyHolder) requestBodyHolder).getBytes());
            }
        }
    }

    public DnsCache getDnsCache() {
        return dnsCache;
    }
}
