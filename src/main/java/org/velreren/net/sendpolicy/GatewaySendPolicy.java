/*
 * First-attempt policy that routes a request through the gateway url built by KeepAliveConfig,
 * tags the status with policy code 15, and marks compressed GETs with a header. It may retry only
 * while keep-alive is enabled and the request permits the gateway; the exception itself is not
 * examined. Its registry tracker is the threshold variant, so fail rates under 0.3 read as zero.
 */
package org.velreren.net.sendpolicy;

import okhttp3.OkHttpClient;

import org.velreren.net.Request;
import org.velreren.net.RequestLog;
import org.velreren.net.dispatch.RetryPolicyManager;
import org.velreren.net.exception.HttpException;
import org.velreren.net.okhttp.KeepAliveConfig;

/**
 * Sends the request to the gateway url.
 */
public class GatewaySendPolicy extends BaseSendPolicy {

    public GatewaySendPolicy(RetryPolicyManager policyManager, int attempts) {
        super(policyManager, attempts);
    }

    @Override
    public boolean isEligible(Request request) {
        return isFirstAttempt() && hasDefaultTimeouts();
    }

    @Override
    public void applyClientConfig(Request request, OkHttpClient.Builder clientBuilder) {
    }

    @Override
    public void applyRequestConfig(Request request, okhttp3.Request.Builder requestBuilder) {
        requestBuilder.url(KeepAliveConfig.buildUrl(request));
        // A zero or negative gateway timeout leaves the request's own timeout untouched.
        if (KeepAliveConfig.gatewayTimeout > 0) {
            request.setGatewayTimeout(KeepAliveConfig.gatewayTimeout);
        }
        if (RequestLog.isDebug) {
            request.log("Gateway send policy, compget = " + request.isCompGet() + ", timeout = " + getConnectTimeout());
        }
        // The comp_get header goes only on GET requests whose compressed-get flag is still set;
        // GatewayFallbackSendPolicy clears that flag.
        if (request.getMethod().equals(Request.Method.GET) && request.isCompGet()) {
            requestBuilder.addHeader("comp_get", "1");
        }
        request.getStatus().setPolicy(15);
    }

    @Override
    public boolean shouldRetry(Request request, HttpException e) {
        return KeepAliveConfig.keepAliveEnabled && request.isGatewayAllowed();
    }
}
