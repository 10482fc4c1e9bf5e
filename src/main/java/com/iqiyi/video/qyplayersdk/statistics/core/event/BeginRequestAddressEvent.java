package com.iqiyi.video.qyplayersdk.statistics.core.event;

/** The play address is being asked for. */
public class BeginRequestAddressEvent extends PlayerEvent {
    public BeginRequestAddressEvent() {
        super(110);
    }
}
