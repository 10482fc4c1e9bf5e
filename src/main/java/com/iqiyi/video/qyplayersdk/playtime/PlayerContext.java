/*
 * Read-only view of the current player, handed to statistics code. It exposes video info, config,
 * state, position and duration, play, video and decode modes, audio track, subtitle, bitrate, play
 * data, and user and passport adapters. It also provides a performance recorder and a statistics
 * updater. refresh is the only member that is not a getter. Every call reads whatever the player
 * holds at that moment, so values can change between calls.
 */
package com.iqiyi.video.qyplayersdk.playtime;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.core.data.model.PlayerUserInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.AdScheduler;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayRecordTimeListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.stats.eventrecord.PerfRecorder;

import org.teldetix.video.mode.PlayData;

public interface PlayerContext {
    QYVideoInfo getVideoInfo();

    int getPlayerType();

    QYPlayerConfig getPlayerConfig();

    AudioTrackInfo getAudioTrackInfo();

    long getCurrentPosition();

    long getDuration();

    BaseState getState();

    PlayerInfo getPlayerInfo();

    IDeviceInfoAdapter getDeviceInfoAdapter();

    int getPlayMode();

    int getVideoType();

    /** How the core decodes the video (0: the system core's MediaPlayer decides). */
    int getDecodeType();

    /**
     * Declared non-null, so callers may record into it without checking.
     */
    @NonNull
    PerfRecorder getPerfRecorder();

    boolean isAdPlaying();

    boolean isPaused();

    boolean isPrepared();

    boolean isLive();

    Subtitle getSubtitle();

    PlayerUserInfo getPlayerInfoModel();

    IPlayRecordTimeListener getRecordTimeListener();

    PlayData getPlayData();

    BitRateInfo getBitRate();

    void refresh();

    AudioTrack getCurrentAudioTrack();

    AdScheduler getPlayerCore();

    /**
     * Returns the listener that receives the string-keyed and integer-keyed statistics maps.
     */
    StatisticsUpdateListener getStatisticsUpdater();

    String getVid();

    QYPlayerStatisticsConfig getStatisticsConfig();

    IPassportAdapter getPassportAdapter();

    MovieJsonEntity getMovieJsonEntity();
}
