/*
 * Retry policy used after a gateway send: it switches compressed GET off on the request, sets its
 * own retry count to one, and tags the status with policy code 16. It is never eligible, and
 * allows a retry whenever the request permits the gateway and keep-alive is enabled, whatever the
 * exception.
 */
package org.velreren.net.sendpolicy;

import okhttp3.OkHttpClient;

import org.velreren.net.Request;
import org.velreren.net.RequestLog;
import org.velreren.net.dispatch.RetryPolicyManager;
import org.velreren.net.exception.HttpException;
import org.velreren.net.okhttp.KeepAliveConfig;

/**
 * If send via gateway failed, retry without compressed get.
 */
public class GatewayFallbackSendPolicy extends BaseSendPolicy {

    public GatewayFallbackSendPolicy(RetryPolicyManager policyManager, int attempts) {
        super(policyManager, attempts);
    }

    @Override
    public boolean isEligible(Request request) {
        return false;
    }

    @Override
    public void applyClientConfig(Request request, OkHttpClient.Builder clientBuilder) {
        request.setCompGet(false);
        // From here on isFirstAttempt returns false for this instance.
        setRetryCount(1);
    }

    @Override
    public void applyRequestConfig(Request request, okhttp3.Request.Builder requestBuilder) {
        if (RequestLog.isDebug) {
            request.log("Gateway fallback send policy. compget = " + request.isCompGet() + ", timeout = " + getConnectTimeout());
        }
        request.getStatus().setPolicy(16);
    }

    @Override
    public boolean shouldRetry(Request request, HttpException e) {
        return request.isGatewayAllowed() && KeepAliveConfig.keepAliveEnabled;
    }
}
