/*
 * Receives the new PlayerInfo each time the player's info changes.
 */
package com.iqiyi.video.qyplayersdk.player.listener;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

public interface IPlayerInfoChangeListener {

    void onPlayerInfoChanged(PlayerInfo playerInfo);
}
