package org.velreren.android.pingback.contract.j;

import org.velreren.android.pingback.contract.PingbackModel;

/**
 * Page view pingback of the app (no parameters of its own).
 */
public class b_2 extends PingbackModel {
    public static b_2 i() {
        return new b_2();
    }
}
