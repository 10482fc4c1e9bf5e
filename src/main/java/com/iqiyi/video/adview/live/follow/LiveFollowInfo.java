package com.iqiyi.video.adview.live.follow;

/** Whom a live ad's follow or subscribe request is for: the ad, its live room, programme and host. */
public class LiveFollowInfo {
    public int adId;
    public String liveRoomQipuId;
    public String liveProgramQipuId;
    public String liveAnchorId;
}
