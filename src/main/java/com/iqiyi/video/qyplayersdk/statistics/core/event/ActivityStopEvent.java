package com.iqiyi.video.qyplayersdk.statistics.core.event;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

/** The page stopped: where the film is and the time (ms) played since the last count. */
public class ActivityStopEvent extends PlayPositionEvent {
    public ActivityStopEvent(PlayerInfo playerInfo, long currentPosition, long duration, int playTime, QYPlayerStatisticsConfig statisticsConfig) {
        super(2600, playerInfo, currentPosition, duration, playTime, statisticsConfig);
    }
}
