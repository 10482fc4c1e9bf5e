package com.iqiyi.video.qyplayersdk.statistics.core.event;

/** The player plays (videoType 1-4: pre-roll, mid-roll, film, post-roll). */
public class PlayingEvent extends PlayerEvent {
    private final int videoType;
    private final int decodeType;

    public PlayingEvent(int videoType, int decodeType) {
        super(500);
        this.videoType = videoType;
        this.decodeType = decodeType;
    }
}
