package com.iqiyi.video.qyplayersdk.player.data.model;

import org.teldetix.video.mode.PlayerRate;

import java.util.ArrayList;
import java.util.List;

/**
 * The rates a stream offers and the one playing.
 */
public class BitRateInfo {
    private final PlayerRate currentBitRate;
    private final List<PlayerRate> allBitRates;

    public BitRateInfo(PlayerRate currentBitRate, List<PlayerRate> allBitRates) {
        this.currentBitRate = currentBitRate;
        this.allBitRates = allBitRates == null ? new ArrayList<PlayerRate>() : allBitRates;
    }

    public PlayerRate getCurrentBitRate() {
        return currentBitRate;
    }

    public List<PlayerRate> getAllBitRates() {
        return allBitRates;
    }
}
