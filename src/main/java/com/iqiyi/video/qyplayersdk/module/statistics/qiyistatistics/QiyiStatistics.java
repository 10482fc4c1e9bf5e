/*
 * Collects the QoS key/value pairs of one play from the player's events and sends them as one
 * pingback when the play ends. A start event and the end event both empty the map, so values never
 * pass from one play into the next. The config given through updateConfig takes precedence over
 * the one carried by the end event.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.qiyistatistics;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.playtime.InfoListener;
import com.iqiyi.video.qyplayersdk.statistics.core.event.PlayEndEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.PlayerEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.QosEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.VideoStartEvent;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.pingback.cloud.PingbackFactory;

/**
 * The quality-of-service statistics of a player: keeps the play's QoS values (vvauto, replay, ...)
 * and sends them in one QoS pingback when the play ends, unless the statistics config asks for no
 * VV upload.
 */
public class QiyiStatistics implements InfoListener {
    private final Context context;
    private QYPlayerStatisticsConfig config;
    private final Map<String, String> qos = new HashMap<>();

    public QiyiStatistics(Context context) {
        this.context = context;
    }

    public void updateConfig(QYPlayerStatisticsConfig config) {
        this.config = config;
    }

    @Override
    public void onInfoChanged(PlayerEvent event) {
        if (event instanceof VideoStartEvent) {
            qos.clear();
        } else if (event instanceof QosEvent) {
            QosEvent value = (QosEvent) event;
            // Pairs with a null key or value are dropped; a repeated key keeps the last value.
            if (value.getKey() != null && value.getValue() != null) {
                qos.put(value.getKey(), value.getValue());
            }
        } else if (event instanceof PlayEndEvent) {
            PlayEndEvent end = (PlayEndEvent) event;
            // When neither config is present, the check below treats it as allowing the upload.
            QYPlayerStatisticsConfig statisticsConfig = config != null ? config : end.getStatisticsConfig();
            if (!qos.isEmpty() && (statisticsConfig == null || statisticsConfig.isNeedUploadVV())) {
                // The tv id goes into a copy, so the kept map holds only reported values.
                Map<String, String> params = new HashMap<>(qos);
                params.put("qpid", PlayerInfoUtils.getTvId(end.getPlayerInfo()));
                PingbackFactory.createQosPingback("player_qos", params, 0).send();
            }
            qos.clear();
        }
    }
}
