package com.iqiyi.video.qyplayersdk.model;

/**
 * What is known about the video being played: its album, tv id and channel. The system core plays
 * addresses, so these come from the play data the app gave.
 */
public class PlayerInfo {
    private final String albumId;
    private final String tvId;
    private final int cid;

    public PlayerInfo() {
        this("", "", -1);
    }

    public PlayerInfo(String albumId, String tvId, int cid) {
        this.albumId = albumId;
        this.tvId = tvId;
        this.cid = cid;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getTvId() {
        return tvId;
    }

    public int getCid() {
        return cid;
    }
}
