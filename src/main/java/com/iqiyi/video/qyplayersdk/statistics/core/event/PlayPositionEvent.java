/*
 * Base for the events that report where a play stands. PlayEndEvent, PlayProgressEvent and
 * ProgressEvent pass their action code with the player info, position, duration, played time and
 * statistics config to this constructor. Observers read these values back through the shared
 * getters. Every field is final, so an event is a fixed snapshot of the moment it was built.
 */
package com.iqiyi.video.qyplayersdk.statistics.core.event;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

/** An event that carries where the film is, its length and the time played, for the play's statistics. */
public abstract class PlayPositionEvent extends PlayerEvent {
    private final PlayerInfo playerInfo;
    private final long currentPosition;
    private final long duration;
    private final int playTime;
    private final QYPlayerStatisticsConfig statisticsConfig;

    /**
     * type becomes the action that both getAction and getType return.
     */
    protected PlayPositionEvent(int type, PlayerInfo playerInfo, long currentPosition, long duration, int playTime, QYPlayerStatisticsConfig statisticsConfig) {
        super(type);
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
