/*
 * Custom event pingback built by chaining setters that store parameters and return this.
 */
package org.velreren.android.pingback.contract.i;

import java.util.Map;

import org.velreren.android.pingback.contract.PingbackModel;

/**
 * Custom event pingback of the app: event name, request id and extra key/values.
 */
public class CustomEventPingback extends PingbackModel {
    public static CustomEventPingback obtain() {
        return new CustomEventPingback();
    }

    /**
     * The event name is stored under "ct", the same key that PingbackModel.setLabel uses.
     */
    public CustomEventPingback setEvent(String event) {
        addParam("ct", event);
        return this;
    }

    public CustomEventPingback setRequestId(String requestId) {
        addParam("request_id", requestId);
        return this;
    }

    /**
     * Hands the whole map to addParams in one call.
     */
    public CustomEventPingback setExtras(Map<String, String> extras) {
        addParams(extras);
        return this;
    }
}
