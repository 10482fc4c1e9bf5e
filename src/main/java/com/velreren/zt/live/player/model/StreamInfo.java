package com.velreren.zt.live.player.model;

/**
 * The stream the player is playing: its address and rate.
 */
public class StreamInfo {
    private final String address;
    private final int rate;

    public StreamInfo(String address, int rate) {
        this.address = address;
        this.rate = rate;
    }

    public String getAddress() {
        return address;
    }

    public int getRate() {
        return rate;
    }
}
