package com.iqiyi.video.qyplayersdk.statistics.core.event;

/** The play information (VPlay) is being asked for. */
public class BeginRequestDetailEvent extends PlayerEvent {
    public BeginRequestDetailEvent() {
        super(100);
    }
}
