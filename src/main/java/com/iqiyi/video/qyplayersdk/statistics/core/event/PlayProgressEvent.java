package com.iqiyi.video.qyplayersdk.statistics.core.event;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

/** Where the film ended, for the progress record of the play. */
public class PlayProgressEvent extends PlayPositionEvent {
    public PlayProgressEvent(PlayerInfo playerInfo, long currentPosition, long duration, int playTime, QYPlayerStatisticsConfig statisticsConfig) {
        super(2400, playerInfo, currentPosition, duration, playTime, statisticsConfig);
    }
}
