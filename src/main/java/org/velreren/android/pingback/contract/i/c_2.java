package org.velreren.android.pingback.contract.i;

import org.velreren.android.pingback.contract.PingbackModel;

/**
 * Click pingback of the app: page, block, type and free key/values.
 */
public class c_2 extends PingbackModel {
    public static c_2 i() {
        return new c_2();
    }

    public c_2 d(String rpage) {
        addParam("rpage", rpage);
        return this;
    }

    public c_2 b(String block) {
        addParam("block", block);
        return this;
    }

    public c_2 c(String t) {
        addParam("t", t);
        return this;
    }

    public c_2 a(String key, String value) {
        addParam(key, value);
        return this;
    }
}
