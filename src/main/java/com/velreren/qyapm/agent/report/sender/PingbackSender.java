package com.velreren.qyapm.agent.report.sender;

import android.net.Uri;

import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

import java.util.Map;

import app.log.AppLog;

/**
 * Sends one performance (APM) pingback: its fields (URL-encoded), labelled ("ct") and typed ("t"),
 * as a GET to the collector's address (the request layer sends it to the configured server).
 */
public class PingbackSender {
    private static final PingbackSender INSTANCE = new PingbackSender();

    public static PingbackSender getInstance() {
        return INSTANCE;
    }

    public void send(Map<String, Object> fields, String url, String label, String type) {
        Request.Builder<String> builder = new Request.Builder<String>().url(url).disableAutoAddParams();
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            builder.addParam(e.getKey(), e.getValue() == null ? "" : Uri.encode(String.valueOf(e.getValue())));
        }
        builder.addParam("ct", label);
        builder.addParam("t", type);
        builder.method(Request.Method.GET);
        builder.callbackOnWorkThread();
        builder.build(String.class).sendRequest(new IHttpCallback<String>() {
            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onErrorResponse(HttpException exception) {
                AppLog.warn("ApmPingbackSender", "send failed: ", exception);
            }
        });
    }
}
