package com.velreren.zt.live.room.bean.liveroom;

public class ViewMoreGroup {
    public String groupdetaillist;
    public boolean hasmore;
    public String groupname;
    public int displaymode;
    public String grouptype;
    public String groupid;

}
