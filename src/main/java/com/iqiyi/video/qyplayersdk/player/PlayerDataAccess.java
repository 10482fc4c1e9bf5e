/*
 * Read and write access to a player's data: the PlayerInfo and PlayData it plays, its current
 * position and duration, its config and video info, and a TaskScheduler.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;

import org.teldetix.video.mode.PlayData;

public interface PlayerDataAccess {
    TaskScheduler getTaskScheduler();

    void setPlayerInfo(PlayerInfo playerInfo);

    void setPlayData(PlayData playData);

    PlayerInfo getPlayerInfo();

    long getCurrentPosition();

    long getDuration();

    QYPlayerConfig getPlayerConfig();

    QYVideoInfo getVideoInfo();
}
