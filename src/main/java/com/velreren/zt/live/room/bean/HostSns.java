package com.velreren.zt.live.room.bean;

public class HostSns {
    public Object bizParams;
    public boolean followed;
    public String fansNum;
    public String likeCount;

}
