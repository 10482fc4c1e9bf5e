package com.iqiyi.video.qyplayersdk.player;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.DeviceAdapterProvider;
import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.core.data.model.PlayerUserInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayRecordTimeListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.playtime.PlayerContext;
import com.iqiyi.video.qyplayersdk.playtime.StatisticsUpdateListener;
import com.iqiyi.video.qyplayersdk.stats.eventrecord.PerfRecorder;

import org.teldetix.video.mode.PlayData;
import org.velreren.android.coreplayer.passport.PassportManager;

/**
 * What a player's statistics collector reads of the player: its state, position, play data and
 * config from QYMediaPlayer, the play information, rates and tracks from its proxy. The
 * collector's events are handed out on the main thread.
 */
class StatisticsDataSource implements PlayerContext {
    private final QYMediaPlayer player;
    private final AdScheduler scheduler = new AdScheduler();
    QYMediaPlayerProxy proxy;

    StatisticsDataSource(QYMediaPlayer player) {
        this.player = player;
    }

    @Override
    public QYVideoInfo getVideoInfo() {
        return proxy.getVideoInfo();
    }

    /** The core type: the system core (1 is the native core, whose HDR the statistics tell). */
    @Override
    public int getPlayerType() {
        return 0;
    }

    @Override
    public QYPlayerConfig getPlayerConfig() {
        return player.getPlayerConfig();
    }

    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        return proxy.getAudioTrackInfo();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public BaseState getState() {
        return player.getCurrentState();
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        return player.getPlayerInfo();
    }

    @Override
    public IDeviceInfoAdapter getDeviceInfoAdapter() {
        return DeviceAdapterProvider.getAdapter();
    }

    @Override
    public int getPlayMode() {
        return player.getPlayMode();
    }

    /** The film (3); the ads are played by the ad side. */
    @Override
    public int getVideoType() {
        return 3;
    }

    @Override
    public int getDecodeType() {
        return 0;
    }

    @NonNull
    @Override
    public PerfRecorder getPerfRecorder() {
        return player.getDecodeInfo();
    }

    /** A pre-roll ad shows (base state type 1). */
    @Override
    public boolean isAdPlaying() {
        return player.getBaseStateType() == 1;
    }

    @Override
    public boolean isPaused() {
        return player.getCurrentState().isOnPaused();
    }

    @Override
    public boolean isPrepared() {
        return proxy.isPrepared();
    }

    @Override
    public boolean isLive() {
        return PlayerInfoUtils.isLive(getPlayerInfo());
    }

    /** The app shows no subtitles. */
    @Override
    public Subtitle getSubtitle() {
        return null;
    }

    @Override
    public PlayerUserInfo getPlayerInfoModel() {
        return proxy.getPlayerUserInfo();
    }

    /** No one counts played minutes for the play record here. */
    @Override
    public IPlayRecordTimeListener getRecordTimeListener() {
        return null;
    }

    @Override
    public PlayData getPlayData() {
        return player.getPlayData();
    }

    @Override
    public BitRateInfo getBitRate() {
        return proxy.getBitRateInfo(false);
    }

    /** The play-record heartbeat: the play is saved in the history where it is. */
    @Override
    public void refresh() {
        proxy.savePlayerRecord(getCurrentPosition());
    }

    @Override
    public AudioTrack getCurrentAudioTrack() {
        return proxy.getCurrentAudioTrack();
    }

    @Override
    public AdScheduler getPlayerCore() {
        return scheduler;
    }

    /** No one hears the collector's values. */
    @Override
    public StatisticsUpdateListener getStatisticsUpdater() {
        return null;
    }

    @Override
    public String getVid() {
        return proxy.getTvId();
    }

    @Override
    public QYPlayerStatisticsConfig getStatisticsConfig() {
        QYPlayerConfig config = getPlayerConfig();
        return config != null ? config.getStatisticsConfig() : null;
    }

    @Override
    public IPassportAdapter getPassportAdapter() {
        return PassportManager.getAdapter();
    }

    @Override
    public MovieJsonEntity getMovieJsonEntity() {
        return proxy.getMovieJsonEntity();
    }
}
