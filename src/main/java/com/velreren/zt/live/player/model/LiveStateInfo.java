package com.velreren.zt.live.player.model;

/**
 * The live state as the player last heard it: the episode state of the last live status message
 * (0 unknown, 1 not begun, 2 playing, 3 replaying, 4 all played).
 */
public class LiveStateInfo {
    private final int status;

    public LiveStateInfo(LiveStatus status) {
        this.status = status == null || status.getBody() == null ? 0 : status.getBody().getState();
    }

    public int getStatus() {
        return status;
    }

    public boolean isEnded() {
        return status == 4;
    }
}
