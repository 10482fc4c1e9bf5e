package com.velreren.zt.live.player.model;

/**
 * Play permission news from the player: the play mode the stream asks for.
 */
public class PlayInfo {
    public final PlayMode.Mode mode;

    public PlayInfo(PlayMode.Mode mode) {
        this.mode = mode;
    }
}
