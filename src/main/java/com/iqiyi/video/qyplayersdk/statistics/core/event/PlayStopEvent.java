/*
 * Event with action 800, built when the film begins playing. It captures the play's state at that
 * moment: player info, bit rate, audio track, subtitle, position, movie data, player type,
 * duration, play mode, update listener, video info and statistics config. Every field is final and
 * is set once by the single constructor. Observers read the player info and statistics config
 * through its getters.
 */
package com.iqiyi.video.qyplayersdk.statistics.core.event;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.playtime.StatisticsUpdateListener;

/** The film began playing (the start stage of the play is over): what plays, in which rate and tracks, and where. */
public class PlayStopEvent extends PlayerEvent {
    private final PlayerInfo playerInfo;
    private final BitRateInfo bitRateInfo;
    private final AudioTrackInfo audioTrackInfo;
    private final Subtitle subtitle;
    /**
     * The position and duration are taken when the event is built and are never updated, so they
     * describe the film's start rather than any later point.
     */
    private final long currentPosition;
    private final MovieJsonEntity movieJsonEntity;
    private final int playerType;
    private final long duration;
    private final int playMode;
    private final StatisticsUpdateListener statisticsUpdater;
    private final QYVideoInfo videoInfo;
    private final QYPlayerStatisticsConfig statisticsConfig;

    public PlayStopEvent(PlayerInfo playerInfo, BitRateInfo bitRateInfo, AudioTrackInfo audioTrackInfo, Subtitle subtitle, long currentPosition, MovieJsonEntity movieJsonEntity, int playerType, long duration, int playMode, StatisticsUpdateListener statisticsUpdater, QYVideoInfo videoInfo, QYPlayerStatisticsConfig statisticsConfig) {
        // Action 800, which PlayerEvent's list gives as the film having begun.
        super(800);
        this.playerInfo = playerInfo;
        this.bitRateInfo = bitRateInfo;
        this.audioTrackInfo = audioTrackInfo;
        this.subtitle = subtitle;
        this.currentPosition = currentPosition;
        this.movieJsonEntity = movieJsonEntity;
        this.playerType = playerType;
        this.duration = duration;
        this.playMode = playMode;
        this.statisticsUpdater = statisticsUpdater;
        this.videoInfo = videoInfo;
        this.statisticsConfig = statisticsConfig;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public QYPlayerStatisticsConfig getStatisticsConfig() {
        return statisticsConfig;
    }
}
