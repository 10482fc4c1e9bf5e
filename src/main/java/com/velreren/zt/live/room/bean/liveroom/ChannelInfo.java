package com.velreren.zt.live.room.bean.liveroom;

public class ChannelInfo {
    private String studioId;
    private String partnerId;
    private String liveTrackId;
    private String coverUrl;
    private String displayName;
    private String status;
    private String curProgramName;
    private String cornerUrl;

    public String getStudioId() {
        return studioId;
    }

    public String getPartnerId() {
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

    public String getStatus() {
        return status;
    }

    public String getCurProgramName() {
        return curProgramName;
    }

    public String getCornerUrl() {
        return cornerUrl;
    }

}
