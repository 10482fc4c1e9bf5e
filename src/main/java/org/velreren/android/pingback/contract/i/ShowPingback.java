/*
 * Show pingback built by chaining setters, where each one stores a single parameter under a fixed
 * key and returns this.
 */
package org.velreren.android.pingback.contract.i;

import org.velreren.android.pingback.contract.PingbackModel;

/**
 * Show (stay time) pingback of the app: page, request id and block.
 */
public class ShowPingback extends PingbackModel {
    public static ShowPingback obtain() {
        return new ShowPingback();
    }

    public ShowPingback setRpage(String rpage) {
        addParam("rpage", rpage);
        return this;
    }

    /**
     * Uses the same "request_id" key as CustomEventPingback.setRequestId.
     */
    public ShowPingback setRequestId(String requestId) {
        addParam("request_id", requestId);
        return this;
    }

    public ShowPingback setBlock(String block) {
        addParam("block", block);
        return this;
    }
}
