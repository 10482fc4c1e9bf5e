package org.velreren.android.pingback.contract.i;

import java.util.Map;

import org.velreren.android.pingback.contract.PingbackModel;

/**
 * Event pingback of the app: page, block, seat, type, result type and extra key/values.
 */
public class e_2 extends PingbackModel {
    public static e_2 i() {
        return new e_2();
    }

    public e_2 e(String rpage) {
        addParam("rpage", rpage);
        return this;
    }

    public e_2 b(String block) {
        addParam("block", block);
        return this;
    }

    public e_2 f(String rseat) {
        addParam("rseat", rseat);
        return this;
    }

    public e_2 c(String t) {
        addParam("t", t);
        return this;
    }

    public e_2 d(String rtype) {
        addParam("r_type", rtype);
        return this;
    }

    public e_2 a(Map<String, String> extras) {
        addParams(extras);
        return this;
    }
}
