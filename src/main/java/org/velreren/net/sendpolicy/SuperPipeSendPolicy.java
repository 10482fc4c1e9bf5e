/*
 * First-attempt policy that rewrites the request url through SuperPipeManager, choosing https or
 * http from the configured scheme or else from the url itself. When a resolved url comes back it
 * replaces the builder url and the status policy becomes 9 plus the resolved index; otherwise the
 * request goes out unchanged. It retries on network errors and on server errors thrown directly or
 * as the cause.
 */
package org.velreren.net.sendpolicy;

import okhttp3.OkHttpClient;

import org.velreren.net.Request;
import org.velreren.net.dispatch.RetryPolicyManager;
import org.velreren.net.dispatch.SuperPipeManager;
import org.velreren.net.exception.HttpException;
import org.velreren.net.exception.ServerErrorException;
import org.velreren.net.toolbox.NetworkUtils;

/**
 * SuperPipe web sending policy.
 */
public class SuperPipeSendPolicy extends BaseSendPolicy {

    private String scheme = "";


    public SuperPipeSendPolicy(RetryPolicyManager policyManager, String scheme) {
        // Zero attempts keeps the base timeouts unscaled.
        super(policyManager, 0);
        this.scheme = scheme;
    }

    @Override
    public boolean isEligible(Request request) {
        return isFirstAttempt() && hasDefaultTimeouts();
    }

    @Override
    public void applyRequestConfig(Request request, okhttp3.Request.Builder builder) {
        request.log("schedule system send policy");
        boolean isHttps = true;
        String url = request.getUrl();
        if ("https".equals(scheme)) {
            isHttps = true;
        } else if ("http".equals(scheme)) {
            isHttps = false;
        } else if (url.startsWith("https://")) {
            isHttps = true;
        } else {
            isHttps = false;
        }

        // A null result leaves both the builder url and the status policy code as they were.
        SuperPipeManager.ResolvedUrl resolvedUrl = SuperPipeManager.resolveUrl(url, isHttps);
        if (resolvedUrl != null) {
            builder.url(resolvedUrl.getUrl());
            // For example, resolved index 2 gives policy code 11.
            request.getStatus().setPolicy(resolvedUrl.getIndex() + 9);
        }
    }

    @Override
    public boolean shouldRetry(Request request, HttpException e) {
        return NetworkUtils.isNetworkError(e.getCause())
                || e instanceof ServerErrorException
                || e.getCause() instanceof ServerErrorException;
    }

    @Override
    public void applyClientConfig(Request request, OkHttpClient.Builder clientBuilder) {
    }
}
