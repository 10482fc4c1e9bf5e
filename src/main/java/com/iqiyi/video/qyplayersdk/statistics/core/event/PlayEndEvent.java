package com.iqiyi.video.qyplayersdk.statistics.core.event;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.playtime.StatisticsUpdateListener;

/** The play ended: where and after how much played time (ms); sdkCost is the start cost (ms). */
public class PlayEndEvent extends PlayPositionEvent {
    private final boolean video2;
    private final long sdkCost;
    private final boolean paused;
    private final String errorCode;
    private final StatisticsUpdateListener statisticsUpdater;
    private final boolean movieStarted;

    public PlayEndEvent(PlayerInfo playerInfo, long currentPosition, long duration, int playTime, QYPlayerStatisticsConfig statisticsConfig, boolean video2, long sdkCost, boolean paused, String errorCode, StatisticsUpdateListener statisticsUpdater, boolean movieStarted) {
        super(2300, playerInfo, currentPosition, duration, playTime, statisticsConfig);
        this.video2 = video2;
        this.sdkCost = sdkCost;
        this.paused = paused;
        this.errorCode = errorCode;
        this.statisticsUpdater = statisticsUpdater;
        this.movieStarted = movieStarted;
    }

    public boolean isVideo2() {
        return video2;
    }

    public long getSdkCost() {
        return sdkCost;
    }

    /** The play's last error code (the collector's value 49); "" when it had none. */
    public String getErrorCode() {
        return errorCode;
    }

    public boolean isMovieStarted() {
        return movieStarted;
    }
}
