/*
 * Public fans icon and level values.
 */
package com.velreren.zt.live.room.bean.liveroom.initialattach;

public class FansInfo {
    public String fansIcon;
    public int level;

}
