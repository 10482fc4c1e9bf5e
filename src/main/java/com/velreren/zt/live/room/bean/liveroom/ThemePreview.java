package com.velreren.zt.live.room.bean.liveroom;

public class ThemePreview {
    private String theme;

    public String getTheme() {
        return theme;
    }

}
