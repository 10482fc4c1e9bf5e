/*
 * Keeps the stream's current rate and its rate list, both fixed at construction; a null list
 * becomes an empty one, so getAllBitRates never returns null. The live Dolby fields are optional
 * extras set after construction; until they are set, getLiveDolbyRates returns null and
 * isSupportDolbyForLive returns false.
 */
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
    private List<PlayerRate> liveDolbyRates;
    private boolean supportDolbyForLive;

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

    /** A live stream's rates that carry Dolby sound. */
    public List<PlayerRate> getLiveDolbyRates() {
        return liveDolbyRates;
    }

    public BitRateInfo setLiveDolbyRates(List<PlayerRate> liveDolbyRates) {
        this.liveDolbyRates = liveDolbyRates;
        // Returning this lets the setters chain, as in new BitRateInfo(rate,
        // list).setLiveDolbyRates(dolby).setSupportDolbyForLive(true).
        return this;
    }

    public boolean isSupportDolbyForLive() {
        return supportDolbyForLive;
    }

    public BitRateInfo setSupportDolbyForLive(boolean supportDolbyForLive) {
        this.supportDolbyForLive = supportDolbyForLive;
        return this;
    }
}
