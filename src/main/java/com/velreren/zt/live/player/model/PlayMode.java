/*
 * Holds the player's VR and gyroscope on/off flags, which start false and are set by callers; only
 * the gyro flag can be read back, and isAudioOnly always answers false.
 */
package com.velreren.zt.live.player.model;

/**
 * 对于播放模式的封装
 */

public class PlayMode {
    public enum Mode{
        VR, GYRO, DOLBY;

    }

    private boolean vrEnabled = false;
    private boolean gyroEnabled = false;
    private boolean dolbyEnabled = false;

    public void setVrEnabled(boolean vrEnabled) {
        this.vrEnabled = vrEnabled;
    }

    public void setGyroEnabled(boolean gyroEnabled) {
        this.gyroEnabled = gyroEnabled;
    }

    /** Whether only the sound plays: no mode here plays sound alone. */
    public boolean isAudioOnly() {
        return false;
    }

    public boolean isGyroEnabled() {
        return gyroEnabled;
    }
}
