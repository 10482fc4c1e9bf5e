/*
 * Event with action 120 that carries the PlayerInfo known when the play information arrived. Its
 * getter returns that object unchanged.
 */
package com.iqiyi.video.qyplayersdk.statistics.core.event;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

/** The play information came. */
public class VPlayDetailEvent extends PlayerEvent {
    private final PlayerInfo playerInfo;

    public VPlayDetailEvent(PlayerInfo playerInfo) {
        super(120);
        this.playerInfo = playerInfo;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }
}
