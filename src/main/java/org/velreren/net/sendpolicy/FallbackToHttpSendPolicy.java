package org.velreren.net.sendpolicy;

import okhttp3.OkHttpClient;

import org.velreren.net.Request;
import org.velreren.net.dispatch.RetryPolicyManager;
import org.velreren.net.exception.HttpException;
import org.velreren.net.toolbox.NetworkUtils;

/**
 * When https failed, try http once then.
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
        request.log("fallback to http retry");
        requestBuilder.url("http" + request.getUrl().substring(5));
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
