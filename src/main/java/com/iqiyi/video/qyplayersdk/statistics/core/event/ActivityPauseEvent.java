package com.iqiyi.video.qyplayersdk.statistics.core.event;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

/** The page paused: where the film is and the time (ms) played since the last count. */
public class ActivityPauseEvent extends PlayPositionEvent {
    public ActivityPauseEvent(PlayerInfo playerInfo, long currentPosition, long duration, int playTime, QYPlayerStatisticsConfig statisticsConfig) {
        super(2500, playerInfo, currentPosition, duration, playTime, statisticsConfig);
    }
}
