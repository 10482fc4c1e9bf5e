/*
 * Click pingback built by chaining setters, where each setter stores one parameter under its key
 * and returns this.
 */
package org.velreren.android.pingback.contract.i;

import org.velreren.android.pingback.contract.PingbackModel;

/**
 * Click pingback of the app: page, block, type and free key/values.
 */
public class ClickPingback extends PingbackModel {
    public static ClickPingback obtain() {
        return new ClickPingback();
    }

    public ClickPingback setRpage(String rpage) {
        addParam("rpage", rpage);
        return this;
    }

    public ClickPingback setBlock(String block) {
        addParam("block", block);
        return this;
    }

    /**
     * Overrides PingbackModel.setType with the same "t" key but returns ClickPingback, so a chain
     * of calls keeps this type.
     */
    public ClickPingback setType(String t) {
        addParam("t", t);
        return this;
    }

    public ClickPingback setParam(String key, String value) {
        addParam(key, value);
        return this;
    }
}
