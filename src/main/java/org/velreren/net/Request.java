/*
 * One HTTP request. Its settings are copied from Builder at construction, while the queue and
 * stack change its state (sequence, send count, cancel flag, markers, retry policies) as it runs.
 * sendRequest records the callback and the caller's looper and adds the request to the shared
 * queue. execute instead runs the ResponseCache on the calling thread. Both end in
 * parseNetworkResponse, where convert picks the result form from the generic type. Many getters
 * return fixed values the queue and stack read.
 */
package org.velreren.net;

import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.net.adapter.HostResolver;
import org.velreren.net.body.FormBodyHolder;
import org.velreren.net.body.JsonRequestBody;
import org.velreren.net.body.RequestBodyHolder;
import org.velreren.net.body.StringBodyHolder;
import org.velreren.net.cache.Cache;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.dispatch.RequestQueue;
import org.velreren.net.dispatch.RetryPolicyManager;
import org.velreren.net.exception.HttpException;
import org.velreren.net.performance.PerformanceDataListener;
import org.velreren.net.response.HttpResponse;
import org.velreren.net.sendpolicy.BaseSendPolicy;
import org.velreren.net.stats.RequestListener;
import org.velreren.net.stats.RequestMetrics;
import org.velreren.net.stats.StatisticsEntity;

/**
 * One HTTP request of the request layer: built with {@link Builder}, sent through the
 * {@link RequestQueue} of {@link NetworkConfig} (async) or performed on the caller's thread (sync),
 * its body parsed into the generic type (String, JSONObject, JSONArray, byte[] or a Gson bean).
 */
public class Request<T> implements Comparable<Request<T>> {

    public enum Method { GET, POST, PUT, DELETE, HEAD }

    /**
     * Ordinal order is the priority order used by compareTo, IMMEDIATE highest, so reordering the
     * constants changes queue order.
     */
    public enum Priority { LOW, NORMAL, HIGH, IMMEDIATE }

    /**
     * getRepeatType returns DEFAULT for every request here.
     */
    public enum REPEATTYPE { DEFAULT, ABORT }

    /** Checks a parsed result before it is delivered as a success. */
    public interface Parser<T> {
        boolean isSuccessData(T result);
    }

    /** Policy number of the send policy in use (for statistics). */
    public static class Status {
        /**
         * Starts at 0 until the send policy sets it.
         */
        private int policy;

        public void setPolicy(int policy) {
            this.policy = policy;
        }

        public int getPolicy() {
            return policy;
        }
    }

    /** Attempt counter and statistics of the current exchange. */
    public static class Tracker {
        private int attempt;
        private StatisticsEntity entity;

        public void setAttempt(int attempt) {
            this.attempt = attempt;
        }

        /**
         * Copies the attempt count at attach time; a later setAttempt does not update an entity
         * that is already attached.
         */
        public void attachEntity(StatisticsEntity entity) {
            this.entity = entity;
            if (entity != null) {
                entity.attempts = attempt;
            }
        }
    }

    /** Error code to report when this request times out (0: the default one). */
    public static class TimeoutInfo {
        public int timeoutErrorCode;
    }

    public static class HttpsConfig {
        private boolean compatible;
        private boolean enabled;

        public void setCompatible(boolean compatible) {
            this.compatible = compatible;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * Can change through setUrl, while baseUrl stays the URL given to the Builder, which keeps the
     * cache key stable.
     */
    private String url;
    private Uri uri;
    private final String baseUrl;
    private Method method = Method.GET;
    private Priority priority = Priority.NORMAL;
    private String tag;
    private Class<T> genericType;
    private IHttpCallback<T> callback;
    /**
     * Insertion-ordered; addHeader and addExtraHeader replace a value stored under the same key.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * Filled from the Builder's HashMap, so parameter order follows hashing, not the order of
     * addParam calls.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> postParams = new LinkedHashMap<>();
    private String bodyContentType;
    private String jsonBody;
    /**
     * A form body from post params set in the constructor, replaced by a string body once a JSON
     * body is set; null for a request with neither.
     */
    private RequestBodyHolder bodyHolder;

    private boolean shouldCache;
    private boolean retryEnabled = true;
    private boolean autoAddNetSecurityParams;
    private boolean callbackOnWorkThread;
    private boolean keepAliveFlag;
    private boolean compGet;
    private int cacheMode;
    private int errorCode;
    /**
     * Tie-breaker within one priority in compareTo; taken from the queue for execute.
     */
    private int sequence;
    private int sendCount;
    private int gatewayTimeout;
    private boolean canceled;
    private boolean delivered;
    private boolean fallbackRequested;
    private Looper looper;
    private HostResolver hostResolver;
    private RequestQueue requestQueue;
    private Cache.CacheEntry cacheEntry;
    private StatisticsEntity statisticsEntity;
    private PerformanceDataListener performanceListener;
    private Parser<T> parser;
    private RequestListener requestListener;

    private final RetryPolicyManager retryManager = new RetryPolicyManager();
    private final RequestMetrics metrics = new RequestMetrics();
    private final Tracker tracker = new Tracker();
    private final Status status = new Status();
    private final HttpsConfig httpsConfig = new HttpsConfig();
    /**
     * Collected only while RequestLog debug is on, one marker per line.
     */
    private final StringBuilder markers = new StringBuilder();

    private Request(Builder<T> builder, Class<T> type) {
        this.url = builder.url;
        this.baseUrl = builder.url;
        this.uri = Uri.parse(builder.url);
        this.method = builder.method;
        this.priority = builder.priority;
        // Without an explicit tag the URL is the tag, so cancelRequest(url) matches such requests.
        this.tag = builder.tag != null ? builder.tag : builder.url;
        this.genericType = type;
        this.params.putAll(builder.params);
        this.postParams.putAll(builder.postParams);
        this.shouldCache = builder.cacheEnabled;
        this.retryEnabled = builder.retry;
        this.autoAddNetSecurityParams = builder.autoAddNetSecurityParams;
        this.callbackOnWorkThread = builder.callbackOnWorkThread;
        this.keepAliveFlag = builder.keepAlive;
        this.hostResolver = builder.hostResolver;
        this.performanceListener = builder.performanceListener;
        this.metrics.setPerformanceListener(builder.performanceListener);
        // Zero or negative timeouts leave the retry manager's own defaults untouched.
        if (builder.connectTimeout > 0) retryManager.setConnectTimeout(builder.connectTimeout);
        if (builder.readTimeout > 0) retryManager.setReadTimeout(builder.readTimeout);
        if (builder.writeTimeout > 0) retryManager.setWriteTimeout(builder.writeTimeout);
        // The Builder's -1 default leaves the policy count alone; maxRetry(0) sets no extra
        // policies and 2 sets two.
        if (builder.maxRetry >= 0) retryManager.setExtraPolicies(builder.maxRetry);
        // Only a non-empty post map creates a form body; setJsonBody later replaces it.
        if (!postParams.isEmpty()) {
            bodyHolder = new FormBodyHolder(postParams);
        }
    }

    // ---- sending ----

    /** Sends the request on the queue; the callback runs on the sender's looper thread (main by default). */
    public void sendRequest(IHttpCallback<T> callback) {
        this.callback = callback;
        // Captured on the sending thread; it is null on a thread without a looper.
        this.looper = Looper.myLooper();
        // May trigger the default lazy set-up of NetworkConfig.
        NetworkConfig.getInstance().getRequestQueue().add(this);
    }

    public void sendAsync(IHttpCallback<T> callback) {
        sendRequest(callback);
    }

    /** Performs the request on the calling thread and returns its parsed response. */
    public NetworkResponse<T> execute() {
        // Takes a sequence number from the same queue, so numbers stay unique across sync and
        // async requests.
        sequence = NetworkConfig.getInstance().getRequestQueue().nextSequence();
        try {
            // Only HttpException is caught; any other runtime exception reaches the caller.
            HttpResponse response = NetworkConfig.getInstance().getResponseCache().performRequest(this);
            return parseNetworkResponse(response);
        } catch (HttpException e) {
            // Status is -1 when the failure carries no network response.
            return NetworkResponse.error(e, e.networkResponse == null ? -1 : e.networkResponse.statusCode);
        }
    }

    public NetworkResponse<T> executeSync() {
        return execute();
    }

    /** Turns the raw response into the result type; a body that does not parse gives an error response. */
    public NetworkResponse<T> parseNetworkResponse(HttpResponse response) {
        try {
            byte[] data;
            // Source order: body bytes, then the whole stream, then the text of sourceUrl, then an
            // empty array, which becomes "" for String.
            if (response.body != null) {
                data = response.body;
            } else if (response.stream != null) {
                data = readAll(response.stream);
            } else if (response.sourceUrl != null) {
                data = response.sourceUrl.getBytes(StandardCharsets.UTF_8);
            } else {
                data = new byte[0];
            }
            // Any exception from reading or converting falls into the catch below instead of
            // escaping.
            NetworkResponse<T> result = NetworkResponse.success(convert(data), response.statusCode);
            result.fromCache = response.fromCache;
            return result;
        } catch (Exception e) {
            // Stores the error code on the request, which stays until a later setErrorCode.
            setErrorCode(80020301);
            // Keeps the raw status, so a 200 whose body does not parse becomes an error response
            // with status 200.
            return NetworkResponse.error(new HttpException(response, e), response.statusCode);
        }
    }

    @SuppressWarnings("unchecked")
    private T convert(byte[] data) throws Exception {
        String text = new String(data, StandardCharsets.UTF_8);
        // A null type, as with send() when responseType was never called, yields the body as text.
        if (genericType == null || genericType == String.class || genericType == Object.class) {
            return (T) text;
        }
        // Raw bytes are returned as read, with no charset step.
        if (genericType == byte[].class) {
            return (T) data;
        }
        if (genericType == JSONObject.class) {
            return (T) new JSONObject(text);
        }
        if (genericType == JSONArray.class) {
            return (T) new JSONArray(text);
        }
        // Any other class goes through Gson; an empty body gives null there, which is delivered as
        // a success with a null result.
        return new Gson().fromJson(text, genericType);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // Reads 4 KB at a time and closes the stream even when reading fails.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public void deliverResponse(NetworkResponse<T> response) {
        if (callback != null) {
            // Passes only the result; status code and the fromCache flag do not reach the
            // callback.
            callback.onResponse(response.result);
        }
    }

    public void deliverError(HttpException error) {
        // The global error listener hears the failure before the request's own callback.
        NetworkConfig.getInstance().reportError(this, error);
        if (callback != null) {
            callback.onErrorResponse(error);
        }
    }

    public void finish(String tag) {
        addMarker(tag);
        // Only a request that the queue registered through setRequestQueue is reported back to it.
        if (requestQueue != null) {
            requestQueue.finish(this);
        }
    }

    public void cancel() {
        // Only sets a flag; stopping work and skipping delivery is left to code that checks
        // isCanceled.
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public int compareTo(Request<T> other) {
        // Higher priority first, then first in first out.
        int diff = other.priority.ordinal() - priority.ordinal();
        return diff != 0 ? diff : sequence - other.sequence;
    }

    // ---- url, method, headers, body ----

    public String getUrl() {
        return url;
    }

    public String getUrlString() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
        // Keeps uri in step with url; setUri below changes only uri, after which getUrl and getUri
        // can disagree.
        this.uri = Uri.parse(url);
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getUrlHost() {
        // Read from uri, so it follows setUri as well as setUrl.
        return uri == null ? null : uri.getHost();
    }

    public String getRequestHost() {
        String host = getUrlHost();
        return host == null ? "" : host;
    }

    public String getCustomHost() {
        return null;
    }

    public Method getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void addExtraHeader(String key, String value) {
        headers.put(key, value);
    }

    public String getTag() {
        return tag;
    }

    public void setBodyContentType(String bodyContentType) {
        this.bodyContentType = bodyContentType;
        // Both setters rebuild the body, so their order does not matter. For example,
        // setBodyContentType("text/plain") then setJsonBody("{}") gives a text/plain string body.
        updateBody();
    }

    public void setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
        updateBody();
    }

    private void updateBody() {
        // An empty JSON body keeps the current holder, and a content type on its own changes
        // nothing until JSON arrives.
        if (!TextUtils.isEmpty(jsonBody)) {
            String type = TextUtils.isEmpty(bodyContentType) ? "application/json; charset=UTF-8" : bodyContentType;
            bodyHolder = new StringBodyHolder(jsonBody, type);
        }
    }

    public RequestBodyHolder getBodyHolder() {
        return bodyHolder;
    }

    public boolean isCompGet() {
        return compGet;
    }

    public void setCompGet(boolean compGet) {
        this.compGet = compGet;
    }

    // ---- queue state ----

    public void setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void addMarker(String marker) {
        if (RequestLog.isDebug) {
            markers.append(marker).append('\n');
        }
    }

    public void addTag(String tag) {
        addMarker(tag);
    }

    public void log(String message) {
        RequestLog.d("seq = %d: %s", sequence, message);
    }

    public RequestMetrics getMetrics() {
        return metrics;
    }

    public RequestMetrics getRequestInfo() {
        return metrics;
    }

    public RequestListener getRequestListener() {
        return requestListener;
    }

    public Tracker getTracker() {
        return tracker;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatisticsEntity(StatisticsEntity entity) {
        this.statisticsEntity = entity;
    }

    public void markStarted() {
        sendCount++;
    }

    public int getSendCount() {
        return sendCount;
    }

    public void markDelivered() {
        delivered = true;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Parser<T> getParser() {
        return parser;
    }

    // ---- cache ----

    public boolean shouldCache() {
        // Only GET requests are cached, whatever the Builder asked for.
        return shouldCache && method == Method.GET;
    }

    public String getCacheKey() {
        // Built from the method and baseUrl, e.g. "GET:" plus the URL, so setUrl rewrites do not
        // change the key.
        return method + ":" + baseUrl;
    }

    public int getCacheMode() {
        return cacheMode;
    }

    public void setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
    }

    public Cache.CacheEntry getCacheEntry() {
        return cacheEntry;
    }

    public void setCacheEntry(Cache.CacheEntry cacheEntry) {
        this.cacheEntry = cacheEntry;
    }

    /**
     * Fixed answers for this layer: no cache-first, response caching, body reading, special
     * handling or repeat aborting.
     */
    public boolean isCacheFirst() {
        return false;
    }

    public boolean shouldCacheResponse() {
        return false;
    }

    public boolean shouldReadBody() {
        return false;
    }

    public REPEATTYPE getRepeatType() {
        return REPEATTYPE.DEFAULT;
    }

    public boolean isSpecialRequest() {
        return false;
    }

    // ---- delivery thread ----

    public boolean isCallBackOnWorkThread() {
        return callbackOnWorkThread;
    }

    /**
     * Never delivers on the current thread; delivery uses a worker thread or the captured looper.
     */
    public boolean isCallBackOnCurrentThread() {
        return false;
    }

    public Looper getLooper() {
        return looper;
    }

    // ---- retry and send policies ----

    public RetryPolicyManager getRetryManager() {
        return retryManager;
    }

    /** Builds the send policies for a new run of the request. */
    public void resetState() {
        // Policies are rebuilt for each run; zeroing the extra ones afterwards lets
        // setRetry(false) win over maxRetry.
        retryManager.buildPolicies(this);
        if (!retryEnabled) {
            retryManager.setExtraPolicies(0);
        }
    }

    public BaseSendPolicy getSendPolicy() {
        return retryManager.getCurrentPolicy();
    }

    public void setRetryEnabled(boolean enabled) {
        retryEnabled = enabled;
    }

    public void setRetryLimit(int limit) {
        retryManager.setExtraPolicies(limit);
    }

    /**
     * Mirrors the retry flag: with retry off only the default policy is used.
     */
    public boolean useDefaultPolicyOnly() {
        return !retryEnabled;
    }

    /**
     * No per-request timeout error code; returns null.
     */
    public TimeoutInfo getTimeoutInfo() {
        return null;
    }

    public HostResolver getHostResolver() {
        return hostResolver;
    }

    /**
     * Fixed values: no trace point, protocol mode 0, and every gateway, fallback, monitoring,
     * tracing, rate-limit and compression switch off.
     */
    public String getTracePoint() {
        return null;
    }

    public int getProtocolMode() {
        return 0;
    }

    public HttpsConfig getHttpsConfig() {
        return httpsConfig;
    }

    public boolean isAutoAddNetSecurityParams() {
        return autoAddNetSecurityParams;
    }

    public boolean isKeepAliveFlag() {
        return keepAliveFlag;
    }

    public boolean isKeepAliveEligible() {
        return false;
    }

    public boolean isGatewayAllowed() {
        return false;
    }

    public void setGatewayTimeout(int gatewayTimeout) {
        this.gatewayTimeout = gatewayTimeout;
    }

    public boolean isFallbackAllowed() {
        return false;
    }

    public boolean canFallback() {
        return false;
    }

    public void setFallbackRequested(boolean fallbackRequested) {
        this.fallbackRequested = fallbackRequested;
    }

    public boolean isNetLevelEnabled() {
        return false;
    }

    public boolean isMonitored() {
        return false;
    }

    public boolean isTraceEnabled() {
        return false;
    }

    public boolean isWsc() {
        return false;
    }

    public boolean isRateLimitCheckEnabled() {
        return false;
    }

    /**
     * The rate-limit URI is the request's current uri.
     */
    public Uri getRateLimitUri() {
        return uri;
    }

    public boolean isCompressionAllowed() {
        return false;
    }

    /**
     * No traffic or network tag is attached to requests.
     */
    public String getTrafficTag() {
        return null;
    }

    public String getNetworkTag() {
        return null;
    }

    /**
     * Builder of a request; build(type) fixes the result type.
     */
    public static class Builder<T> {
        private String url;
        private Method method = Method.GET;
        private Priority priority = Priority.NORMAL;
        private String tag;
        private Class<T> type;
        /**
         * A HashMap, unlike postParams, so the order of query parameters is not kept.
         */
        private final Map<String, String> params = new HashMap<>();
        private final Map<String, String> postParams = new LinkedHashMap<>();
        private int connectTimeout;
        private int readTimeout;
        private int writeTimeout;
        /**
         * -1 means not set; the Request constructor only applies values of 0 or more.
         */
        private int maxRetry = -1;
        private boolean cacheEnabled;
        private boolean retry = true;
        private boolean autoAddNetSecurityParams;
        private boolean callbackOnWorkThread;
        private boolean keepAlive;
        private HostResolver hostResolver;
        private PerformanceDataListener performanceListener;

        public Builder<T> url(String url) {
            this.url = url;
            return this;
        }

        public Builder<T> setUrl(String url) {
            return url(url);
        }

        public Builder<T> method(Method method) {
            this.method = method;
            return this;
        }

        public Builder<T> priority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public Builder<T> tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder<T> connectTimeout(int millis) {
            this.connectTimeout = millis;
            return this;
        }

        public Builder<T> readTimeout(int millis) {
            this.readTimeout = millis;
            return this;
        }

        public Builder<T> writeTimeout(int millis) {
            this.writeTimeout = millis;
            return this;
        }

        public Builder<T> maxRetry(int maxRetry) {
            this.maxRetry = maxRetry;
            return this;
        }

        /** The request layer adds no common parameters of its own, so this only documents the caller's wish. */
        public Builder<T> disableAutoAddParams() {
            return this;
        }

        public Builder<T> autoAddNetSecurityParams() {
            this.autoAddNetSecurityParams = true;
            return this;
        }

        public Builder<T> callbackOnWorkThread() {
            this.callbackOnWorkThread = true;
            return this;
        }

        public Builder<T> performanceListener(PerformanceDataListener listener) {
            this.performanceListener = listener;
            return this;
        }

        public Builder<T> addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder<T> addPostParam(String key, String value) {
            postParams.put(key, value);
            return this;
        }

        public Builder<T> setKeepAlive(boolean keepAlive) {
            this.keepAlive = keepAlive;
            return this;
        }

        public Builder<T> setHostResolver(HostResolver resolver) {
            this.hostResolver = resolver;
            return this;
        }

        public Builder<T> setCacheEnabled(boolean enabled) {
            this.cacheEnabled = enabled;
            return this;
        }

        public Builder<T> setRetry(boolean retry) {
            this.retry = retry;
            return this;
        }

        /** Checks the builder before it is built: a request needs a URL. */
        public Builder<T> validate() {
            // Also rejects a null URL, since TextUtils.isEmpty treats null as empty.
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("request url is empty");
            }
            return this;
        }

        @SuppressWarnings("unchecked")
        public <R> Builder<R> responseType(Class<R> type) {
            // Returns the same object under a new type parameter, so every setting made earlier
            // carries over to the re-typed builder.
            Builder<R> self = (Builder<R>) this;
            self.type = type;
            return self;
        }

        public void send(IHttpCallback<T> callback) {
            // Uses the type stored by responseType, or null without it, which makes the result
            // plain text.
            build(type).sendRequest(callback);
        }

        public Request<T> build(Class<T> type) {
            // Validates before constructing, so Uri.parse never sees an empty URL; the class
            // passed here is used for this build only and is not stored in the builder.
            validate();
            return new Request<>(this, type);
        }
    }
}
