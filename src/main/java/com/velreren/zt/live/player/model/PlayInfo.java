package com.velreren.zt.live.player.model;

/**
 * Play permission news from the player: the play mode the stream asks for, and the try-see trial
 * of a paid stream as its stream server grants it (its length in milliseconds and how the stream is
 * sold: 1 with VIP, anything else on its own).
 */
public class PlayInfo {
    public final PlayMode.Mode mode;
    public final int trialDuration;
    public final int productType;

    public PlayInfo(PlayMode.Mode mode, int trialDuration, int productType) {
        this.mode = mode;
        this.trialDuration = trialDuration;
        this.productType = productType;
    }
}
