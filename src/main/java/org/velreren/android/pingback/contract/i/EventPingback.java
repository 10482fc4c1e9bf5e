/*
 * Event pingback built by chaining setters, where each one stores a single parameter under a fixed
 * key (or, for setExtras, a map of them) and returns this.
 */
package org.velreren.android.pingback.contract.i;

import java.util.Map;

import org.velreren.android.pingback.contract.PingbackModel;

/**
 * Event pingback of the app: page, block, seat, type, result type and extra key/values.
 */
public class EventPingback extends PingbackModel {
    public static EventPingback obtain() {
        return new EventPingback();
    }

    public EventPingback setRpage(String rpage) {
        addParam("rpage", rpage);
        return this;
    }

    public EventPingback setBlock(String block) {
        addParam("block", block);
        return this;
    }

    public EventPingback setRseat(String rseat) {
        addParam("rseat", rseat);
        return this;
    }

    /**
     * Overrides PingbackModel.setType with the same "t" key but returns EventPingback, so chained
     * calls keep this type.
     */
    public EventPingback setType(String t) {
        addParam("t", t);
        return this;
    }

    /**
     * Stores the result type under "r_type", the only key in this class with an underscore.
     */
    public EventPingback setRType(String rtype) {
        addParam("r_type", rtype);
        return this;
    }

    public EventPingback setExtras(Map<String, String> extras) {
        addParams(extras);
        return this;
    }
}
