/*
 * Baseline policy that sends the request unchanged: it adds no client or request config beyond a
 * log line, keeps the manager's timeouts unscaled, and agrees to retry after any failure.
 */
package org.velreren.net.sendpolicy;

import okhttp3.OkHttpClient;

import org.velreren.net.Request;
import org.velreren.net.dispatch.RetryPolicyManager;
import org.velreren.net.exception.HttpException;

/**
 * Use default config, do nothing.
 */
public class DefaultSendPolicy extends BaseSendPolicy {

    public DefaultSendPolicy(RetryPolicyManager policyManager) {
        // Zero attempts means the growTimeouts loop runs no iterations, so the timeouts stay
        // exactly as the manager configured them.
        super(policyManager,  0);
    }

    @Override
    public boolean isEligible(Request request) {
        return isFirstAttempt() && hasDefaultTimeouts();
    }

    @Override
    public void applyRequestConfig(Request request, okhttp3.Request.Builder requestBuilder) {
        request.log("default send policy, timeout = " + getConnectTimeout());
    }

    @Override
    public void applyClientConfig(Request request, OkHttpClient.Builder clientBuilder) {
    }

    @Override
    public boolean shouldRetry(Request request, HttpException e) {
        // Returns true for every exception, network-related or not.
        return true;
    }
}
