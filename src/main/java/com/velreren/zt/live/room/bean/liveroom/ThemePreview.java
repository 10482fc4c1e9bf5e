package com.velreren.zt.live.room.bean.liveroom;

/** The theme being previewed for a room (themes/preview). */
public class ThemePreview {
    private AppTheme theme;

    public AppTheme getTheme() {
        return theme;
    }

}
