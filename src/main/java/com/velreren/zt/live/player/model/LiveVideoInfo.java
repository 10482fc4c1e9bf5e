package com.velreren.zt.live.player.model;

/**
 * What the player knows of the video it plays.
 */
public class LiveVideoInfo {
    private String videoId;
    private boolean live = true;
    private boolean dolbyEnabled;

    /** The album id the pay services know the video by: a live program's is its live id. */
    public String getAid() {
        return videoId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public boolean isDolbyEnabled() {
        return dolbyEnabled;
    }

    public void setDolbyEnabled(boolean dolbyEnabled) {
        this.dolbyEnabled = dolbyEnabled;
    }
}
