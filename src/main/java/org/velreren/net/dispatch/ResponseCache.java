/*
 * Runs one HTTP request through a retry loop and turns the transport's ResponseBuilder into an
 * HttpResponse. performRequest first prepares the request once (GET params, interceptors,
 * rate-limit check, gateway check). Each attempt then adds trace or timing params and net_level to
 * the URL, picks a transport and either returns a response or throws. Exceptions are mapped to an
 * error code and passed to attemptRetryOnException, which either returns so the loop starts
 * another attempt or throws to end it. Optional collaborators (fallback stack, classifier,
 * listener, server-retry tables, rate limiter) are null or off until their setters run.
 */
package org.velreren.net.dispatch;

import android.net.Uri;
import android.os.SystemClock;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLException;

import org.velreren.net.NetworkConfig;
import org.velreren.net.Request;
import org.velreren.net.RequestLog;
import org.velreren.net.cache.Cache.CacheEntry;
import org.velreren.net.sendpolicy.BaseSendPolicy;
import org.velreren.net.sendpolicy.GatewayHealthChecker;
import org.velreren.net.sendpolicy.SendPolicyRegistry;
import org.velreren.net.dns.DnsCache;
import org.velreren.net.exception.AuthFailureException;
import org.velreren.net.exception.ErrorReporter;
import org.velreren.net.exception.HttpException;
import org.velreren.net.exception.ServerErrorException;
import org.velreren.net.netlevel.NetworkClassListener;
import org.velreren.net.netlevel.NetworkClassifier;
import org.velreren.net.ratelimit.ForbiddenByRateLimitException;
import org.velreren.net.ratelimit.RateLimiter;
import org.velreren.net.response.HttpResponse;
import org.velreren.net.response.ResponseBuilder;
import org.velreren.net.stack.HttpStack;
import org.velreren.net.okhttp.KeepAliveConfig;
import org.velreren.net.okhttp.OkHttpStack;
import org.velreren.net.stats.RequestListener;
import org.velreren.net.stats.RequestMetrics;
import org.velreren.net.toolbox.ByteArrayBuilder;
import org.velreren.net.toolbox.ByteArrayPool;
import org.velreren.net.toolbox.DateUtils;
import org.velreren.net.toolbox.UrlUtils;

/**
 * 可以看作是http请求的跳板，只有往跳板跳，才能到达成功/失败的地方，在这个地方可以干预结果。
 */
public class ResponseCache {
    /**
     * Main transport, used for an attempt only when neither the fallback stack, a stored
     * rate-limit exception nor a rate-limiter mock response takes precedence.
     */
    protected final HttpStack httpStack;

    /**
     * Supplies the 1024-byte read buffers and backs the ByteArrayBuilder that collects bodies in
     * responseToString and responseToBytes; the one-argument constructor builds it with 4096.
     */
    protected final ByteArrayPool byteArrayPool;
    /**
     * A copy-on-write list lets interceptors be added while performRequest is iterating, without a
     * ConcurrentModificationException; the shown code only ever adds to it.
     */
    private final List<IHttpInterceptor> interceptors = new CopyOnWriteArrayList<>();
    /**
     * When true, the cache-first or monitored branch passes System.nanoTime() as the timing value;
     * otherwise it passes 0.
     */
    private boolean timingEnabled = false;
    /**
     * Used only when it is non-null, fallbackEnabled is true and the request reports
     * canFallback(); all three are checked together wherever fallback is decided.
     */
    protected HttpStack fallbackStack = null;
    private boolean fallbackEnabled = false;
    private NetworkClassifier networkClassifier = null;
    private RequestListener requestListener = null;
    /**
     * Compared against request.getUrlHost(), so entries are matched as hosts; a match makes
     * attemptRetryOnException rethrow at once, before the retry manager is consulted.
     */
    private List<String> noRetryUrls = null;
    /**
     * Matched against request.getBaseUrl() in the IOException handler; server-status retries need
     * both this set and serverRetryCodes.
     */
    private Set<String> serverRetryUrls = null;
    /**
     * Maps an HTTP status to a retry limit. For example, {503: 2} with the base URL listed makes a
     * 503 set the request's retry limit to 2 and retry.
     */
    private HashMap<Integer, Integer> serverRetryCodes = null;
    private RateLimiter rateLimiter = null;
    /**
     * Asked to check the gateway before keep-alive-eligible requests when keep-alive is enabled
     * globally.
     */
    private GatewayHealthChecker tracer = null;

    public ResponseCache(HttpStack httpStack) {
        // Default pool for callers that do not share one.
        this(httpStack, new ByteArrayPool(4096));
    }

    public ResponseCache(HttpStack httpStack, ByteArrayPool byteArrayPool) {
        this.httpStack = httpStack;
        this.byteArrayPool = byteArrayPool;
        // Each instance gets its own checker; it is only consulted in performRequest's keep-alive
        // branch.
        tracer = new GatewayHealthChecker();
    }

    /**
     * Append parameters to URL.
     * 在URL上加上param参数
     */
    private static void appendParamsToUrl(Request<?> request) {
        // Params are read before the POST check, but the early return makes them unused for POST;
        // performRequest only calls this for GET.
        Map<String, String> mParams = request.getParams();
        if (request.getMethod() == Request.Method.POST) {
            return;
        }
        if (mParams != null && mParams.size() != 0) {
            StringBuilder urlBuilder = new StringBuilder(request.getUrlString());
            if (!request.getUrlString().contains("?")) {
                urlBuilder.append("?");
            } else {
                if (!request.getUrlString().endsWith("?")) {
                    urlBuilder.append("&");
                }
            }
            // Keys and values are appended exactly as given, each followed by '&', in the map's
            // iteration order.
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                urlBuilder.append(entry.getKey());
                urlBuilder.append('=');
                urlBuilder.append(entry.getValue());
                urlBuilder.append('&');
            }
            // The map is non-empty here, so there is always one trailing '&' from the last entry
            // to drop.
            if (urlBuilder.toString().endsWith("&")) {
                urlBuilder.deleteCharAt(urlBuilder.length() - 1);
            }

            request.setUrl(urlBuilder.toString());
        }
    }

    /**
     * Performs the request, retrying according to the request's retry policy.
     * In case of SUCCESS, a valid {@link HttpResponse} is returned. If the request finally fails,
     * an {@link HttpException} is thrown.
     */
    public HttpResponse performRequest(final Request<?> request) throws HttpException {
        // Taken once, so the elapsed time in every returned HttpResponse covers all attempts, not
        // just the last one.
        long startElapsedRealtime = SystemClock.elapsedRealtime();
        RequestMetrics metrics = request.getMetrics();
        metrics.begin();
        // Done once, before the loop, so retries do not append the same params again.
        if (request.getMethod() == Request.Method.GET) {
            appendParamsToUrl(request);
        }

        // Interceptors run once per performRequest, in insertion order, inside the metrics
        // begin/end window.
        for (IHttpInterceptor interceptor : interceptors) {
            interceptor.intercept(request);
        }
        metrics.end();
        metrics.setTrafficTag(request.getTrafficTag());
        metrics.setCanFallback(request.canFallback());
        metrics.setNetworkTag(request.getNetworkTag());
        request.markStarted();

        metrics.markStage("df");
        // Starts at -1 so the first increment yields 0; attempt 0 is the first try and any higher
        // value is a retry.
        int attempt = -1;

        ForbiddenByRateLimitException rateLimiterException = null;
        // mock data handed out by the rate limiter instead of a real response
        ResponseBuilder mockResponseBuilder = null;

        // The check runs once for the whole call. A thrown ForbiddenByRateLimitException is stored
        // and rethrown inside the try, so its catch can set the error code. A returned builder is
        // served as mock data on each attempt.
        if (rateLimiter != null) {
            try {
                mockResponseBuilder = rateLimiter.check(request);
            } catch (ForbiddenByRateLimitException e) {
                rateLimiterException = e;
            }
        }

        request.resetState();
        SendPolicyRegistry registry = null;
        // registry stays null unless keep-alive is enabled globally and the request is eligible;
        // recordTrace does nothing with a null registry.
        if (KeepAliveConfig.keepAliveEnabled && request.isKeepAliveEligible()) {
            if (request.isKeepAliveEligible()) {
                tracer.checkGateway();
            }
            registry = SendPolicyRegistry.getInstance();
        }

        // Leaves only by return or throw. Every continue, and every retry branch that falls
        // through, starts another attempt, so the retry manager throwing is what bounds the loop.
        while (true) {
            attempt++;
            // Metrics are reset per attempt; the retry record uses attempt - 1, the index of the
            // attempt that just failed.
            metrics.reset();
            if (attempt > 0) {
                metrics.recordRetry(request.getSequence(), attempt - 1, false);
                // Retries re-add Accept-Encoding when allowed and force cache mode 1.
                addDefaultHeaders(request);
            }
            RequestLog.debug("performRequest seq = %d, time = %d", request.getSequence(), attempt);
            metrics.recordAttempt(request.getSequence(), attempt);
            metrics.setUrl(request.getUrlString());
            metrics.setAttempt(attempt);
            // Read per attempt so the timeouts recorded match the current policy; its class is
            // also the key for registry samples.
            BaseSendPolicy policy = request.getSendPolicy();
            metrics.recordPolicy(policy.getConnectTimeout(), policy.getReadTimeout(), policy.getWriteTimeout(),
                    attempt);
            if (requestListener != null) {
                requestListener.onRequestStart(request);
            }
            if (networkClassifier != null) {
                // The level is read on every attempt, so a retry can send a different net_level
                // than the first try.
                int net_level = networkClassifier.getNetworkLevel();
                if (networkClassifier.shouldRetryLevel(net_level)) {
                    addDefaultHeaders(request);
                }

                if (request.isNetLevelEnabled()) {
                    //设定net_level
                    Map<String, String> net_params = new LinkedHashMap<>();
                    metrics.recordNetLevel(attempt, net_level);
                    net_params.put("net_level", Integer.toString(net_level));
                    request.setUrl(UrlUtils.appendParams(request.getUrlString(), net_params));
                    RequestLog.debug("NetworkClass read net_level = %d, seq = %d",
                            net_level, request.getSequence());
                }
            }
            // Cleared so a code set by a failed earlier attempt does not remain on a later
            // success.
            request.setErrorCode(0);
            // Defaults to an empty map so the OOM and IOException handlers always have a non-null
            // header map, even when no response was received.
            Map<String, String> parameters = Collections.emptyMap();
            // The IOException handler relies on these three being null: no builder means no
            // response, and no data or string means no body was read.
            ResponseBuilder responseBuilder = null;
            byte[] data = null;
            String responseString = null;
            try {
                // Gather headers.
                Map<String, String> headers = new HashMap<>();
                // Adds conditional headers from the cached entry, if any, so the server may answer
                // 304.
                addCacheHeaders(headers, request.getCacheEntry());
                // Requests that are neither cache-first nor monitored get trace params only when
                // tracing is on. Example: the third attempt (attempt 2) at startMillis 1000 adds
                // req_times=2 and req_sn=1000.
                if (!request.isCacheFirst() && !request.isMonitored()) {
                    if (request.isTraceEnabled()) {
                        long startMillis = System.currentTimeMillis();
                        metrics.recordStartMillis(startMillis);

                        //带上当前时间戳和请求次数
                        Map<String, String> timing_params = new LinkedHashMap<>();
                        timing_params.put("req_times", String.valueOf(attempt));
                        timing_params.put("req_sn", String.valueOf(startMillis));
                        request.setUrl(UrlUtils.appendTraceParams(request.getUrlString(), timing_params));
                    }
                } else {
                    // Cache-first or monitored requests always get timing params: attempt, start
                    // millis, and nanos or 0.
                    long startMillis = System.currentTimeMillis();
                    metrics.recordStartMillis(startMillis);
                    long sn = 0;
                    if (timingEnabled) {
                        sn = System.nanoTime();
                        metrics.recordNanos(sn);
                    }
                    String url = request.getUrlString();
                    String newUrl = UrlUtils.appendTimingParams(url, attempt, startMillis, sn);
                    request.setUrl(newUrl);
                }
                //检测到wsc请求，修改wsc header
                if (request.isWsc()) {
                    headers.put("wsc_header", "wsc");
                }
                metrics.recordFallbackState(request.canFallback());
                // Precedence: fallback stack, then the stored rate-limit exception, then the mock
                // builder, then the main stack. So fallback bypasses the rate limiter's verdict.
                if (fallbackStack != null && request.canFallback() && fallbackEnabled) {
                    request.setFallbackRequested(true);
                    responseBuilder = fallbackStack.performRequest(request, headers);
                } else if (rateLimiterException != null) {
                    // 请求被限流，直接抛出异常
                    throw rateLimiterException;
                } else if (mockResponseBuilder != null) {
                    // 返回限流的mock数据，设置errorCode
                    request.setErrorCode(80020502);
                    // The mock path marks the request with its own error code and a tag, so
                    // callers can tell mock data from a real response.
                    request.addTag("rlmt return mock data");
                    responseBuilder = mockResponseBuilder;
                } else {
                    responseBuilder = httpStack.performRequest(request, headers);
                }

                int statusCode = responseBuilder.statusCode;
                if (fallbackStack != null) {
                    // Same condition that chose the fallback stack. A non-200 from it abandons the
                    // attempt without consulting the retry manager and starts another with retries
                    // disabled on the request.
                    if (request.canFallback() && fallbackEnabled && statusCode != 200) {
                        // the fallback request did not succeed, retry without it
                        request.setRetryEnabled(false);
                        continue;
                    }
                }

                // Response headers; they are also reused by the 304 merge and the error responses.
                parameters = responseBuilder.parameters;
                metrics.recordHeaders(attempt, parameters);
                // 读取限流信息, 以便保存全局Uri速率状态
                if (rateLimiter != null) {
                    // Only for eligible requests to hosts with the shown suffix. The rlmt2 header
                    // content is recorded against the request's rate-limit URI.
                    if (request.isRateLimitCheckEnabled()) {
                        String host = request.getUri().getHost();
                        if (host.endsWith(".mediaservice.example")) {
                            if (parameters.containsKey("rlmt2")) {
                                String content = parameters.get("rlmt2");
                                applyRateLimitUri(request.getRateLimitUri(), content);
                            }
                            // The first 200 from a host listed in NetworkConfig's rate-limit start
                            // hosts clears the flag; later responses leave it false.
                            if (rateLimiter.sendRlmtReqWhenStart && statusCode == 200
                                    && NetworkConfig.getRateLimitStartHosts() != null
                                    && NetworkConfig.getRateLimitStartHosts().contains(host)) {
                                rateLimiter.sendRlmtReqWhenStart = false;
                                RequestLog.debug("change sendRlmtReqWhenStart to false");
                            }
                        }
                    }
                }
                // Handle cache validation.
                if (statusCode == 304) {
                    // With no cache entry, a 304 returns a null body with the fresh headers. With
                    // one, the fresh headers are merged into the cached entry's own header map and
                    // the cached data is returned.
                    CacheEntry entry = request.getCacheEntry();
                    if (entry == null) {
                        recordTrace(registry, policy.getClass(), (byte) 0);
                        return new HttpResponse(304, null, parameters,
                                true, SystemClock.elapsedRealtime() - startElapsedRealtime,
                                responseBuilder.schemeCode, responseBuilder.protocolVersion,
                                responseBuilder.responseHeaders, responseBuilder.etag);
                    }

                    entry.headers.putAll(parameters);
                    recordTrace(registry, policy.getClass(), (byte) 0);
                    return new HttpResponse(304, entry.data, entry.headers, true,
                            SystemClock.elapsedRealtime() - startElapsedRealtime,
                            responseBuilder.schemeCode, responseBuilder.protocolVersion,
                            responseBuilder.responseHeaders, responseBuilder.etag);
                }

                // the body is handed over as a stream without reading it
                if ((request.shouldCacheResponse() && statusCode == 200) || statusCode == 206) {
                    recordTrace(registry, policy.getClass(), (byte) 0);
                    InputStream stream = responseBuilder.reasonPhrase != null
                            ? stringToStream(responseBuilder.reasonPhrase) : responseBuilder.body;
                    return new HttpResponse(statusCode, stream, parameters, false,
                            SystemClock.elapsedRealtime() - startElapsedRealtime,
                            responseBuilder.contentLength, responseBuilder.responseHeaders,
                            responseBuilder.etag);
                }

                // String path. A non-2xx status throws a bare IOException after responseString is
                // set, so the catch builds an error response carrying that string.
                if (request.shouldReadBody()) {
                    if (responseBuilder.reasonPhrase == null) {
                        InputStream is = responseBuilder.body;
                        if (is != null) {
                            responseString = responseToString(responseBuilder);
                        } else {
                            // A missing body is read as an empty string, not as an error.
                            responseString = "";
                        }
                    } else {
                        responseString = responseBuilder.reasonPhrase;
                    }
                    metrics.recordBody(attempt, responseString);
                    if (statusCode >= 200 && statusCode <= 299) {
                        recordTrace(registry, policy.getClass(), (byte) 0);
                        return new HttpResponse(statusCode, responseString, parameters, false,
                                SystemClock.elapsedRealtime() - startElapsedRealtime,
                                responseBuilder.contentLength, responseBuilder.schemeCode,
                                responseBuilder.protocolVersion, responseBuilder.responseHeaders,
                                responseBuilder.etag);
                    }
                    // non-2xx responses are handled as IOException below
                    throw new IOException();
                }

                if (responseBuilder.reasonPhrase != null) {
                    // Byte path. reasonPhrase takes precedence over the body and is encoded with
                    // the platform default charset; a null body becomes an empty array.
                    data = responseBuilder.reasonPhrase.getBytes();
                } else if (responseBuilder.body == null) {
                    data = new byte[0];
                } else {
                    data = responseToBytes(responseBuilder);
                }
                if (statusCode >= 200 && statusCode <= 299) {
                    // Only non-empty bodies are logged, decoded with the default charset.
                    if (data != null && data.length > 0) {
                        metrics.recordBody(attempt, new String(data));
                    }
                    recordTrace(registry, policy.getClass(), (byte) 0);
                    return new HttpResponse(statusCode, data, parameters, false,
                            SystemClock.elapsedRealtime() - startElapsedRealtime,
                            responseBuilder.schemeCode, responseBuilder.protocolVersion,
                            responseBuilder.responseHeaders, responseBuilder.etag);
                }
                // non-2xx responses are handled as IOException below
                throw new IOException();
            } catch (MalformedURLException e) {
                // Not retried, and escapes as an unchecked RuntimeException rather than
                // HttpException.
                request.setErrorCode(80010201);
                throw new RuntimeException("Bad URL " + request.getUrlString(), e);
            } catch (SocketTimeoutException e) {
                // A non-zero timeout error code on the request overrides the generic timeout code.
                if (request.getTimeoutInfo() != null && request.getTimeoutInfo().timeoutErrorCode != 0) {
                    request.setErrorCode(request.getTimeoutInfo().timeoutErrorCode);
                } else {
                    request.setErrorCode(80010701);
                }
                recordTrace(registry, policy.getClass(), (byte) 1);
                // No continue follows, but the catch is the last statement in the loop body, so a
                // return from the retry manager still starts another attempt.
                attemptRetryOnException("SocketTimeoutException", request,
                        new HttpException("socket timeout!", e));
            } catch (ProtocolException e) {
                request.setErrorCode(80011101);
                recordTrace(registry, policy.getClass(), (byte) 1);
                attemptRetryOnException("ProtocolException", request,
                        new HttpException("ProtocolException", e));
                continue;
            } catch (ConnectException e) {
                request.setErrorCode(80010501);
                recordTrace(registry, policy.getClass(), (byte) 1);
                attemptRetryOnException("ConnectException", request,
                        new HttpException("ConnectException!", e));
                continue;
            } catch (SocketException e) {
                request.setErrorCode(80011201);
                recordTrace(registry, policy.getClass(), (byte) 1);
                attemptRetryOnException("SocketException", request,
                        new HttpException("SocketException", e));
                continue;
            } catch (UnknownHostException e) {
                // Reported, but no error code is set in this branch, so the request keeps the 0
                // set at the start of the attempt.
                ErrorReporter.report(request, e);
                recordTrace(registry, policy.getClass(), (byte) 1);
                attemptRetryOnException("UnknownHostException", request,
                        new HttpException("UnknownHostException!", e));
                continue;
            } catch (SSLException e) {
                if (RequestLog.isLoggable) {
                    RequestLog.error("SSLException : " + request.getUrlString());
                }
                request.setErrorCode(80010601);
                recordTrace(registry, policy.getClass(), (byte) 1);
                attemptRetryOnException("SSLException", request,
                        new HttpException("https ssl exception!", e));
                continue;
            } catch (ForbiddenByRateLimitException e) {
                // Not retried; the stored rate-limit exception ends the call as an HttpException.
                request.setErrorCode(80020501);
                throw new HttpException(e);
            } catch (OutOfMemoryError e) {
                if (RequestLog.isLoggable) {
                    RequestLog.warn("out of memory error and url:%s",
                            request.getUrlString());
                }

                // Never retried. Without a builder the failure came before any response. With one,
                // the thrown exception carries the status and headers but no body.
                if (responseBuilder == null) {
                    request.setErrorCode(80020101);
                    throw new HttpException("out of memory!", e);
                } else {
                    request.setErrorCode(80020102);
                    //服务端的请求返回
                    HttpResponse http_response = new HttpResponse(responseBuilder.statusCode,
                            null,
                            parameters,
                            false,
                            SystemClock.elapsedRealtime() - startElapsedRealtime,
                            responseBuilder.contentLength, responseBuilder.schemeCode,
                            responseBuilder.protocolVersion, responseBuilder.responseHeaders,
                            responseBuilder.etag);
                    throw new HttpException(http_response, e);
                }
            } catch (IOException e) {
                // Catches the bare IOExceptions thrown above for non-2xx statuses and any
                // IOException from the stack or from reading the body; without a builder the
                // status is 0.
                int statusCode;
                if (responseBuilder != null) {
                    statusCode = responseBuilder.statusCode;
                } else {
                    // 失败的异常报错
                    ErrorReporter.report(request, e);
                    statusCode = 0;
                }
                // Reports the status for codes 400 and up, otherwise the exception; the no-builder
                // case was already reported above.
                if (statusCode >= 400) {
                    ErrorReporter.report(request, statusCode);
                } else if (responseBuilder != null) {
                    ErrorReporter.report(request, e);
                }
                if (RequestLog.isLoggable) {
                    RequestLog.warn("Unexpected response code %d for %s", statusCode,
                            request.getUrlString());
                } else {
                    RequestLog.warn("Unexpected response code %d for %s", statusCode, e.getMessage());
                }

                // No body was read, such as a connection failure or a failed body read, so it is
                // retried as a transport error.
                if (data == null && responseString == null) {
                    recordTrace(registry, policy.getClass(), (byte) 1);
                    attemptRetryOnException("IOException", request, new HttpException(e));
                    continue;
                }
                HttpResponse http_response;
                // The error response keeps the body in the form it was read: bytes from the byte
                // path, string from the string path.
                if (data != null) {
                    http_response = new HttpResponse(statusCode,
                            data,
                            parameters,
                            false,
                            SystemClock.elapsedRealtime() - startElapsedRealtime,
                            responseBuilder.schemeCode, responseBuilder.protocolVersion,
                            responseBuilder.responseHeaders, responseBuilder.etag);
                } else {
                    http_response = new HttpResponse(statusCode, responseString, parameters,
                            false,
                            SystemClock.elapsedRealtime() - startElapsedRealtime,
                            responseBuilder.contentLength, responseBuilder.schemeCode,
                            responseBuilder.protocolVersion, responseBuilder.responseHeaders,
                            responseBuilder.etag);
                }
                // Needs both tables set, the base URL listed and the status mapped. The mapped
                // limit is applied to the request before the retry manager decides.
                if (serverRetryUrls != null && serverRetryUrls.contains(request.getBaseUrl())
                        && serverRetryCodes != null && serverRetryCodes.get(statusCode) != null) {
                    int retryLimit = serverRetryCodes.get(statusCode);
                    request.setRetryLimit(retryLimit);
                    //当返回特定状态码，根据状态码重试
                    recordTrace(registry, policy.getClass(), (byte) 1);
                    attemptRetryOnException("server " + statusCode, request,
                            new ServerErrorException(http_response, statusCode, retryLimit));
                    continue;
                }
                // A non-2xx status of 399 or below, such as a 3xx other than 304, fails without
                // retry. A status of 0 cannot reach here, because it implies no builder and thus
                // no body.
                if (statusCode <= 399) {
                    String errorMessage = "Error(no retry) " + statusCode;
                    throw new HttpException(http_response, errorMessage);
                } else if (statusCode == 401 || statusCode == 403) {
                    // Http鉴权失败
                    recordTrace(registry, policy.getClass(), (byte) 1);
                    attemptRetryOnException("auth " + statusCode, request,
                            new AuthFailureException(http_response));
                    continue;
                }
                // Any other status of 400 and up is retried as a ServerErrorException with a limit
                // of 0.
                recordTrace(registry, policy.getClass(), (byte) 1);
                attemptRetryOnException("server " + statusCode, request,
                        new ServerErrorException(http_response, statusCode, 0));
                continue;
            } catch (UnsupportedOperationException e) {
                // With fallback active, retries are disabled and another attempt starts; otherwise
                // the exception ends the call wrapped in HttpException.
                if (fallbackStack != null && request.canFallback() && fallbackEnabled) {
                    request.setRetryEnabled(false);
                    continue;
                } else {
                    throw new HttpException(e);
                }
            }
        }
    }

    public void setTimingEnabled(boolean enabled) {
        // Read on each attempt, so a change affects the next timing params added.
        timingEnabled = enabled;
    }

    /**
     * 把String转成InputStream
     *
     * @param str input String
     */
    private InputStream stringToStream(String str) {
        // Encodes with the platform default charset.
        return new ByteArrayInputStream(str.getBytes());
    }

    /**
     * @param logPrefix short value, used by log
     * @param request   request instance
     * @param exception The HttpException before the retry happen
     * @throws HttpException If there are no retries left, this exception is thrown.
     */
    private void attemptRetryOnException(String logPrefix, Request<?> request, HttpException exception)
            throws HttpException {
        // Stack traces are printed only when logging is on.
        if (exception != null && RequestLog.isLoggable) {
            RequestLog.debug("attemptRetryOnException, seq = %d", request.getSequence());
            exception.printStackTrace();
        }
        // Listed hosts fail at once, and no retry or give-up tag is added.
        if (noRetryUrls != null && noRetryUrls.contains(request.getUrlHost())) {
            throw exception;
        }
        // The manager either returns to allow another attempt or throws to end performRequest. The
        // tag records which happened, such as "ConnectException-retry" or
        // "ConnectException-exception-giveup".
        RetryPolicyManager retryPolicyManager = request.getRetryManager();
        try {
            retryPolicyManager.retry(request, exception);
        } catch (HttpException e) {
            request.addTag(String.format("%s-exception-giveup", logPrefix));
            throw e;
        }
        request.addTag(String.format("%s-retry", logPrefix));
    }

    /**
     * Adds last-modified and/or etag headers to the HTTP request if available.
     * 加最后修改和/或etag标头对HTTP请求如果可用
     *
     * @param headers         The map the cache headers are added to
     * @param cacheEntry      The cached entry of the request
     */
    private void addCacheHeaders(Map<String, String> headers, CacheEntry cacheEntry) {
        // No cache entry means no conditional headers.
        if (cacheEntry == null) {
            return;
        }

        // If there's a cached ETag, then request the resource only if it has changed
        if (cacheEntry.etag != null) {
            // The server answers 304 when this ETag still matches.
            headers.put("If-None-Match", cacheEntry.etag);
        }

        // If there's a cached Last-Modified, then request the resource only if it has been modified
        if (cacheEntry.lastModified > 0) {
            headers.put("If-Modified-Since",
                    DateUtils.formatHttpDate(new Date(cacheEntry.lastModified)));
        }
    }

    private String responseToString(ResponseBuilder responseBuilder) throws IOException, HttpException {
        // The builder is sized from contentLength cast to int, and the body is read in pooled
        // 1024-byte chunks until EOF.
        ByteArrayBuilder bytes = new ByteArrayBuilder(byteArrayPool,
                (int) (responseBuilder.contentLength));
        InputStream inputStream = null;
        byte[] buffer = null;
        try {
            inputStream = responseBuilder.body;
            if (inputStream == null) {
                // Callers only pass a builder with a body, but this guard reports a null body as
                // HttpException.
                throw new HttpException("responseToString with empty InputStream");
            }
            buffer = byteArrayPool.getBuf(1024);
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toString();
        } finally {
            // Cleanup runs on success and failure: it closes the stream, ignoring close errors,
            // returns the buffer to the pool and closes the builder.
            try {
                // Close the InputStream and release the resources by "consuming the content".
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                RequestLog.debug("Error occured when calling consumingContent");
            }
            byteArrayPool.returnBuf(buffer);
            bytes.close();
        }

    }

    /**
     * Reads the contents of HttpResponse into a byte[].
     * 将HTTP响应内容读取为字节数组
     */
    private byte[] responseToBytes(ResponseBuilder responseBuilder) throws IOException, HttpException {
        // Same read loop as responseToString, returning the raw bytes instead of decoding them.
        ByteArrayBuilder bytes = new ByteArrayBuilder(byteArrayPool,
                (int) (responseBuilder.contentLength));
        InputStream inputStream = null;
        byte[] buffer = null;
        try {
            inputStream = responseBuilder.body;
            if (inputStream == null) {
                // Callers only reach here with a non-null body; the guard turns a null into
                // HttpException.
                throw new HttpException("responseToBytes with empty InputStream");
            }
            buffer = byteArrayPool.getBuf(1024);
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            // Close errors are only logged, so a body read in full is still returned.
            try {
                // Close the InputStream and release the resources by "consuming the content".
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                RequestLog.debug("Error occured when calling consumingContent");
            }
            byteArrayPool.returnBuf(buffer);
            bytes.close();
        }
    }

    /**
     * 增加拦截器，不可移除
     */
    public void addInterceptor(IHttpInterceptor interceptor) {
        // Applies from the next performRequest call onward; there is no removal method.
        interceptors.add(interceptor);
    }

    public void addInterceptors(List<IHttpInterceptor> interceptorList) {
        // Appends the whole list in order, after any interceptors already added.
        interceptors.addAll(interceptorList);
    }

    public void setFallbackStack(HttpStack fallbackStack) {
        // Fallback is used only once setFallbackEnabled(true) is also set and the request allows
        // it.
        this.fallbackStack = fallbackStack;
    }

    public void setFallbackEnabled(boolean enableFallback) {
        this.fallbackEnabled = enableFallback;
    }

    public void setNetworkClassifier(NetworkClassifier classifier, boolean classified) {
        // A null classifier is ignored and any earlier one is kept.
        if (classifier == null) {
            return;
        }

        networkClassifier = classifier;
        // A listener is registered on the classifier only when classified is true.
        if (!classified) {
            return;
        }

        classifier.addListener(new NetworkClassListener() {
        });
    }

    public void setRequestListener(RequestListener requestListener) {
        // Called with the request at the start of every attempt, retries included.
        this.requestListener = requestListener;
    }

    public void setServerRetryUrls(Set<String> serverRetryUrls) {
        this.serverRetryUrls = serverRetryUrls;
    }

    public void setServerRetryCodes(HashMap<Integer, Integer> serverRetryCodes) {
        // Keys are status codes and values are the retry limit applied when that status is
        // returned.
        this.serverRetryCodes = serverRetryCodes;
    }

    private void recordTrace(SendPolicyRegistry registry, Class policyClass, byte success) {
        // Samples are recorded only in keep-alive mode: 0 for a returned response, 1 for a failed
        // attempt.
        if (registry != null) {
            registry.addSample(policyClass, success);
        }
    }

    private void applyRateLimitUri(Uri uri, String content) {
        // Only called after performRequest has checked that rateLimiter is non-null.
        rateLimiter.record(uri, content);
    }

    public DnsCache getStackInfo() {
        // Only an OkHttpStack exposes a DNS cache; any other stack yields null.
        if (httpStack instanceof OkHttpStack) {
            return ((OkHttpStack) httpStack).getDnsCache();
        }
        return null;
    }

    private void addDefaultHeaders(Request<?> request) {
        // Advertises br and gzip only when the request allows compression.
        if (request.isCompressionAllowed()) {
            request.addHeader("Accept-Encoding", "br,gzip");
        }
        // Forces cache mode 1 on retries and when the classifier asks for a retry at the current
        // level.
        if (request.getCacheMode() != 1) {
            request.setCacheMode(1);
        }
    }
}
