package com.velreren.zt.live.room.bean.liveroom;

public class RoomConfig {
    public String praise;
    public String achievementTaskData;
    public String preDownloadData;

}
