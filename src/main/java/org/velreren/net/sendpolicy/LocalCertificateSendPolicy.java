/*
 * Retry policy for TLS failures: an SSLException cause allows a retry, and for that retry the
 * socket factory and trust manager held in OkHttpStack are installed on the client builder. It is
 * never eligible, logs, and tags the status with policy code 1.
 */
package org.velreren.net.sendpolicy;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;

import org.velreren.net.Request;
import org.velreren.net.dispatch.RetryPolicyManager;
import org.velreren.net.exception.HttpException;
import org.velreren.net.okhttp.OkHttpStack;

/**
 * After an SSL error, retry with the local SSL socket factory.
 */
public class LocalCertificateSendPolicy extends BaseSendPolicy {

    public LocalCertificateSendPolicy(RetryPolicyManager policyManager, int attempts) {
        super(policyManager,  attempts);
    }

    @Override
    public boolean isEligible(Request request) {
        return false;
    }

    @Override
    public void applyRequestConfig(Request request, okhttp3.Request.Builder requestBuilder) {
        request.log("local certificate send policy");
        request.getStatus().setPolicy(1);
    }


    @Override
    public void applyClientConfig(Request request, OkHttpClient.Builder clientBuilder) {
        // Initialises the shared SSL objects on first use; if the factory is still null after
        // initSsl, the builder keeps its default SSL setup.
        if (OkHttpStack.sslSocketFactory == null) {
            OkHttpStack.initSsl();
        }
        SSLSocketFactory sslSocketFactory = OkHttpStack.sslSocketFactory;
        if (sslSocketFactory != null) {
            clientBuilder.sslSocketFactory(sslSocketFactory, OkHttpStack.trustManager);
        }
    }

    @Override
    public boolean shouldRetry(Request request, HttpException e) {
        // Only a direct SSLException cause, or a subclass of it, counts; an SSLException nested
        // deeper in the cause chain gives false.
        return e.getCause() instanceof SSLException;
    }
}
