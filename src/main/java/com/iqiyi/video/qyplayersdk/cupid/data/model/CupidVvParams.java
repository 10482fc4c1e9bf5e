package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * What the ad engine is told of a play to open its ad page (vv): the video, whether it is the next
 * one (preloaded), the vv of the play before, the saved position and whether to ignore it.
 */
public class CupidVvParams {
    private final String albumId;
    private final String tvId;
    private final boolean next;
    private final int currentVvId;
    private final long lastPosition;
    private boolean ignoreFetchLastTimeSave;

    public CupidVvParams(String albumId, String tvId, boolean next, int currentVvId, long lastPosition) {
        this.albumId = albumId;
        this.tvId = tvId;
        this.next = next;
        this.currentVvId = currentVvId;
        this.lastPosition = lastPosition;
    }

    public String getTvId() {
        return tvId;
    }

    public void setIgnoreFetchLastTimeSave(boolean ignore) {
        this.ignoreFetchLastTimeSave = ignore;
    }

    @Override
    public String toString() {
        return "CupidVvParams{albumId=" + albumId + ", tvId=" + tvId + ", next=" + next + ", currentVvId=" + currentVvId
                + ", lastPosition=" + lastPosition + ", ignoreFetchLastTimeSave=" + ignoreFetchLastTimeSave + "}";
    }
}
