package com.iqiyi.video.qyplayersdk.player;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Surface;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.control.player.DefaultPlayer;
import com.iqiyi.video.qyplayersdk.core.data.model.Movie;
import com.iqiyi.video.qyplayersdk.cupid.QYAdPresenter;
import com.iqiyi.video.qyplayersdk.interceptor.PlaybackController;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.config.PlayerConfigListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.playtime.StatisticsController;
import com.iqiyi.video.qyplayersdk.preload.PreloadManager;
import com.iqiyi.video.qyplayersdk.util.QYPlayerRateUtils;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Buffer;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;
import com.iqiyi.video.qyplayersdk.stats.eventrecord.PerfRecorder;
import com.iqiyi.video.qyplayersdk.stats.eventrecord.PlayerEventRecorder;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.mode.PlayData;

import java.util.ArrayList;
import java.util.List;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.velreren.android.coreplayer.passport.PassportManager;

/**
 * The player behind one QYVideoView: it keeps the play state, drives the core and hands the core's
 * callbacks to the view's listeners through a PlayerListenerHandler. Without the native core the
 * system core (DefaultPlayer) plays, so a movie needs a play address: one known by its tv id only
 * gets its MP4 address from the server first. Each play asks the ad side for its ads; a pre-roll
 * holds the film, which starts when the roll ends.
 */
public class QYMediaPlayer implements PlayerCallback, PlayerProxy, PlayerUiCallback {
    /** Error code for a video that has no play address (and none could be had for its tv id). */
    public static final int ERROR_NO_PLAY_ADDRESS = 900400;
    private static int sessionCount;

    private final String sessionId;
    private final Context context;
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
    /** Plays what the app asks through the player proxy: the VPlay, the MP4 address of the rate, the core. */
    private final QYMediaPlayerProxy proxy;
    private ViewGroup container;
    private final List<PlayerConfigListener> configListeners = new ArrayList<>();
    /** The play statistics' observers of the play states and of the film's start and seeks. */
    private final PlayerObserverRegistry stateObservers = new PlayerObserverRegistry();
    private final PlaybackObserverRegistry eventObservers = new PlaybackObserverRegistry();
    /** The film was ready while a roll ad showed: it waits, paused, for the roll's end. */
    private boolean filmHeldForAd;
    private PlaybackController startInterceptor;
    private boolean startHeld;

    public QYMediaPlayer(Context context) {
        sessionId = String.valueOf(++sessionCount);
        this.context = context;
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
        StatisticsDataSource statisticsSource = new StatisticsDataSource(this);
        proxy = new QYMediaPlayerProxy(context, adPresenter, core, new PreloadManager(context),
                new StatisticsController(context, stateObservers, eventObservers, stateObservers, statisticsSource, sessionId),
                null, PassportManager.getAdapter(), null, null, null, null, this, null, sessionId);
        statisticsSource.proxy = proxy;
    }

    /** The view group the ad views show in, over the video. */
    public void setAdParent(ViewGroup parent) {
        container = parent;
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
        for (PlayerConfigListener listener : configListeners) {
            listener.onPlayerConfigChanged(config.getControlConfig());
        }
    }

    @Override
    public QYPlayerConfig getPlayerConfig() {
        return playerConfig;
    }

    public void doPlay(PlayData data) {
        PlayerLog.debug("PLAY_SDK", "{Id:" + sessionId + "} QYMediaPlayer", " doPlay ", data);
        stopProgress();
        if (!currentState.isOnIdle()) {
            // The play before (ended, failed or playing) is stopped first, which closes its statistics.
            proxy.stopPlayback();
        }
        decodeInfo.reset();
        decodeInfo.log("doPlay");
        this.playData = data;
        currentState = new BaseState(BaseState.PREPARING);
        filmHeldForAd = false;
        playerInfo = new PlayerInfo(data.getAlbumId(), data.getTvId(), -1);
        adPresenter.onPlay(TextUtils.isEmpty(data.getTvId()) ? data.getPlayAddress() : data.getTvId());
        send(23, Boolean.TRUE);
        if (!TextUtils.isEmpty(data.getPlayAddress()) || !TextUtils.isEmpty(data.getTvId())) {
            send(49, (long) data.getPlayTime());
            proxy.playback(data);
        } else {
            onError(PlayerError.createCustomError(ERROR_NO_PLAY_ADDRESS, "no play address for tvid " + data.getTvId()));
        }
    }

    public PlayData getPlayData() {
        return playData;
    }

    public void start() {
        if (adPresenter.isAdPlaying()) {
            return;
        }
        if (startInterceptor != null && currentState.isOnPaused() && !startHeld) {
            // The paused film's start waits for what the interceptor plays first (refreshState).
            startHeld = true;
            startInterceptor.start();
            return;
        }
        startHeld = false;
        if (currentState.isOnPaused() || currentState.isOnPrepared()) {
            proxy.resume();
            currentState = new Playing(3);
            send(26, null);
            startProgress();
            adPresenter.onVideoResume();
        }
    }

    /** What a start of the paused film goes through first: a pause ad plays its audio before the film plays on. */
    void setStartInterceptor(PlaybackController interceptor) {
        startInterceptor = interceptor;
    }

    /** The start interceptor is done: a start it held goes on. */
    void refreshState() {
        if (startHeld) {
            start();
        }
    }

    public void pause() {
        if (currentState.isOnPlaying() || currentState.isOnBuffer()) {
            stopProgress();
            proxy.pause();
            currentState = new Pause();
            send(27, null);
            adPresenter.onVideoPause();
        }
    }

    public void seekTo(long position) {
        send(10, null);
        proxy.seekTo(position);
        send(11, null);
    }

    public void stopPlayback() {
        stopProgress();
        proxy.stopPlayback();
        if (!currentState.isOnIdle()) {
            currentState = new Stopped();
            send(39, null);
        }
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
        proxy.release();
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
        proxy.onProgressChange(position);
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
        notifyObservers(what, obj);
        Message.obtain(listenerHandler, what, obj).sendToTarget();
    }

    /** The play states (prepared 9, playing 26, paused 27, buffering 5, stopped 6 and 39), the film's start (8) and seeks (10, 11) go to the statistics' observers too. */
    private void notifyObservers(int what, Object obj) {
        if (what == 9 || what == 26 || what == 27 || what == 6 || what == 39) {
            stateObservers.notifyState(currentState);
        } else if (what == 5) {
            stateObservers.notifyState(new Buffer((Boolean) obj));
        } else if (what == 8) {
            eventObservers.notifyMovieStart();
        } else if (what == 10 || what == 11) {
            eventObservers.notifySeek(what == 10);
        }
    }

    // ---- callbacks of the core ----

    @Override
    public void onPrepared() {
        core.setMuted(muted ? 1 : 0);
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
        proxy.onMovieStarted();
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
        // The statistics keep the core's error by its code, for the play's error log.
        PlayerErrorV2 errorV2 = new PlayerErrorV2();
        errorV2.setVirtualErrorCode(error.getResponseCode());
        proxy.onPlayerErrorV2(errorV2);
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
        proxy.onSurfaceChanged(width, height);
    }

    @Override
    public void onSurfaceCreate(int width, int height) {
        send(42, new Pair<>(width, height));
        proxy.onSurfaceCreated(width, height);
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

    // ---- rate, speed and audio track, as the proxy offers them ----

    /** The rates the video is offered in and the one playing; null before the play information came. */
    public BitRateInfo getBitRateInfo() {
        return proxy.getBitRateInfo(false);
    }

    /**
     * Plays the video on in another of its rates, from where it is (the system core opens the
     * rate's MP4 address), and keeps the rate for the plays that ask for the saved one.
     */
    public void changeBitRate(PlayerRate rate) {
        if (rate == null) {
            return;
        }
        BitRateInfo info = getBitRateInfo();
        PlayerRate old = info != null ? info.getCurrentBitRate() : null;
        proxy.changeAudioTrackLanguageRate(rate);
        QYPlayerRateUtils.saveCurrentRateType(context, playerConfig.getControlConfig().getPlayerType(), rate);
        send(15, new PlayerListenerHandler.FlaggedPair<>(true, old, rate));
    }

    /** The play speed, 100 normal (e.g. 150 one and a half times). */
    public void setPlayRate(int playRate) {
        proxy.setPlayRate(playRate);
    }

    public void changeAudioTrack(AudioTrack audioTrack) {
        proxy.changeAudioTrack(audioTrack);
    }

    // ---- what the player proxy asks of its player (PlayerUiCallback) ----

    @Override
    public void setPlayerListener(PlayerConfigListener playerListener) {
        addConfigListener(playerListener);
    }

    @Override
    public void addConfigListener(PlayerConfigListener listener) {
        if (listener != null && !configListeners.contains(listener)) {
            configListeners.add(listener);
        }
    }

    /** 0: the normal (not audio-only, not cast) play. */
    @Override
    public int getPlayMode() {
        return 0;
    }

    /** The system core plays: its plays take the VPlay and MP4 address path. */
    @Override
    public int getSourceType() {
        return 4;
    }

    @Override
    public int getBaseStateType() {
        return adPresenter.isAdPlaying() ? 1 : 3;
    }

    @Override
    public int getPlayerState() {
        return currentState.getStateType();
    }

    @Override
    public ViewGroup getContainer() {
        return container;
    }

    @Override
    public QYPlayerControlConfig getControlConfig() {
        return playerConfig.getControlConfig();
    }

    @Override
    public void updatePlayerConfig(QYPlayerConfig playerConfig) {
        setPlayerConfig(playerConfig);
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        return proxy.getPlayerInfo();
    }

    @Override
    public void setPlayerInfoForUi(PlayerInfo playerInfo) {
        send(53, playerInfo);
    }

    @Override
    public void updatePlayerInfo(PlayerInfo playerInfo) {
        send(53, playerInfo);
    }

    @Override
    public void setUiPlayerInfo(PlayerInfo playerInfo) {
        send(53, playerInfo);
    }

    @Override
    public void onPlayerInfoChanged() {
        send(53, proxy.getPlayerInfo());
    }

    @Override
    public void onPlayerInfoUpdated(PlayerInfo playerInfo) {
        send(53, playerInfo);
    }

    /** The play information came: a video that may only be tried starts its trial. */
    @Override
    public void onVPlayInfoFetched(PlayerInfo playerInfo) {
        send(35, playerInfo);
        TrialWatchingData trial = playerInfo != null ? playerInfo.getTrialWatchingData() : null;
        if (trial != null && proxy.checkTrialWatching(trial)) {
            proxy.setTrialWatching(trial);
            proxy.beginTrialWatching(trial);
            send(2, trial);
        }
    }

    @Override
    public void onVPlayFail(int code, String message) {
        final PlayData data = playData;
        listenerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (playData == data) {
                    onError(PlayerError.createCustomError(ERROR_NO_PLAY_ADDRESS, "no play address for tvid " + data.getTvId()));
                }
            }
        });
    }

    @Override
    public void onVPlayConditionFail(int code, String message) {
        onVPlayFail(code, message);
    }

    @Override
    public void onUiError(int code, String msg) {
        onError(PlayerError.createCustomError(code, msg));
    }

    /** The host stopped the play before the core opened it. */
    @Override
    public void onPlayIntercepted() {
        currentState = new BaseState(BaseState.IDLE);
        send(23, Boolean.FALSE);
    }

    @Override
    public void restartPlayback(PlayerInfo playerInfo) {
        if (playData != null) {
            doPlay(playData);
        }
    }

    @Override
    public void showOrHideLoading(boolean isShow) {
        send(23, isShow);
    }

    /** The trial is over: the film stops there and the app is told (its try-see message). */
    @Override
    public void onTrialWatchingEnd() {
        pause();
        send(24, null);
    }

    /** The live trial's last seconds: only the live player counts them down. */
    @Override
    public void showLiveTrialWatchingCountdown() {
    }

    // The player has no UI panels of its own (the app draws its controls): nothing to hide,
    // close, refresh or message.

    @Override
    public void hideUi() {
    }

    @Override
    public void onUiClose() {
    }

    @Override
    public void onUiRefresh() {
    }

    @Override
    public void onUiMessage(int what, String message) {
    }
}
