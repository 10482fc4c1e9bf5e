package com.iqiyi.video.qyplayersdk.statistics.core.event;

/** Statistics of a previous play not yet sent should go now. */
public class NotUploadedEvent extends PlayerEvent {
    public NotUploadedEvent() {
        super(2700);
    }
}
