/*
 * Builds a long of screen flags: presets and setters change bits of one field, and build or toLong
 * hands the result on. The static hasFlag tests a long held elsewhere, such as the play flags
 * QYLivePlayer checks for TIME_SHIFT before seeking.
 */
package com.velreren.zt.live.player.flags;

/**
 * Bit flags of one player screen: which bars and features it shows, whether it plays live or
 * time-shifted, and whether its orientation is locked.
 */
public class PlayerFlags {
    public static final long TOP_BAR = 1L;
    public static final long BOTTOM_BAR = 1L << 1;
    public static final long GESTURE = 1L << 2;
    public static final long ORIENTATION_LOCKED = 1L << 3;
    public static final long DANMAKU = 1L << 4;
    public static final long SETTINGS = 1L << 5;
    public static final long CLOSE = 1L << 6;
    public static final long LIVE_MODE = 1L << 7;
    public static final long TIME_SHIFT = 1L << 8;
    /** Portrait full: an empty page before the controls page. */
    public static final long FLAG_ENABLED = 1L << 62;

    private long flags;

    public PlayerFlags() {
    }

    public PlayerFlags(long flags) {
        this.flags = flags;
    }

    public static boolean hasFlag(long flags, long flag) {
        return FlagUtils.hasFlag(flags, flag);
    }

    /**
     * Presets only add bits and never clear any, so they can be chained; starting from zero, this
     * one gives 1+2+4+16+32+128 = 183.
     */
    public PlayerFlags presetFullPlay() {
        flags |= TOP_BAR | BOTTOM_BAR | GESTURE | DANMAKU | SETTINGS | LIVE_MODE;
        return this;
    }

    public PlayerFlags presetBackPlay() {
        flags |= LIVE_MODE;
        return this;
    }

    /**
     * Starting from zero: CLOSE 64 plus LIVE_MODE 128 gives 192.
     */
    public PlayerFlags presetPopup() {
        flags |= CLOSE | LIVE_MODE;
        return this;
    }

    public void setTopBarEnabled(boolean enabled) {
        set(TOP_BAR, enabled);
    }

    public void setBottomBarEnabled(boolean enabled) {
        set(BOTTOM_BAR, enabled);
    }

    public void setGestureEnabled(boolean enabled) {
        set(GESTURE, enabled);
    }

    public void setDanmakuEnabled(boolean enabled) {
        set(DANMAKU, enabled);
    }

    public void setSettingsEnabled(boolean enabled) {
        set(SETTINGS, enabled);
    }

    public void setCloseEnabled(boolean enabled) {
        set(CLOSE, enabled);
    }

    public void setLiveMode(boolean live) {
        set(LIVE_MODE, live);
    }

    public void setTimeShift(boolean timeShift) {
        set(TIME_SHIFT, timeShift);
    }

    public void setOrientationLocked(boolean locked) {
        set(ORIENTATION_LOCKED, locked);
    }

    public void setFlagEnabled(boolean enabled) {
        set(FLAG_ENABLED, enabled);
    }

    public long build() {
        return flags;
    }

    public long toLong() {
        return flags;
    }

    private void set(long flag, boolean on) {
        // On sets the bit with OR; off clears it by ANDing with its complement and leaves every
        // other bit as it was. Example: 192 with CLOSE turned off gives 128.
        flags = on ? flags | flag : flags & ~flag;
    }
}
