package org.velreren.android.pingback.contract;

import org.velreren.android.pingback.Pingback;

/**
 * A typed pingback: type ("t") and label ("ct") plus its own parameters, sent to the default URL.
 */
public class PingbackModel extends Pingback {
    public static PingbackModel obtain() {
        return new PingbackModel();
    }

    public PingbackModel setType(String type) {
        addParam("t", type);
        return this;
    }

    public PingbackModel setLabel(String label) {
        addParam("ct", label);
        return this;
    }
}
