package org.velreren.android.pingback.contract.j;

import org.velreren.android.pingback.contract.PingbackModel;

/**
 * Platform pingback of the app: the platform name.
 */
public class d_2 extends PingbackModel {
    public static d_2 i() {
        return new d_2();
    }

    public d_2 b(String platform) {
        addParam("platform", platform);
        return this;
    }
}
