/*
 * Retry policy that relies on the inherited constructor to scale connect, read and write timeouts
 * by (1 + growth) once per attempt, and otherwise only logs and tags the request status with
 * policy code 3. It retries only when the failure cause is a network error.
 */
package org.velreren.net.sendpolicy;

import okhttp3.OkHttpClient;

import org.velreren.net.Request;
import org.velreren.net.dispatch.RetryPolicyManager;
import org.velreren.net.exception.HttpException;
import org.velreren.net.toolbox.NetworkUtils;

/**
 * Retry with grown timeouts after a network error.
 */
public class ChangeTimeoutSendPolicy extends BaseSendPolicy {

    public ChangeTimeoutSendPolicy(RetryPolicyManager policyManager, int attempts) {
        // With a 10000 ms default, growth 0.5 and attempts 2, growTimeouts yields 15000 and then
        // 22500 ms.
        super(policyManager, attempts);
    }

    @Override
    public boolean isEligible(Request request) {
        return hasDefaultTimeouts() && isFirstAttempt();
    }

    @Override
    public void applyRequestConfig(Request request, okhttp3.Request.Builder requestBuilder) {
        request.log("change timeout send policy, timeout = " + getConnectTimeout());
        request.getStatus().setPolicy(3);
    }


    @Override
    public void applyClientConfig(Request request, OkHttpClient.Builder clientBuilder) {

    }

    @Override
    public boolean shouldRetry(Request request, HttpException e) {
        return NetworkUtils.isNetworkError(e.getCause());
    }
}
