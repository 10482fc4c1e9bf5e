/*
 * DanmakuColorInfo is one danmaku colour option, with a plain colour string and gradient stops.
 */
package com.velreren.zt.live.room.bean.liveroom;

import com.google.gson.annotations.SerializedName;

public class DanmakuColorInfo {
    private int[] gradientColors;
    private boolean enabled;
    /**
     * default is a Java keyword, so the JSON key default is mapped onto isDefault.
     */
    @SerializedName("default")
    private boolean isDefault;
    private String dmId;
    private String color;

    public int[] getGradientColors() {
        return gradientColors;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public String getDmId() {
        return dmId;
    }

    public String getColor() {
        return color;
    }

}
