/*
 * Retry policy for network errors that is never eligible on its own; its client step only logs,
 * and its request step sets policy code 17 and a retry count of one.
 */
package org.velreren.net.sendpolicy;

import okhttp3.OkHttpClient;

import org.velreren.net.Request;
import org.velreren.net.dispatch.RetryPolicyManager;
import org.velreren.net.exception.HttpException;
import org.velreren.net.toolbox.NetworkUtils;

/**
 * HTTP 1.1 send policy.
 */
public class Http11SendPolicy extends BaseSendPolicy {

    public Http11SendPolicy(RetryPolicyManager policyManager, int attempts) {
        super(policyManager,  attempts);
    }

    @Override
    public boolean isEligible(Request request) {
        return false;
    }

    @Override
    public void applyRequestConfig(Request request, okhttp3.Request.Builder requestBuilder) {
        // After this call isFirstAttempt returns false for this instance.
        setRetryCount(1);
        request.getStatus().setPolicy(17);
    }

    @Override
    public void applyClientConfig(Request request, OkHttpClient.Builder clientBuilder) {
        request.log("http1.1 send policy");
    }

    @Override
    public boolean shouldRetry(Request request, HttpException e) {
        // Only failures whose cause NetworkUtils classifies as a network error qualify for a
        // retry.
        return NetworkUtils.isNetworkError(e.getCause());
    }

}
