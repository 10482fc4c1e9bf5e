package org.velreren.android.pingback.contract.i;

import java.util.Map;

import org.velreren.android.pingback.contract.PingbackModel;

/**
 * Custom event pingback of the app: event name, request id and extra key/values.
 */
public class g extends PingbackModel {
    public static g i() {
        return new g();
    }

    public g c(String event) {
        addParam("ct", event);
        return this;
    }

    public g b(String requestId) {
        addParam("request_id", requestId);
        return this;
    }

    public g a(Map<String, String> extras) {
        addParams(extras);
        return this;
    }
}
