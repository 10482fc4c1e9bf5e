package org.velreren.android.pingback.contract.j;

import org.velreren.android.pingback.contract.PingbackModel;

/**
 * Page view pingback of the app (no parameters of its own).
 */
public class PageViewPingback extends PingbackModel {
    public static PageViewPingback obtain() {
        return new PageViewPingback();
    }
}
