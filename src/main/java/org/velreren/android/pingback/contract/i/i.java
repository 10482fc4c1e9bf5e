package org.velreren.android.pingback.contract.i;

import org.velreren.android.pingback.contract.PingbackModel;

/**
 * Show (stay time) pingback of the app: page, request id and block.
 */
public class i extends PingbackModel {
    public static i i() {
        return new i();
    }

    public i c(String rpage) {
        addParam("rpage", rpage);
        return this;
    }

    public i b(String requestId) {
        addParam("request_id", requestId);
        return this;
    }

    public i d(String block) {
        addParam("block", block);
        return this;
    }
}
