/*
 * Public fields for an end page and two page times.
 */
package com.velreren.zt.live.room.bean.liveroom;

public class ShowStyleInfo {
    public String playEndPage;
    public long playEndPageTime;
    public long playPrePageTime;

}
