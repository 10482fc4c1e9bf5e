package com.velreren.zt.live.player;

/**
 * Process-wide playback statistics: remembers the last network change the player saw.
 */
public class PlayerStats {
    private static final PlayerStats INSTANCE = new PlayerStats();

    private int network = -1;

    public static PlayerStats getInstance() {
        return INSTANCE;
    }

    public void onNetworkChanged(int oldNetwork, int newNetwork) {
        network = newNetwork;
    }

    public int getNetwork() {
        return network;
    }
}
