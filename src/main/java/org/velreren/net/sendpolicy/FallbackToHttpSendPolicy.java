/*
 * Retry policy that rebuilds the request on its own url and tags the status with policy code 2. It
 * is eligible only on a first attempt with default timeouts, and retries only when the request
 * permits fallback and the failure cause is a network error.
 */
package org.velreren.net.sendpolicy;

import okhttp3.OkHttpClient;

import org.velreren.net.Request;
import org.velreren.net.dispatch.RetryPolicyManager;
import org.velreren.net.exception.HttpException;
import org.velreren.net.toolbox.NetworkUtils;

/**
 * When https failed, try once more, still over https: the request is never downgraded to http.
 */
public class FallbackToHttpSendPolicy extends BaseSendPolicy {

    public FallbackToHttpSendPolicy(RetryPolicyManager policyManager, int attempts) {
        super(policyManager,  attempts);
    }

    @Override
    public boolean isEligible(Request request) {
        return isFirstAttempt() && hasDefaultTimeouts();
    }

    @Override
    public void applyRequestConfig(Request request, okhttp3.Request.Builder requestBuilder) {
        request.log("fallback retry");
        // Sets the builder's url back to the request's own url, replacing whatever url the builder
        // held.
        requestBuilder.url(request.getUrl());
        request.getStatus().setPolicy(2);
    }

    @Override
    public void applyClientConfig(Request request, OkHttpClient.Builder clientBuilder) {
    }

    @Override
    public boolean shouldRetry(Request request, HttpException e) {
        return request.isFallbackAllowed() && NetworkUtils.isNetworkError(e.getCause());
    }
}
