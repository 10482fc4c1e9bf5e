/*
 * Periodic position event with action 1500. Beside the position fields it shares through
 * PlayPositionEvent, it holds the start cost, the paused and prepared flags, the last loaded URL,
 * an update listener and the buffered duration. All of these are fixed when the event is built.
 */
package com.iqiyi.video.qyplayersdk.statistics.core.event;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.playtime.StatisticsUpdateListener;

/** A beat of the play: the time (ms) played since the previous beat. */
public class ProgressEvent extends PlayPositionEvent {
    private final boolean video2;
    private final long sdkCost;
    private final boolean paused;
    private final String lastLoadUrl;
    private final StatisticsUpdateListener statisticsUpdater;
    private final boolean prepared;
    private final long bufferDuration;

    public ProgressEvent(PlayerInfo playerInfo, long currentPosition, long duration, int playTime, QYPlayerStatisticsConfig statisticsConfig, boolean video2, long sdkCost, boolean paused, String lastLoadUrl, StatisticsUpdateListener statisticsUpdater, boolean prepared, long bufferDuration) {
        super(1500, playerInfo, currentPosition, duration, playTime, statisticsConfig);
        this.video2 = video2;
        this.sdkCost = sdkCost;
        this.paused = paused;
        this.lastLoadUrl = lastLoadUrl;
        this.statisticsUpdater = statisticsUpdater;
        this.prepared = prepared;
        this.bufferDuration = bufferDuration;
    }

    /**
     * The buffered duration is returned exactly as it was passed to the constructor, with no unit
     * change or clamping.
     */
    public long getBufferDuration() {
        return bufferDuration;
    }
}
