/*
 * Describes one request for the bound adapter to send. The URL comes from buildRequestUrl, which
 * subclasses override to fold in call parameters. The adapter reads the method, timeouts, retries,
 * headers, body and expected result type through the getters. Cancel and finish are one-way flags
 * that may be set from any thread.
 */
package org.teldetix.video.playernetwork.httprequest;

import android.content.Context;
import android.util.Pair;

import java.util.List;
import java.util.Map;

/**
 * One request of the player SDK: its URL (built from the call's parameters), method, timeouts,
 * retries, body and headers. The bound request adapter sends it.
 */
public class PlayerRequestImpl<T> {
    public static final int METHOD_GET = 1;
    public static final int METHOD_POST = 2;

    private String requestUrl;
    /**
     * Requests are GET unless setMethod chooses METHOD_POST.
     */
    private int method = METHOD_GET;
    /**
     * The connection timeout starts at 10000; the read and write timeouts start at 0.
     */
    private int connectionTimeout = 10000;
    private int readTimeout;
    private int writeTimeout;
    /**
     * One retry unless setMaxRetries or setMaxRetriesAndTimeout changes it.
     */
    private int maxRetries = 1;
    private String tag;
    /**
     * True until disableAutoAddParams is called; nothing here turns it back on.
     */
    private boolean autoAddParams = true;
    private boolean autoAddNetSecurityParams;
    private boolean callbackOnWorkThread;
    private Object priority;
    private List<Pair<String, String>> postParams;
    /**
     * The class the answer should be turned into; PlayerRequestSafeImpl sets String.
     */
    private Class<T> genericType;
    private String bodyContentType;
    private String jsonBody;
    /**
     * Volatile, so a cancel set on one thread is seen by the thread sending the request; once set,
     * neither flag is cleared.
     */
    private volatile boolean cancel;
    private volatile boolean finish;

    /** The URL to send; the request's own URL unless a subclass builds it from the parameters. */
    public String buildRequestUrl(Context context, Object... params) {
        // The base version ignores the context and parameters and returns the stored URL, which is
        // null if none was set.
        return requestUrl;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int timeout) {
        this.connectionTimeout = timeout;
    }

    public int getConnectionReadTimeout() {
        return readTimeout;
    }

    public int getConnectionWriteTimeout() {
        return writeTimeout;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void setMaxRetriesAndTimeout(int maxRetries, int timeout) {
        // Sets the retries and the connection timeout together, leaving the read and write
        // timeouts as they are.
        this.maxRetries = maxRetries;
        this.connectionTimeout = timeout;
    }

    public String getTag() {
        return tag;
    }

    /** The network layer adds no common parameters to this request. */
    public void disableAutoAddParams() {
        autoAddParams = false;
    }

    public boolean getAutoAddParams() {
        return autoAddParams;
    }

    public boolean autoAddNetSecurityParams() {
        return autoAddNetSecurityParams;
    }

    public boolean isCallbackOnWorkThread() {
        return callbackOnWorkThread;
    }

    public Object getPriority() {
        return priority;
    }

    public List<Pair<String, String>> getPostParams() {
        return postParams;
    }

    public Class<T> getGenericType() {
        return genericType;
    }

    public void setGenericType(Class<T> genericType) {
        this.genericType = genericType;
    }

    public String getBodyContentType() {
        return bodyContentType;
    }

    public String getJsonBody() {
        return jsonBody;
    }

    public Map<String, String> getRequestHeader() {
        // No extra headers by default; subclasses such as DownloadBigcoreLibRequest return their
        // own map.
        return null;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel() {
        cancel = true;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setIsFinish() {
        finish = true;
    }
}
