/*
 * Event with action 130 that keeps the real play address string as given and returns it unchanged.
 */
package com.iqiyi.video.qyplayersdk.statistics.core.event;

/** The real play address came. */
public class RealAddressEvent extends PlayerEvent {
    private final String realUrl;

    public RealAddressEvent(String realUrl) {
        super(130);
        this.realUrl = realUrl;
    }

    public String getRealUrl() {
        return realUrl;
    }
}
