package com.iqiyi.video.qyplayersdk.player.data.model;

/**
 * Filled only by the native core, which this build does not have.
 */
public class MovieJsonEntity {
    /** The cloud-ticket count of the video; -1 when it has none. */
    private int cloudTicket = -1;

    public int getCloudTicket() {
        return cloudTicket;
    }
}
