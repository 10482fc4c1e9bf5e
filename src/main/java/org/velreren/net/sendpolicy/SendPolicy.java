package org.velreren.net.sendpolicy;

import okhttp3.OkHttpClient;

import org.velreren.net.Request;
import org.velreren.net.exception.HttpException;

/**
 * Different {@link SendPolicy} has different strategies while sending request and retry request.
 * A policy can apply extra config for {@link OkHttpClient.Builder} and {@link okhttp3.Request.Builder},
 * such as using a different url.
 */
public interface SendPolicy {

    boolean isEligible(Request request);

    /**
     * Use {@link Request#log(String)} to log extra information for the current policy,
     * {@link okhttp3.Request.Builder} can be used to override default request with different url or headers.
     * @param request original request
     * @param builder request builder of okhttp3
     */
    void applyRequestConfig(Request request, okhttp3.Request.Builder builder);

    /**
     * Extra config for {@link OkHttpClient.Builder} which will
     * effect the eventual {@link OkHttpClient}
     * @param request original request
     * @param builder client builder of okhttp3
     */
    void applyClientConfig(Request request, OkHttpClient.Builder builder);

    /**
     * When the send fails with exception, this function is to decide whether to retry.
     *
     * @param request original request
     * @param e       Any exceptions reported of this sending behavior
     * @return True if the policy allows retry, otherwise false.
     */
    boolean shouldRetry(Request request, HttpException e);
}
