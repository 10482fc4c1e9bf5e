package com.iqiyi.video.qyplayersdk.player.data.model;

/**
 * Filled by the native core, which this build does not have, or, for a live stream, from its stream
 * server's answer.
 */
public class MovieJsonEntity {
    /** The cloud-ticket count of the video; -1 when it has none. */
    private int cloudTicket = -1;

    public MovieJsonEntity(int cloudTicket) {
        this.cloudTicket = cloudTicket;
    }

    public int getCloudTicket() {
        return cloudTicket;
    }
}
