package com.iqiyi.video.qyplayersdk.statistics.core.event;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.playtime.StatisticsUpdateListener;

/** The play ended: where and after how much played time (ms); sdkCost is the start cost (ms). */
public class PlayEndEvent extends PlayerEvent {
    private final PlayerInfo playerInfo;
    private final long currentPosition;
    private final long duration;
    private final int playTime;
    private final QYPlayerStatisticsConfig statisticsConfig;
    private final boolean video2;
    private final long sdkCost;
    private final boolean paused;
    private final String lastLoadUrl;
    private final StatisticsUpdateListener statisticsUpdater;
    private final boolean movieStarted;

    public PlayEndEvent(PlayerInfo playerInfo, long currentPosition, long duration, int playTime, QYPlayerStatisticsConfig statisticsConfig, boolean video2, long sdkCost, boolean paused, String lastLoadUrl, StatisticsUpdateListener statisticsUpdater, boolean movieStarted) {
        super(2300);
        this.playerInfo = playerInfo;
        this.currentPosition = currentPosition;
        this.duration = duration;
        this.playTime = playTime;
        this.statisticsConfig = statisticsConfig;
        this.video2 = video2;
        this.sdkCost = sdkCost;
        this.paused = paused;
        this.lastLoadUrl = lastLoadUrl;
        this.statisticsUpdater = statisticsUpdater;
        this.movieStarted = movieStarted;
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

    public boolean isVideo2() {
        return video2;
    }

    public long getSdkCost() {
        return sdkCost;
    }

    public boolean isMovieStarted() {
        return movieStarted;
    }

    /** The error the play ended with; the failure tracker keeps the player's own, so none comes here. */
    public String getErrorCode() {
        return "";
    }
}
