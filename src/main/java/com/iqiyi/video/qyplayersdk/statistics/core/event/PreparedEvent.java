/*
 * Event with action 400, raised when the core has prepared a video. It keeps the player type,
 * player info and play mode passed in at that moment, and gives observers the player info.
 */
package com.iqiyi.video.qyplayersdk.statistics.core.event;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

/** The core prepared the video. */
public class PreparedEvent extends PlayerEvent {
    private final int playerType;
    private final PlayerInfo playerInfo;
    private final int playMode;

    public PreparedEvent(int playerType, PlayerInfo playerInfo, int playMode) {
        super(400);
        this.playerType = playerType;
        this.playerInfo = playerInfo;
        this.playMode = playMode;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }
}
