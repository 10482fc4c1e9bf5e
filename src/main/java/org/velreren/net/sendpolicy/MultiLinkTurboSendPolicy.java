/*
 * Retry policy that moves a request onto a multi-link network after a network error. shouldRetry
 * checks the error and, on API 21 or newer with an available link manager, refreshes links and
 * requires the active network to be available; applyClientConfig then fetches the manager's
 * multi-link network and connects it, or logs and leaves the client unchanged. It is never
 * eligible and tags the status with policy code 13.
 */
package org.velreren.net.sendpolicy;

import android.os.Build;

import okhttp3.OkHttpClient;

import org.velreren.net.NetworkConfig;
import org.velreren.net.Request;
import org.velreren.net.dispatch.RetryPolicyManager;
import org.velreren.net.exception.HttpException;
import org.velreren.net.multilink.MultiLinkNetwork;
import org.velreren.net.toolbox.NetworkUtils;

/**
 * Multilink send policy.
 */
public class MultiLinkTurboSendPolicy extends BaseSendPolicy {


    public MultiLinkTurboSendPolicy(RetryPolicyManager policyManager, int attempts) {
        super(policyManager,  attempts);
    }

    private boolean isMultiLinkAvailable(){
        // Before API 21 this returns false, so shouldRetry is false on those devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        // Both a missing link manager and one reporting unavailable end the check before
        // refreshLinks runs.
        if (NetworkConfig.getLinkManager() == null || !NetworkConfig.getLinkManager().isAvailable()) {
            return false;
        }
        // The result is the availability of NetworkConfig's active network as seen after this
        // refresh.
        NetworkConfig.refreshLinks();
        return NetworkConfig.getActiveNetwork().isAvailable();
    }

    @Override
    public boolean isEligible(Request request) {
        return false;
    }

    @Override
    public void applyRequestConfig(Request request, okhttp3.Request.Builder requestBuilder) {
        request.getStatus().setPolicy(13);
    }


    @Override
    public void applyClientConfig(Request request, OkHttpClient.Builder clientBuilder) {
        // Same API 21 guard as isMultiLinkAvailable; on older devices the client builder is left
        // as is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        MultiLinkNetwork multiLinkNetwork = NetworkConfig.getLinkManager().getMultiLinkNetwork();
        if (multiLinkNetwork == null) {
            request.log("no multiLinkNetwork, retry with default.");
        }else{
            multiLinkNetwork.connect();
        }
    }

    @Override
    public boolean shouldRetry(Request request, HttpException e) {
        //如果HTTP超时，跳转到多连接发送
        boolean needRetry = NetworkUtils.isNetworkError(e.getCause()) && isMultiLinkAvailable();
        // Because of the && short-circuit, isMultiLinkAvailable and its link refresh run only for
        // network errors; the multi-link network fetched here is not stored.
        if (needRetry) {
            NetworkConfig.getLinkManager().getMultiLinkNetwork();
        }
        return needRetry;
    }
}
