/*
 * Lists the player's screen modes, each with an int value, plus checks for the layout of the
 * current mode.
 */
package com.velreren.zt.live.player;

public enum ScreenMode {
    UNKNOWN(0),
    // 竖直模式, 没有全屏的布局
    PORTRAIT(1),
    // 横向模式, 全屏布局
    LANDSCAPE(2),
    // 竖直全屏模式, 全屏布局
    PORTRAIT_FULL(3),
    PIP(4);

    private ScreenMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The field initializer runs before the constructor body, so each constant keeps the value
     * passed to it.
     */
    private int value = 0;

    public boolean isLandscape() {
        return this == LANDSCAPE;
    }

    public boolean isPortrait() {
        return this == PORTRAIT;
    }

    public boolean isPortraitFull() {
        return this == PORTRAIT_FULL;
    }

    /**
     * True only for LANDSCAPE and PORTRAIT_FULL; PIP, PORTRAIT and UNKNOWN give false.
     */
    public boolean isFullScreen() {
        return isLandscape() || isPortraitFull();
    }

    public boolean isPip() {
        return this == PIP;
    }
}
