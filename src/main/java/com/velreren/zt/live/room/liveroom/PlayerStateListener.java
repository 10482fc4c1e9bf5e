package com.velreren.zt.live.room.liveroom;

/**
 * Callback for a player state change, carrying an error type and a floating-window flag.
 */
public interface PlayerStateListener {

    void onStateChanged(boolean floatWindow, int state, int errorType);
}
