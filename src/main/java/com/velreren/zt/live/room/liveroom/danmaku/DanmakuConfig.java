package com.velreren.zt.live.room.liveroom.danmaku;

/** The viewer's danmaku settings, changed in the settings sheet and read by the danmaku layer. */
public class DanmakuConfig {

    /** Which setting changed (NID_DANMAKU_SETTING). */
    public enum TYPE_SETTING {
        TRANSPARENCY, FONT_SIZE, SPEED, AREA
    }

    /** Bullet opacity, 0.2 to 1. */
    public static float alpha = 1f;
    /** Text size of a bullet, in sp. */
    public static int fontSize = 16;
    /** Seconds a bullet takes to cross the screen. */
    public static int duration = 8;
    /** The share of the picture's height bullets may use, 0.25 to 1. */
    public static float area = 0.5f;
}
