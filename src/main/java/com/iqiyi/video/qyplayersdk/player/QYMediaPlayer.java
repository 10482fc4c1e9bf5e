package com.iqiyi.video.qyplayersdk.player;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Surface;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.IPlayRecord;
import com.iqiyi.video.qyplayersdk.adapter.PlayRecordManager;
import com.iqiyi.video.qyplayersdk.control.player.DefaultPlayer;
import com.iqiyi.video.qyplayersdk.core.data.model.Movie;
import com.iqiyi.video.qyplayersdk.cupid.QYAdPresenter;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.mp4request.Mp4AddressRequester;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;
import com.iqiyi.video.qyplayersdk.stats.eventrecord.PerfRecorder;
import com.iqiyi.video.qyplayersdk.stats.eventrecord.PlayerEventRecorder;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.video.module.playrecord.exbean.RC;

/**
 * The player behind one QYVideoView: it keeps the play state, drives the core and hands the core's
 * callbacks to the view's listeners through a PlayerListenerHandler. Without the native core the
 * system core (DefaultPlayer) plays, so a movie needs a play address: one known by its tv id only
 * gets its MP4 address from the server first. Each play asks the ad side for its ads; a pre-roll
 * holds the film, which starts when the roll ends.
 */
public class QYMediaPlayer implements PlayerCallback, PlayerProxy {
    /** Error code for a video that has no play address (and none could be had for its tv id). */
    public static final int ERROR_NO_PLAY_ADDRESS = 900400;
    private static int sessionCount;

    private final String sessionId;
    private final PlayerListenerHandler listenerHandler = new PlayerListenerHandler();
    private final PlayerTaskScheduler taskScheduler = new PlayerTaskScheduler();
    private final PlayerEventRecorder decodeInfo;
    private final DefaultPlayer core;
    private ProgressReporter progressReporter;
    private QYPlayerConfig playerConfig = QYPlayerConfig.DEFAULT;
    private BaseState currentState = new BaseState(BaseState.IDLE);
    private PlayData playData;
    private boolean muted;
    private final QYAdPresenter adPresenter;
    private final QYPlayerApi playerApi;
    private PlayerInfo playerInfo = new PlayerInfo();
    /** The film was ready while a roll ad showed: it waits, paused, for the roll's end. */
    private boolean filmHeldForAd;

    public QYMediaPlayer(Context context) {
        sessionId = String.valueOf(++sessionCount);
        decodeInfo = new PlayerEventRecorder(sessionId);
        core = new DefaultPlayer(context, this, sessionId);
        core.initPlayer();
        listenerHandler.onPlayerConfigChanged(playerConfig.getControlConfig());
        adPresenter = new QYAdPresenter(context, new QYAdPresenter.RollAdHost() {
            @Override
            public void onRollAdEnd() {
                if (filmHeldForAd) {
                    filmHeldForAd = false;
                    core.start();
                    onMovieStart();
                }
            }

            @Override
            public void onRollAdStart() {
                send(23, Boolean.FALSE);
                if (currentState.isOnPlaying()) {
                    // The roll's slots came after the film had started: it waits for the roll too.
                    stopProgress();
                    core.pause();
                    filmHeldForAd = true;
                    currentState = new BaseState(BaseState.PREPARED);
                }
            }
        });
        playerApi = new QYPlayerApi(context, this, adPresenter);
        adPresenter.setPlayerApi(playerApi);
    }

    /** The view group the ad views show in, over the video. */
    public void setAdParent(ViewGroup parent) {
        adPresenter.setAdParent(parent);
    }

    /** The page went to the background: a roll ad that shows pauses with it. */
    public void onActivityPaused() {
        adPresenter.onActivityPause();
    }

    public void onActivityResumed() {
        adPresenter.onActivityResume();
    }

    public PlayerApi getPlayerApi() {
        return playerApi;
    }

    public void setPlayerListener(PlayerDefaultListener listener) {
        listenerHandler.setPlayerListener(listener);
    }

    public void setPlayerConfig(QYPlayerConfig config) {
        if (config == null) {
            return;
        }
        this.playerConfig = config;
        listenerHandler.onPlayerConfigChanged(config.getControlConfig());
    }

    @Override
    public QYPlayerConfig getPlayerConfig() {
        return playerConfig;
    }

    public void doPlay(PlayData data) {
        PlayerLog.debug("PLAY_SDK", "{Id:" + sessionId + "} QYMediaPlayer", " doPlay ", data);
        decodeInfo.reset();
        decodeInfo.log("doPlay");
        stopProgress();
        this.playData = data;
        currentState = new BaseState(BaseState.PREPARING);
        filmHeldForAd = false;
        playerInfo = new PlayerInfo(data.getAlbumId(), data.getTvId(), -1);
        adPresenter.onPlay(TextUtils.isEmpty(data.getTvId()) ? data.getPlayAddress() : data.getTvId());
        send(23, Boolean.TRUE);
        if (!TextUtils.isEmpty(data.getPlayAddress())) {
            playAddress(data, data.getPlayAddress());
        } else if (!TextUtils.isEmpty(data.getTvId())) {
            requestPlayAddress(data);
        } else {
            onError(PlayerError.createCustomError(ERROR_NO_PLAY_ADDRESS, "no play address for tvid " + data.getTvId()));
        }
    }

    /**
     * A video known by its tv id only: its MP4 address is asked from the server (the system core's
     * path), then played, unless another video was asked for meanwhile.
     */
    private void requestPlayAddress(final PlayData data) {
        new Mp4AddressRequester().requestMp4Address(data.getTvId(), "", data.getBitRate(), new IPlayerRequestCallBack<String>() {
            @Override
            public void onSuccess(int code, final String address) {
                listenerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playData != data) {
                            return;
                        }
                        if (TextUtils.isEmpty(address)) {
                            onError(PlayerError.createCustomError(ERROR_NO_PLAY_ADDRESS, "no play address for tvid " + data.getTvId()));
                        } else {
                            playAddress(data, address);
                        }
                    }
                });
            }

            @Override
            public void onFail(int code, Object error) {
                listenerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playData == data) {
                            onError(PlayerError.createCustomError(ERROR_NO_PLAY_ADDRESS, "no play address for tvid " + data.getTvId()));
                        }
                    }
                });
            }
        });
    }

    private void playAddress(PlayData data, String address) {
        Movie movie = new Movie.Builder(0)
                .setTvId(data.getTvId())
                .setTvIdType(8)
                .setPlayAddress(address)
                .setSourceType(data.getPlayAddressType())
                .setOffline(data.getPlayAddressType() == 6)
                .setPlayTime(data.getPlayTime())
                .setBitRate(data.getBitRate())
                .build();
        send(49, (long) data.getPlayTime());
        core.playMovie(movie);
        core.setMuted(muted ? 1 : 0);
    }

    public PlayData getPlayData() {
        return playData;
    }

    public void start() {
        if (adPresenter.isAdPlaying()) {
            return;
        }
        if (currentState.isOnPaused() || currentState.isOnPrepared()) {
            core.start();
            currentState = new Playing(3);
            send(26, null);
            startProgress();
            adPresenter.onVideoResume();
        }
    }

    public void pause() {
        if (currentState.isOnPlaying() || currentState.isOnBuffer()) {
            core.pause();
            currentState = new Pause();
            send(27, null);
            adPresenter.onVideoPause();
            savePlayRecord();
        }
    }

    public void seekTo(long position) {
        send(10, null);
        core.seekTo(position);
        send(11, null);
    }

    public void stopPlayback() {
        savePlayRecord();
        stopProgress();
        core.stop();
        if (!currentState.isOnIdle()) {
            currentState = new Stopped();
            send(39, null);
        }
    }

    /**
     * A film that played (playing or paused) is kept in the play history with where it stopped (in
     * seconds), through the host's play-record adapter.
     */
    private void savePlayRecord() {
        IPlayRecord record = PlayRecordManager.getRecord();
        if (record == null || playData == null || TextUtils.isEmpty(playData.getTvId())
                || !(currentState.isOnPlaying() || currentState.isOnPaused())) {
            return;
        }
        RC rc = new RC();
        rc.albumId = playData.getAlbumId();
        rc.tvId = playData.getTvId();
        rc.videoPlayTime = core.getCurrentPosition() / 1000;
        rc.addtime = System.currentTimeMillis() / 1000;
        record.saveRC(rc, PlayerGlobalStatus.playerGlobalContext);
    }

    public void setMute(boolean mute) {
        this.muted = mute;
        core.setMuted(mute ? 1 : 0);
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isPlaying() {
        return currentState.isOnPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return core.getCurrentPosition();
    }

    public long getDuration() {
        return core.getDuration();
    }

    public int getBufferLength() {
        return core.getBufferLength();
    }

    public void setSurface(Surface surface, int width, int height) {
        core.setSurface(surface, width, height);
    }

    public void release() {
        adPresenter.release();
        stopPlayback();
        core.release();
        taskScheduler.quit();
        listenerHandler.release();
        listenerHandler.removeCallbacksAndMessages(null);
        currentState = new BaseState(BaseState.IDLE);
    }

    @Override
    public BaseState getCurrentState() {
        return currentState;
    }

    @Override
    public void updatePlayPosition(long position) {
        send(20, position);
    }

    private void startProgress() {
        stopProgress();
        progressReporter = new ProgressReporter(this, new PlayerTaskScheduler());
        progressReporter.start();
    }

    private void stopProgress() {
        if (progressReporter != null) {
            progressReporter.stop();
            progressReporter = null;
        }
    }

    private void send(int what, Object obj) {
        Message.obtain(listenerHandler, what, obj).sendToTarget();
    }

    // ---- callbacks of the core ----

    @Override
    public void onPrepared() {
        currentState = new BaseState(BaseState.PREPARED);
        send(9, null);
    }

    @Override
    public void onMovieStart() {
        if (adPresenter.isAdPlaying()) {
            core.pause();
            filmHeldForAd = true;
            currentState = new BaseState(BaseState.PREPARED);
            return;
        }
        currentState = new Playing(3);
        send(23, Boolean.FALSE);
        send(8, null);
        send(26, null);
        startProgress();
    }

    @Override
    public void onCompletion() {
        stopProgress();
        currentState = new Stopped();
        send(6, null);
    }

    @Override
    public void onError(PlayerError error) {
        stopProgress();
        currentState = new BaseState(BaseState.ERROR);
        send(23, Boolean.FALSE);
        send(7, error);
    }

    @Override
    public void onErrorV2(PlayerErrorV2 error) {
        stopProgress();
        currentState = new BaseState(BaseState.ERROR);
        send(46, error);
    }

    @Override
    public void onBufferingUpdate(boolean isBuffering) {
        send(5, isBuffering);
        send(23, isBuffering);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        send(12, new Pair<>(width, height));
    }

    @Override
    public void onTimeUpdate(long time) {
    }

    @Override
    public void onErrorCode(int errorCode) {
    }

    @Override
    public void onNotify(int type, String msg) {
    }

    @Override
    public void onFrameData(int frameType, byte[] data, int ptsLength, int length, int width, int height, double frameRatio, double canvasRatio) {
    }

    @Override
    public void onDataReceived(byte[] data, int length, int frameType, int type) {
    }

    @Override
    public void onGotCommonUserData(int stype, byte[] data, int length, String timeStamp) {
    }

    @Override
    public void onTimeEvent(int type, long timeStamp) {
    }

    @Override
    public void onDownloadEvent(int eventID, long data1, long data2, String url) {
    }

    @Override
    public void onPlayerMessage(long what, String json) {
    }

    @Override
    public void onAudioTrackSwitch(boolean isSuccess, MctoPlayerAudioTrackLanguage from, MctoPlayerAudioTrackLanguage to) {
    }

    @Override
    public void onAudioTrackChanged(int type, MctoPlayerAudioTrackLanguage from, MctoPlayerAudioTrackLanguage to) {
    }

    @Override
    public void onRateChange(boolean isSuccess, PlayerRate from, PlayerRate to) {
    }

    @Override
    public void onRateSwitch(int type, PlayerRate from, PlayerRate to) {
    }

    @Override
    public void onInitFinish() {
        send(47, null);
    }

    @Override
    public void onShowSubtitle(String content, int typeFlag) {
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        send(43, new Pair<>(width, height));
    }

    @Override
    public void onSurfaceCreate(int width, int height) {
        send(42, new Pair<>(width, height));
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onSurfaceDestroy() {
        send(44, null);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onAdCallback(int type, String param) {
    }

    @Override
    public void onEpisodeMessage(int type, String param) {
        Message.obtain(listenerHandler, 3, type, 0, param).sendToTarget();
    }

    @Override
    public void onLiveStreamCallback(int type, String param) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onTimeUpdate2(long time) {
    }

    @Override
    public void onBufferUpdate(long bufferStartPosition) {
    }

    @Override
    public TaskScheduler getTaskScheduler() {
        return taskScheduler;
    }

    @Override
    public PlayerInfo getCurrentPlayerInfo() {
        return playerInfo;
    }

    @NonNull
    @Override
    public PerfRecorder getDecodeInfo() {
        return decodeInfo;
    }
}
