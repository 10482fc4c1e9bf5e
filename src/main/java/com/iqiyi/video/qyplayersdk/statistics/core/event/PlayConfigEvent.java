package com.iqiyi.video.qyplayersdk.statistics.core.event;

import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

/** The statistics config of the play, sent with its start. */
public class PlayConfigEvent extends PlayerEvent {
    private final QYPlayerStatisticsConfig statisticsConfig;

    public PlayConfigEvent(QYPlayerStatisticsConfig statisticsConfig) {
        super(1100);
        this.statisticsConfig = statisticsConfig;
    }

    public QYPlayerStatisticsConfig getStatisticsConfig() {
        return statisticsConfig;
    }
}
