package com.velreren.zt.live.player.model;

/**
 * The live state as the player last heard it: the status code and its message.
 */
public class LiveStateInfo {
    private final LiveStatus status;

    public LiveStateInfo(LiveStatus status) {
        this.status = status;
    }

    public LiveStatus getStatus() {
        return status;
    }
}
