package com.iqiyi.mall.rainbow.ui.player;

/**
 * What an RBWPlayerView plays: a video by tv id (with its album id) or a plain address, its cover
 * image and the position (ms) to start from.
 */
public class PlayerParams {
    private String tvid;
    private String aid;
    private String playAddr;
    private String coverImage;
    private int playTime;

    public String getTvid() {
        return tvid;
    }

    public void setTvid(String tvid) {
        this.tvid = tvid;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getPlayAddr() {
        return playAddr;
    }

    public void setPlayAddr(String playAddr) {
        this.playAddr = playAddr;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }
}
