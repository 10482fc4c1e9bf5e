package com.iqiyi.video.qyplayersdk.player.state;

/**
 * One state of a player view. The types run in playback order: 1 idle, 3 preparing, 4 prepared,
 * 5 buffering, 6 playing, 7 paused, 8 stopped, 9 error.
 */
public class BaseState {
    public static final int IDLE = 1;
    public static final int PREPARING = 3;
    public static final int PREPARED = 4;
    public static final int BUFFER = 5;
    public static final int PLAYING = 6;
    public static final int PAUSE = 7;
    public static final int STOPPED = 8;
    public static final int ERROR = 9;

    private final int stateType;

    public BaseState(int stateType) {
        this.stateType = stateType;
    }

    public int getStateType() {
        return stateType;
    }

    /** Not prepared yet: idle or preparing. */
    public boolean isBeforePrepared() {
        return stateType < PREPARED;
    }

    /** The core loaded the next video ahead (preload); the system core preloads none. */
    public boolean isOnPreloadSuccess() {
        return false;
    }

    public boolean isOnOrAfterPrepared() {
        return stateType >= PREPARED;
    }

    public boolean isOnIdle() {
        return stateType == IDLE;
    }

    public boolean isOnPrepared() {
        return stateType == PREPARED;
    }

    public boolean isOnBuffer() {
        return stateType == BUFFER;
    }

    public boolean isOnPlaying() {
        return stateType == PLAYING;
    }

    public boolean isOnPaused() {
        return stateType == PAUSE;
    }

    public boolean isOnStopped() {
        return stateType == STOPPED;
    }

    public boolean isOnOrAfterPlaying() {
        return stateType >= PLAYING;
    }

    public boolean isBeforeStopped() {
        return stateType < STOPPED;
    }

    public boolean isOnOrAfterStopped() {
        return stateType >= STOPPED;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{stateType=" + stateType + "}";
    }
}
