package com.iqiyi.video.qyplayersdk.statistics.core.event;

/** A seek began (true) or completed (false). */
public class SeekEvent extends PlayerEvent {
    private final boolean begin;

    public SeekEvent(boolean begin) {
        super(1000);
        this.begin = begin;
    }
}
