/*
 * Rewrites each request handed to intercept before it is sent. Platform auth headers and an id
 * header are added first. Security parameters are then appended to the URL when the request asked
 * for them. Finally, requests to three fixed http hosts are upgraded to https. The https switch
 * runs last, so it keeps any parameters already appended to the URL.
 */
package org.teldetix.video.adapter.sdk.request;

import android.content.Context;

import java.util.Map;

import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.SecurityParamsUtils;
import org.velreren.net.Request;
import org.velreren.net.RequestLog;
import org.velreren.net.dispatch.IHttpInterceptor;

public class RequestInterceptor implements IHttpInterceptor {
    private final Context context;

    public RequestInterceptor(Context context) {
        this.context = context;
    }

    private void addSecurityParams(Request<?> request){
        // Only requests built with autoAddNetSecurityParams get the extra URL parameters; the
        // adapter's buildRequest sets this when the player request asks for it.
        if(request.isAutoAddNetSecurityParams()){
            String addSecurityUrl = SecurityParamsUtils.appendSecurityParams(context,request.getUrl(),0);
            request.setUrl(addSecurityUrl);
        }
    }

    private void addPlatformHeaders(Request<?> request) {

        Map<String, String> platformHeaderMap = PlatformUtil.getAuthParams(context);
        // A null map from the platform helper adds no headers.
        if (platformHeaderMap != null) {
            for (Map.Entry<String, String> entry : platformHeaderMap.entrySet()) {
                request.addExtraHeader(entry.getKey(), entry.getValue());
            }
        }

    }

    private void noop(Request<?> request) {
    }

    private void switchToHttps(Request<?> request) {
        String url = request.getUrl();
        boolean shouldSwitch = url.startsWith("http://iface.provider.example")
                || url.startsWith("http://iface2.provider.example")
                || url.startsWith("http://cards.provider.example");
        if (shouldSwitch) {
            String httpsUrl = "https" + url.substring(4);
            request.setUrl(httpsUrl);
            if (RequestLog.debugEnabled) {
                RequestLog.print("switch url to https: " + request.getUrl());
            }

            request.addMarker("switch to https");

            // Besides the URL change, the request's https config is switched on for the rewritten
            // request.
            request.getHttpsConfig().setCompatible(true);
            request.getHttpsConfig().setEnabled(true);
        }

    }

    @Override
    public void intercept(Request<?> request) {

        if (RequestLog.debugEnabled) {
            RequestLog.print("http-->intercept execute.");
        }
        addPlatformHeaders(request);
        request.addExtraHeader("qyid", QyContext.getQiyiId(context));

        addSecurityParams(request);

        noop(request);

        switchToHttps(request);

    }
}
