package com.iqiyi.video.qyplayersdk.statistics.core.event;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

/** The page paused: where the film is and the time (ms) played since the last count. */
public class ActivityPauseEvent extends PlayerEvent {
    private final PlayerInfo playerInfo;
    private final long currentPosition;
    private final long duration;
    private final int playTime;
    private final QYPlayerStatisticsConfig statisticsConfig;

    public ActivityPauseEvent(PlayerInfo playerInfo, long currentPosition, long duration, int playTime, QYPlayerStatisticsConfig statisticsConfig) {
        super(2500);
        this.playerInfo = playerInfo;
        this.currentPosition = currentPosition;
        this.duration = duration;
        this.playTime = playTime;
        this.statisticsConfig = statisticsConfig;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public long getDuration() {
        return duration;
    }

    public int getPlayTime() {
        return playTime;
    }

    public QYPlayerStatisticsConfig getStatisticsConfig() {
        return statisticsConfig;
    }
}
