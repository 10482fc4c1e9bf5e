/*
 * ChannelInfo describes one channel or studio as the server sends it: its ids, track id, cover and
 * corner image URLs, display name, status and current program name. It only has getters, so an
 * instance keeps the values parsed from the reply. The int status is passed on unchanged.
 */
package com.velreren.zt.live.room.bean.liveroom;

public class ChannelInfo {
    private long studioId;
    private long partnerId;
    private String liveTrackId;
    private String coverUrl;
    private String displayName;
    private int status;
    private String curProgramName;
    private String cornerUrl;

    public long getStudioId() {
        return studioId;
    }

    public long getPartnerId() {
        return partnerId;
    }

    public String getLiveTrackId() {
        return liveTrackId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getStatus() {
        return status;
    }

    public String getCurProgramName() {
        return curProgramName;
    }

    public String getCornerUrl() {
        return cornerUrl;
    }

}
