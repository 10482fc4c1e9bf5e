package com.iqiyi.video.qyplayersdk.player.events;

import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

/** Hears the player's config and statistics config change. */
public interface PlayerEventListener {
    void setStatisticsConfig(QYPlayerStatisticsConfig statisticsConfig);

    void onPlayerConfigChanged(QYPlayerConfig playerConfig);
}
