package com.velreren.zt.live.player.model;

/**
 * An event of the live stream, by type, with its raw data.
 */
public class LiveEvent {
    private final int type;
    private final String data;

    public LiveEvent(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
