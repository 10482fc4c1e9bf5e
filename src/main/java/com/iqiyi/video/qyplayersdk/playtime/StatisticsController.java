/*
 * Collects playback statistics for one player instance and fans them out to a list of InfoListener
 * sinks. Player state changes, player events and activity lifecycle callbacks arrive through three
 * weakly held listener objects. PlayerCallback calls arrive directly. Each is turned into a
 * PlayerEvent and posted to the player core's scheduler, where every sink receives the same event
 * in list order. Per-play flags (infoReported, detailReported, movieStarted, detailRequested) are
 * cleared in onPlayDataReady and gate the start and playing events so each is sent at most once
 * per play. The hang-up flags can hold both events back until updateHangUpState releases them.
 * PlayDurationRecorder holds the accumulated timings that end-of-play reports read back.
 */
package com.iqiyi.video.qyplayersdk.playtime;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.DeviceHelper;
import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlayerConfig;
import com.iqiyi.video.qyplayersdk.behavior.BehaviorRecordDetail;
import com.iqiyi.video.qyplayersdk.behavior.BehaviorRecordTag;
import com.iqiyi.video.qyplayersdk.behavior.BehaviorRecorder;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.module.statistics.qiyistatistics.QiyiStatistics;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.IVV;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.IVVCollector;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.VVDataImpl;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.VVRecord;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.VVStatisticsImpl;
import com.iqiyi.video.qyplayersdk.player.AdScheduler;
import com.iqiyi.video.qyplayersdk.player.BaseLifecycleObserver;
import com.iqiyi.video.qyplayersdk.player.BasePlayStateObserver;
import com.iqiyi.video.qyplayersdk.player.BasePlayerEventObserver;
import com.iqiyi.video.qyplayersdk.player.PlaybackObserverRegistry;
import com.iqiyi.video.qyplayersdk.player.PlayerListenerRegistry;
import com.iqiyi.video.qyplayersdk.player.PlayerObserverRegistry;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Buffer;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;
import com.iqiyi.video.qyplayersdk.statistics.core.event.ActivityPauseEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.ActivityStopEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.AdStateEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.BeginRequestAddressEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.BeginRequestDetailEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.BufferEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.ClientInfoEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.NotUploadedEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.PauseEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.PlayConfigEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.PlayEndEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.PlayProgressEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.PlayStopEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.PlayerEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.PlayingEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.PreparedEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.ProgressEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.QosEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.RealAddressEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.SeekEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.StoppedEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.VPlayDetailEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.VideoStartEvent;
import com.iqiyi.video.qyplayersdk.playback.report.PlayerEventLogger;
import com.iqiyi.video.qyplayersdk.statistics.startvv.PlayerStartVVStatistics;
import com.iqiyi.video.qyplayersdk.stats.eventrecord.PerfRecorder;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerSpUtils;
import com.iqiyi.video.qyplayersdk.util.ResolutionUtils;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.utils.NumberUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.PlayerStatistics;
import org.teldetix.video.util.NetworkUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.common.model.ADCallback;
import org.velreren.context.QyContext;

/**
 * Acts as the PlayerCallback for statistics. It also owns the observer list that every dispatched
 * PlayerEvent reaches, and the per-play state that decides when start, playing and end reports are
 * emitted.
 */
public class StatisticsController implements PlayerCallback 
{
    /**
     * Prefix for every log line from this controller, built from the tvId given to the
     * constructor, so logs from concurrent players can be told apart.
     */
    private final String tag;
    private Context context;
    private PlayerObserverRegistry player;
    private PlaybackObserverRegistry playerHost;
    private PlayerListenerRegistry playerStatus;
    private PlayerContext dataSource;
    /**
     * Set only inside the release task. Once true, onCallbackResult, sendVV2Event, sendQosEvent
     * and onFetchVPlayDetailSuccess stop dispatching. The other dispatching methods do not check
     * it.
     */
    private volatile boolean released;
    /**
     * When true and ignoreHangUp is false, start and playing events are held back in onAdEvent,
     * handleMovieStart and updateHangUpState until a later config change opens the gate.
     */
    private volatile boolean hangUpCallback;
    /**
     * Overrides hangUpCallback: when true, the gate (ignoreHangUp || !hangUpCallback) is open
     * whatever hangUpCallback says.
     */
    private volatile boolean ignoreHangUp;
    /**
     * Guards sendStartEvent so onAdEvent code 7 and updateHangUpState send it at most once per
     * play. It is cleared in onPlayDataReady.
     */
    private volatile boolean infoReported;
    /**
     * Guards sendPlayingEvent in handleMovieStart and updateHangUpState so the playing report goes
     * out once per play. It is cleared in onPlayDataReady.
     */
    private volatile boolean detailReported;
    /**
     * Set by handleMovieStart and cleared by onPlayDataReady. updateHangUpState needs it true
     * before sending the deferred playing event. onVideoSizeChanged ignores size changes until it
     * is set.
     */
    private volatile boolean movieStarted;
    /** Whether the play information was asked for in this play; onPlayDataReady clears it. */
    private volatile boolean detailRequested;

    /**
     * Holds the VV values that getText, getStatisticValue and buildUrl read back. It is also one
     * of the observers, and it is nulled by the release task, after which those readers return
     * empty strings.
     */
    private IVV vvStatistics;
    /**
     * Created only when PlayerConfig.isBeatTimeEnabled() is true at construction, so every use is
     * null-checked. Its count-down callbacks come back through playerCallback.
     */
    private BeatTimeController beatTimeController;
    /**
     * Lazily created in initVVData or replaced through setVVListener. Its s2, s3 and s4 fields are
     * filled once and then kept across plays.
     */
    private VVRecord vvInfo;
    private QiyiStatistics qiyiStatistics;
    private PlayerEventLogger playbackStatistics;
    /**
     * Supplied from outside through setVVCollector. When absent, each report starts from an empty
     * SparseArray instead of collected values.
     */
    private IVVCollector vvCollector;
    private PlayerStartVVStatistics customStatistics;

    /**
     * Shared with TrafficStatisticsController and BeatTimeController. It accumulates video, ad,
     * VR, HDR, Dolby and buffer durations that reset() and sendVVEvent read back into the reports.
     */
    private PlayDurationRecorder timeCounter;
    private TrafficStatisticsController trafficStatistics;

    /**
     * Last window size type seen after movie start. It starts at 0, so a first change to type 0 is
     * not treated as a change.
     */
    private volatile int videoSizeType;
    /**
     * Read only at the end of reset(); when present and available, an extra PlayProgressEvent
     * follows the PlayEndEvent.
     */
    private ConditionChecker conditionChecker;
    /**
     * Copy-on-write, so dispatchEvent can snapshot it while other threads add sinks. Order of
     * insertion is the order of delivery.
     */
    private List<InfoListener> observers = new CopyOnWriteArrayList<>();

    /**
     * Receives BeatTimeController's count-down callbacks. The end callback reports progress only.
     * The update callback also re-sends the VV data and may refresh the data source first.
     */
    private CountDownListener playerCallback = new CountDownListener() {
        @Override
        public void onEndPlayCountDown(int callbackTime) {
            sendBufferProgress(callbackTime);
        }

        @Override
        public void onCountDownUpdate(int callbackTime) {
            handleRestart(callbackTime);
        }
    };

    /**
     * Wires the controller into the three registries through weak wrappers, so the registries do
     * not keep it alive. The sinks are added in a fixed order: Qiyi statistics, VV statistics,
     * playback logger, start-VV statistics, then traffic statistics when the statistics config
     * asks for it. vvStatistics must implement InfoListener for the cast to succeed. The beat-time
     * controller is created last because it needs the duration recorder already built.
     */
    public StatisticsController(Context context, @NonNull PlayerObserverRegistry player, @NonNull PlaybackObserverRegistry playerHost, @NonNull PlayerListenerRegistry playerStatus, @NonNull PlayerContext dataSource, String tvId) 
    {
        hangUpCallback = false;
        ignoreHangUp = false;
        infoReported = false;
        detailReported = false;
        movieStarted = false;
        videoSizeType = 0;
        // Example: a tvId of "123" gives the tag "{Id:123} {StatisticsController}".
        tag = "{Id:" + tvId + "} {StatisticsController}";
        this.context = context;
        this.player = player;
        // Each registry receives a new wrapper holding only a WeakReference, so callbacks after
        // the controller is collected find null and do nothing.
        this.player.addStateObserver(new WeakStateListener(this));
        this.playerHost = playerHost;
        playerHost.addEventObserver(new WeakPlayerListener(this));
        this.playerStatus = playerStatus;
        playerStatus.addLifecycleListener(new WeakActivityListener(this));
        this.dataSource = dataSource;
        released = false;
        vvStatistics = new VVStatisticsImpl(new VVDataImpl(), tvId);
        qiyiStatistics = new QiyiStatistics(context);
        observers.add(qiyiStatistics);
        observers.add((InfoListener)vvStatistics);
        playbackStatistics = new PlayerEventLogger();
        observers.add(playbackStatistics);
        customStatistics = new PlayerStartVVStatistics();
        observers.add(customStatistics);
        timeCounter = new PlayDurationRecorder(dataSource);
        QYPlayerStatisticsConfig statisticsConfig = dataSource.getStatisticsConfig();
        boolean needTrafficStatistics = false;
        // A missing statistics config counts as not wanting traffic statistics, so no
        // TrafficStatisticsController is created.
        if (statisticsConfig != null) {
            needTrafficStatistics= statisticsConfig.needTrafficStatistics();
        }
        if (needTrafficStatistics) {
            trafficStatistics = new TrafficStatisticsController(dataSource, timeCounter, this);
            observers.add(trafficStatistics);
        }
        initPlaybackTracker(dataSource.getPlayerConfig());
    }

    /**
     * Forwards player state transitions to the controller while holding it weakly. Each callback
     * calls the superclass first and then does nothing if the controller has been collected.
     */
    static private class WeakStateListener
            extends BasePlayStateObserver {
        private WeakReference<StatisticsController> controller;

        public WeakStateListener(StatisticsController statisticsController) {
            controller = new WeakReference<>(statisticsController);
        }

        @Override
        public String getObserverName() {
            return "{StatisticsController}";
        }

        /**
         * Selects which state changes this observer wants delivered: prepared, playing, paused,
         * buffering, preload success and stopped.
         */
        @Override
        public boolean isStateHandled(BaseState state) {
            return state.isOnPrepared()
                    || state.isOnPlaying()
                    || state.isOnPaused()
                    || state.isOnBuffer()
                    || state.isOnPreloadSuccess()
                    || state.isOnStopped();
        }

        @Override
        public void onPrepared() {
            super.onPrepared();
            StatisticsController statisticsController = this.controller.get();
            if (statisticsController != null) {
                statisticsController.sendPreparedEvent();
            }
        }

        @Override
        public void onBuffering(Buffer state) {
            super.onBuffering(state);
            StatisticsController statisticsController = this.controller.get();
            if (statisticsController != null) {
                statisticsController.dispatchEvent(new BufferEvent(state));
                statisticsController.setPlaybackFlag(state.isBuffering());
            }
        }

        @Override
        public void onPlaying(Playing state) {
            super.onPlaying(state);
            StatisticsController statisticsController = this.controller.get();
            if (statisticsController != null) {
                statisticsController.handlePlaying(state);
            }
        }

        @Override
        public void onPause(Pause state) {
            super.onPause(state);
            StatisticsController statisticsController = this.controller.get();
            if (statisticsController != null) {
                statisticsController.handlePause(state);
            }
        }

        @Override
        public void onStopped(Stopped state) {
            super.onStopped(state);
            StatisticsController statisticsController = this.controller.get();
            if (statisticsController != null) {
                statisticsController.handleStopped(state);
            }
        }
    }

    /**
     * Forwards player events (reset, movie start, ad data and state, seeks, stalls) to the
     * controller while holding it weakly.
     */
    static private class WeakPlayerListener extends BasePlayerEventObserver {
        private WeakReference<StatisticsController> controller;

        public WeakPlayerListener(StatisticsController statisticsController) {
            controller = new WeakReference<>(statisticsController);
        }

        @Override
        protected String getObserverName() {
            return "{StatisticsController}";
        }

        @Override
        public boolean onInterceptEvent(int event) {
            boolean intercept = false;
            if (event == 3 || event == 2 || event == 1 || event == 4 || event == 6 ||
                    event == 7) {
                intercept = true;
            }
            return intercept;
        }

        @Override
        public void onReset() {
            super.onReset();
            StatisticsController statisticsController = this.controller.get();
            if (statisticsController != null) {
                statisticsController.handleStartPlay();
            }
        }

        @Override
        public void onMovieStart() {
            super.onMovieStart();
            StatisticsController statisticsController = this.controller.get();
            if (statisticsController != null) {
                statisticsController.handleMovieStart();
            }
        }

        @Override
        public void onAdDataSourceReady(QYAdDataSource adDataSource) {
            super.onAdDataSourceReady(adDataSource);
            StatisticsController statisticsController = this.controller.get();
            if (statisticsController != null && adDataSource != null) {
                statisticsController.handleAdDataSource(adDataSource);
            }
        }

        /**
         * Ad states are only forwarded when both the controller and the state exist, so
         * handleAdState never receives null from here.
         */
        @Override
        public void onAdStateChange(CupidAdState adState) {
            super.onAdStateChange(adState);
            StatisticsController statisticsController = this.controller.get();
            if (statisticsController != null && adState != null) {
                statisticsController.handleAdState(adState);
            }
        }

        /**
         * Seek begin and completion are dispatched as SeekEvent(true) and SeekEvent(false)
         * respectively, so sinks can pair them.
         */
        @Override
        public void onSeekBegin() {
            super.onSeekBegin();
            StatisticsController statisticsController = this.controller.get();
            if (statisticsController != null) {
                statisticsController.dispatchEvent(new SeekEvent(true));
            }
        }

        @Override
        public void onSeekComplete() {
            super.onSeekComplete();
            StatisticsController statisticsController = this.controller.get();
            if (statisticsController != null) {
                statisticsController.dispatchEvent(new SeekEvent(false));
            }
        }

        @Override
        public void onCaton(long position) {
            super.onCaton(position);
            StatisticsController statisticsController = this.controller.get();
            if (statisticsController != null) {
                statisticsController.notifyPositionChanged(position);
            }
        }
    }

    /**
     * Forwards activity stop and pause to the controller while holding it weakly. Both paths
     * report the watched duration and then reset it.
     */
    static private class WeakActivityListener extends BaseLifecycleObserver {
        private WeakReference<StatisticsController> controller;

        public WeakActivityListener(StatisticsController statisticsController) {
            controller = new WeakReference<>(statisticsController);
        }

        @Override
        protected String getObserverName() {
            return "{StatisticsController}";
        }

        @Override
        public boolean onInterceptEvent(int event) {
            return event == 4 || event == 5;
        }

        @Override
        public void onActivityStop() {
            super.onActivityStop();
            StatisticsController infoNotifier = this.controller.get();
            if (infoNotifier != null) {
                infoNotifier.sendProgressEvent();
            }
        }

        @Override
        public void onActivityPause() {
            super.onActivityPause();
            StatisticsController infoNotifier = this.controller.get();
            if (infoNotifier != null) {
                infoNotifier.sendBufferState();
            }
        }
    }

    private void initPlaybackTracker(QYPlayerConfig qyPlayerConfig) {
        // The global switch is read once here. Turning it on later does not create the controller
        // for an existing instance.
        if (PlayerConfig.isBeatTimeEnabled()) {
            beatTimeController = new BeatTimeController(timeCounter, playerCallback, qyPlayerConfig);
        }
    }

    private void notifyPositionChanged(long position) {
        if (playbackStatistics != null) {
            playbackStatistics.onProgress(position);
        }
    }

    /**
     * Toggled from onBuffering so the recorder counts buffer time only between buffering start and
     * end.
     */
    private void setPlaybackFlag(boolean buffering) {
        if (timeCounter != null) {
            timeCounter.setBufferingEnabled(buffering);
        }
    }

    /**
     * Snapshots the observers, then posts one task that delivers the event to each non-null sink
     * in order on the player core's scheduler. With no sinks the event is only logged. With no
     * player core nothing is posted and the event is not delivered. Every report method in this
     * class ends here.
     */
    private void dispatchEvent(PlayerEvent event) {
        if (observers.isEmpty()) {
            PlayerLog.error("PLAY_SDK_ST", tag, " StatisticsEventObservers is empty. ignore evnt = ", event);
            return;
        }
        // The copy fixes the recipient list at dispatch time, so sinks added before the posted
        // task runs do not receive this event.
        final List<InfoListener> observersCopy = new ArrayList<>(observers);
        AdScheduler adScheduler = dataSource.getPlayerCore();
        if (adScheduler != null) {
            adScheduler.post(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.debug2("PLAY_SDK_ST", tag, " notify statistics evnt = ", event);
                    for(InfoListener listener : observersCopy) {
                        if(listener != null) {
                            listener.onInfoChanged(event);
                        }
                    }
                }
            });
        }
    }

    /**
     * Restart sequence run on a player reset. reset() first closes the previous play with its end
     * reports. onPlayDataReady then clears the per-play flags and the duration recorder. After
     * that the request, prepared, detail, start and movie-start events are replayed in the order a
     * normal play would produce them. Finally the replay markers are written. Reordering these
     * would send end reports with cleared timings or start reports before the per-play flags are
     * reset.
     */
    private void handleStartPlay() {
        reset();
        onPlayDataReady(dataSource.getPlayData(), true, dataSource.getVid());
        onBeginRequestVPlayDetail();
        sendPreparedEvent();
        onFetchVPlayDetailSuccess(dataSource.getPlayerInfo());
        sendStartEvent();
        handleMovieStart();
        updateReplayFlags();
    }

    /**
     * Marks the movie as started and sends the playing report once per play, unless the hang-up
     * gate is closed. In that case updateHangUpState sends it later because movieStarted is now
     * true.
     */
    private void handleMovieStart() {
        movieStarted = true;
        if ((ignoreHangUp || !hangUpCallback)
                && !detailReported) {
            sendPlayingEvent();
            detailReported = true;
        }
    }

    /**
     * Asks the data source to refresh. It is used only by handleRestart when refresh-on-restart is
     * enabled.
     */
    private void stopPlayer() {
        if (dataSource != null) {
            dataSource.refresh();
        }
    }

    /**
     * Live streams only: writes client field 79 as "1" and switches the recorder's audio mode to
     * 1, as onEpisodeChanged does for mode 1.
     */
    private void sendStartFlag() {
        if (!dataSource.isLive()) {
            return;
        }
        onCallbackResult(79, "1");
        if (timeCounter != null) {
            timeCounter.onAudioModeChange(1);
        }
    }

    /**
     * Start report: the collected VV data, the current bit rate as "ra" when known, the video
     * resolution as "vre", then the play config. Callers set infoReported themselves;
     * handleStartPlay calls this without touching the flag.
     */
    private void sendStartEvent() {
        sendVVEvent();
        BitRateInfo bitRateInfo = dataSource.getBitRate();
        if (bitRateInfo != null && bitRateInfo.getCurrentBitRate() != null) {
            sendVV2Event("ra", bitRateInfo.getCurrentBitRate().getRate() + "");
        }
        QYPlayerStatisticsConfig qyStatisticsConfig = dataSource.getStatisticsConfig();
        updateVideoResolution();
        dispatchEvent(new PlayConfigEvent(qyStatisticsConfig));
    }

    /**
     * Dispatches a PreparedEvent built from the current player info, player type and play mode.
     */
    private void sendPreparedEvent() {
        PlayerInfo playerInfo = dataSource.getPlayerInfo();
        int playerType = dataSource.getPlayerType();
        int typeIndex = dataSource.getPlayMode();
        dispatchEvent(new PreparedEvent(playerType, playerInfo, typeIndex));
    }

    /**
     * Playing report. The recorder starts counting movie time only when the player is not paused.
     * Prepare and start costs are filled in if still missing. The beat controller is notified and
     * client info is sent. Then a PlayStopEvent carries the full snapshot of the current play.
     * Resolution, HDR status and the live start flag are reported after it.
     */
    private void sendPlayingEvent() {
        BaseState state = dataSource.getState();
        if (state != null && !state.isOnPaused()) {
            timeCounter.onMovieStart();
        }
        updatePlayTimeInfo();
        flushPlaybackStats();
        sendCollectedVV();
        BitRateInfo bitRateInfo = dataSource.getBitRate();
        PlayerInfo playerInfo = dataSource.getPlayerInfo();
        int playerType = dataSource.getPlayerType();
        QYVideoInfo videoInfo = dataSource.getVideoInfo();
        AudioTrackInfo audioTrackInfo = dataSource.getAudioTrackInfo();
        Subtitle subtitle = dataSource.getSubtitle();
        MovieJsonEntity movieJsonEntity = dataSource.getMovieJsonEntity();
        long currentPosition = dataSource.getCurrentPosition();
        long duration = dataSource.getDuration();
        int typeIndex = dataSource.getPlayMode();
        StatisticsUpdateListener statisticsUpdateListener = dataSource.getStatisticsUpdater();
        QYPlayerStatisticsConfig qyStatisticsConfig = dataSource.getStatisticsConfig();
        updateVideoResolution();
        dispatchEvent(new PlayStopEvent(playerInfo, bitRateInfo, audioTrackInfo, subtitle, currentPosition,
                movieJsonEntity, playerType, duration, typeIndex, statisticsUpdateListener, videoInfo, qyStatisticsConfig));
        updateResolutionInfo();
        updateHdrStatus();
        sendStartFlag();
    }

    private void flushPlaybackStats() {
        if (beatTimeController != null) {
            beatTimeController.onMovieStart();
        }
    }

    /**
     * Fills s2, s3 and s4 of vvInfo only where they are empty. Each value comes from the
     * statistics maps first and falls back to the card info string. Example: card info "a,b:c:d"
     * with nothing in the maps gives s2 "a", s3 "b:c" and s4 "d".
     */
    private void fillCardInfo(PlayData playData) {
        String cardInfo = "";
        // Without a VVRecord there is nowhere to store the values, so nothing is read.
        if (vvInfo == null) {
            return;
        }
        PlayerStatistics statistics = playData.getPlayerStatistics();
        if (statistics != null) {
            cardInfo = statistics.getCardInfo();
        }
        if (TextUtils.isEmpty(vvInfo.getS2())) {
            String s2 = getStatisticsValue(playData, "s2");
            if (TextUtils.isEmpty(s2) && !TextUtils.isEmpty(cardInfo)) {
                s2 = extractFirstItem(cardInfo);
            }
            vvInfo.setS2(s2);
        }
        if (TextUtils.isEmpty(vvInfo.getS3())) {
            String s3 = getStatisticsValue(playData, "s3");
            if (TextUtils.isEmpty(s3) && !TextUtils.isEmpty(cardInfo)) {
                s3 = extractPrefixBeforeColon(cardInfo);
            }
            vvInfo.setS3(s3);
        }
        if (TextUtils.isEmpty(vvInfo.getS4())) {
            String s4 = getStatisticsValue(playData, "s4");
            if (TextUtils.isEmpty(s4) && !TextUtils.isEmpty(cardInfo)) {
                s4 = extractSuffixAfterColon(cardInfo);
            }
            vvInfo.setS4(s4);
        }
    }

    /**
     * Looks the key up in the VV2 map, then in the VV2 biz-new map, and returns the first
     * non-empty value. Missing statistics, missing maps or empty values everywhere give "".
     */
    private String getStatisticsValue(PlayData playData, String key) {
        PlayerStatistics statistics = playData.getPlayerStatistics();
        if (statistics == null) {
            return "";
        }
        HashMap<String, String> qyvv2Map = statistics.getVV2Map();
        if (qyvv2Map != null && qyvv2Map.containsKey(key)) {
            String qyvv2Data = qyvv2Map.get(key);
            if (!TextUtils.isEmpty(qyvv2Data)) {
                return qyvv2Data;
            }
        }
        HashMap<String, String> bizNewData = statistics.getVV2BizNewMap();
        if ( bizNewData != null &&  bizNewData.containsKey(key)) {
            String s = bizNewData.get(key);
            if (!TextUtils.isEmpty(s)) {
                return s;
            }
        }
        return "";
    }

    /**
     * Returns the text before the first comma. Example: "x,y" gives "x"; ",y" gives "" because the
     * first item is empty.
     */
    private String extractFirstItem(String cardInfo) {
        if (!TextUtils.isEmpty(cardInfo)) {
            String[] values = cardInfo.split(",");
            if (values.length > 0 && !TextUtils.isEmpty(values[0])) {
                return values[0];
            }
        }
        return "";
    }

    /**
     * Takes the second comma-separated item and returns everything before its last colon. Example:
     * "a,b:c:d" gives "b:c". A second item without a colon, or starting with one, gives "".
     */
    private String extractPrefixBeforeColon(String cardInfo) {
        if (!TextUtils.isEmpty(cardInfo)) {
            String[] values = cardInfo.split(",");
            if (values.length >= 2 && !TextUtils.isEmpty(values[1])) {
                int lastIndex = values[1].lastIndexOf(":");
                if (lastIndex == -1) {
                    return "";
                }
                String value = values[1].substring(0, lastIndex);
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
        }
        return "";
    }

    /**
     * Takes the second comma-separated item and returns everything after its last colon. Example:
     * "a,b:c:d" gives "d". A trailing colon, as in "a,b:", leaves nothing after it and gives "".
     */
    private String extractSuffixAfterColon(String cardInfo) {
        if (!TextUtils.isEmpty(cardInfo)) {
            String[] values = cardInfo.split(",");
            if (values.length >= 2 && !TextUtils.isEmpty(values[1])) {
                int lastIndex = values[1].lastIndexOf(":");
                if (lastIndex == -1) {
                    return "";
                }
                int addPosition = lastIndex + 1;
                if (addPosition < values[1].length()) {
                    String value = values[1].substring(addPosition);
                    if (!TextUtils.isEmpty(value)) {
                        return value;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Only player types 1 and 5 are considered. Field 36 gets the first match among HDR10, Dolby
     * Vision and Widevine, and Dolby Vision also sets "dolbyh". The recorder's HDR timer runs for
     * HDR10 or EDR. The HDR-max and HDR-max-basic timers follow the current rate; with no bit rate
     * info those two timers keep their previous state.
     */
    private void updateHdrStatus() {
        int playerType = dataSource.getPlayerType();
        boolean typeValidate = false;
        if (playerType == 1 || playerType == 5) {
            typeValidate = true;
        }
        if (!typeValidate) {
            return;
        }
        QYVideoInfo videoInfo = dataSource.getVideoInfo();
        if (videoInfo == null) {
            return;
        }
        if (videoInfo.isHDR10()) {
            onCallbackResult(36, "hdr");
        } else if (videoInfo.isDolbyVision()) {
            onCallbackResult(36, "dolbyvision");
            vvStatistics.updateVV2Data("dolbyh", "1");
            updateVV2NewData("dolbyh", "1");
        } else if (videoInfo.isWideVine()) {
            onCallbackResult(36, "widevine");
        }
        if (videoInfo.isHDR10() ||
                videoInfo.isEDR()) {
            timeCounter.setHdrEnabled(true);
        }
        else {
            timeCounter.setHdrEnabled(false);
        }
        BitRateInfo bitRateInfo = dataSource.getBitRate();
        if (bitRateInfo == null) {
            return;
        }
        PlayerRate playerRate = bitRateInfo.getCurrentBitRate();
        if (playerRate == null) {
            return;
        }
        if (PlayerRateUtils.isHDRMaxPlusRate(playerRate)) {
            timeCounter.setHdrMaxEnabled(true);
        }
        else {
            timeCounter.setHdrMaxEnabled(false);
        }
        if (PlayerRateUtils.isHDRMaxBasicRate(playerRate)) {
            timeCounter.setHdrRateEnabled(true);
        }
        else {
            timeCounter.setHdrRateEnabled(false);
        }
    }

    /**
     * Reports the video size as width*height under "vre". Example: 1920 by 1080 gives "1920*1080".
     * Nothing is sent without video info.
     */
    private void updateVideoResolution() {
        QYVideoInfo videoInfo = dataSource.getVideoInfo();
        if (videoInfo == null) {
            return;
        }
        String videoResolution = videoInfo.getWidth() + "*" + videoInfo.getHeight();
        sendVV2Event("vre", videoResolution);
    }

    /**
     * Fills the prepare cost (field 20) and start cost (field 23) from the perf recorder only
     * while field 20 is empty or not positive, so an earlier value is not overwritten.
     */
    private void updatePlayTimeInfo() {
        if (dataSource == null || dataSource.getPerfRecorder() == null) {
            return;
        }
        PerfRecorder perfRecorder = dataSource.getPerfRecorder();
        String data20 = getText(20);
        long prepareTimeCost = 0;
        if (!TextUtils.isEmpty(data20)) {
            prepareTimeCost = Long.parseLong(data20);
        }
        if (prepareTimeCost <= 0L) {
            onCallbackResult(20, perfRecorder.getPrepareCost() + "");
            onCallbackResult(23, perfRecorder.getStartCost() + "");
        }
    }

    /**
     * Reports field 8 as the device resolution merged with the video's width*height by
     * ResolutionUtils. Nothing is sent without video info.
     */
    private void updateResolutionInfo() {
        QYVideoInfo videoInfo = dataSource.getVideoInfo();
        if (videoInfo == null) {
            return;
        }
        String resolution = dataSource.getDeviceInfoAdapter().getResolution(context);
        String videoResolution = videoInfo.getWidth() + "*" + videoInfo.getHeight();
        String mergedResolution = ResolutionUtils.mergeResolution(resolution, videoResolution);
        onCallbackResult(8, mergedResolution);
    }

    /**
     * Marks the restarted play: fields 20 and 23 are written as "1", and "vvauto" "3" and "replay"
     * "1" go both to the QoS channel and the VV2 new-data channel.
     */
    private void updateReplayFlags() {
        onCallbackResult(20, "1");
        onCallbackResult(23, "1");
        sendQosEvent("vvauto", "3");
        updateVV2NewData("vvauto", "3");
        sendQosEvent("replay", "1");
        updateVV2NewData("replay", "1");
    }

    /**
     * Reads the watched duration before resetting it, so each activity stop reports only the time
     * since the previous report. Swapping the two calls would always report 0.
     */
    private void sendProgressEvent() {
        PlayerInfo playerInfo = dataSource.getPlayerInfo();
        long currentPosition = dataSource.getCurrentPosition();
        long duration = dataSource.getDuration();
        int videoDuration = timeCounter.getVideoDuration();
        QYPlayerStatisticsConfig qyStatisticsConfig = dataSource.getStatisticsConfig();
        timeCounter.resetVideoDuration();
        dispatchEvent(new ActivityStopEvent(playerInfo, currentPosition, duration, videoDuration, qyStatisticsConfig));
    }

    /**
     * Same read-then-reset order as sendProgressEvent, but produces an ActivityPauseEvent for
     * activity pause.
     */
    private void sendBufferState() {
        PlayerInfo playerInfo = dataSource.getPlayerInfo();
        long currentPosition = dataSource.getCurrentPosition();
        long duration = dataSource.getDuration();
        int videoDuration = timeCounter.getVideoDuration();
        timeCounter.resetVideoDuration();
        QYPlayerStatisticsConfig qyStatisticsConfig = dataSource.getStatisticsConfig();
        dispatchEvent(new ActivityPauseEvent(playerInfo, currentPosition, duration, videoDuration, qyStatisticsConfig));
    }

    /**
     * Progress report for a beat-time callback. Field 22 equal to "1" marks live-prepared. Field
     * 20 parses to the start time, 0 when missing or not a number. Field 49 is passed as the last
     * load URL. The buffer time is taken from the recorder.
     */
    private void sendBufferProgress(int callbackTime) {
        PlayerInfo playerInfo = dataSource.getPlayerInfo();
        long currentPosition = dataSource.getCurrentPosition();
        long duration = dataSource.getDuration();
        boolean paused = dataSource.isPaused();
        StatisticsUpdateListener statisticsUpdateListener = dataSource.getStatisticsUpdater();
        QYPlayerStatisticsConfig qyStatisticsConfig = dataSource.getStatisticsConfig();
        boolean onLivePrepared = BaseUtils.equals(getText(22), "1");
        long stime = NumberUtils.parseLong(getText(20), 0L);
        String lastLoadUrl = getText(49);
        long bufferDuration = timeCounter.takeBufferDuration();
        dispatchEvent(new ProgressEvent(playerInfo, currentPosition, duration, callbackTime,
                qyStatisticsConfig, onLivePrepared, stime, paused, lastLoadUrl,
                statisticsUpdateListener, dataSource.isPrepared(), bufferDuration));
    }

    /**
     * Sends the collector's VV data, or an empty set when there is no collector or it returns
     * null, with the device type always added as field 81.
     */
    private void sendCollectedVV() {
        String CUPID117 = getText(61);
        String CUPID118 = getText(83);
        SparseArray<String> sendData = null;
        if (vvCollector != null) {
            sendData = vvCollector.collectVV(CUPID117, CUPID118);
        }
        if (sendData == null) {
            sendData = new SparseArray<>();
        }
        String deviceType = DeviceHelper.getDeviceType() + "";
        sendData.put(81, deviceType);
        dispatchEvent(new ClientInfoEvent(sendData));
    }

    /**
     * Optionally refreshes the data source, then re-sends the VV data and a progress report for
     * the given callback time.
     */
    private void handleRestart(int callbackTime) {
        if (PlayerConfig.isRefreshOnRestartEnabled()) {
            stopPlayer();
        }
        sendVVEvent();
        sendBufferProgress(callbackTime);
    }

    /**
     * Builds the full VV client info from the collector's data plus fixed fields (22 as "1",
     * platform 34, device type 81, VR time 76). Field 83 is passed through the JSON builders in a
     * fixed order: extra info, ad time, HDR time, HDR-max time, HDR-basic time. Each builder reads
     * the previous result back from the array, so changing the order changes which keys survive a
     * parse failure.
     */
    private void sendVVEvent() {
        String CUPID117 = getText(61);
        String CUPID118 = getText(83);
        SparseArray<String> sendData = null;
        if (vvCollector != null) {
            sendData = vvCollector.collectVV(CUPID117, CUPID118);
        }
        if (sendData == null) {
            sendData = new SparseArray<>();
        }
        sendData.put(22, "1");
        sendData.put(34, DeviceHelper.getPlatformId() + "");
        sendData.put(81, DeviceHelper.getDeviceType() + "");
        long vrTm = timeCounter.getVrDuration();
        // Integer division drops the remainder. Example: a VR duration of 2500 gives "2".
        sendData.put(76, vrTm / 1000 + "");
        CUPID118 = sendData.get(83, "");
        CUPID118 = buildExtraInfo(CUPID118);
        sendData.put(83, CUPID118);
        int adDuration = timeCounter.getAdDuration();
        int adCount = timeCounter.getSessionCount();
        CUPID118 = sendData.get(83);
        CUPID118 = appendAdTime(CUPID118, adDuration, adCount);
        sendData.put(83, CUPID118);
        int hdrDuration = timeCounter.getHdrDuration();
        int hdrMaxDuration = timeCounter.getHdrMaxDuration();
        int hdrRateDuration = timeCounter.getHdrRateDuration();
        CUPID118 = sendData.get(83);
        CUPID118 = appendHdrTime(CUPID118, hdrDuration);
        sendData.put(83, CUPID118);
        CUPID118 = sendData.get(83);
        CUPID118 = appendYqyhTime(CUPID118, hdrMaxDuration);
        sendData.put(83, CUPID118);
        CUPID118 = sendData.get(83);
        CUPID118 = appendBasicTime(CUPID118, hdrRateDuration);
        sendData.put(83, CUPID118);
        dispatchEvent(new ClientInfoEvent(sendData));
    }

    /**
     * Starts from the stored field 83, merges the given JSON keys over it when present, and adds
     * "fakenum" ("" when the helper has none) and "pnoper" (the literal text "null" when empty).
     * If any JSON step fails, the stored field 83 is returned as it was, dropping the merge.
     */
    private String buildExtraInfo(String p20) {
        String crossInfo = getText(83);
        if (!TextUtils.isEmpty(p20)) {
            crossInfo = mergeJsonMap(crossInfo, p20);
        }
        try {
            JSONObject saveJsonObject;
            if (!TextUtils.isEmpty(crossInfo)) {
                saveJsonObject = new JSONObject(crossInfo);
            } else {
                saveJsonObject = new JSONObject();
            }
            String pnoper;
            String fakeNum = DeviceHelper.getFakeNum();
            String otherpnoper = DeviceHelper.getPnoper();
            if (!TextUtils.isEmpty(fakeNum)) {
                pnoper = fakeNum;
            } else {
                pnoper = "";
            }
            saveJsonObject.put("fakenum", pnoper);
            if (TextUtils.isEmpty(otherpnoper)) {
                pnoper = "null";
            } else {
                pnoper = otherpnoper;
            }
            saveJsonObject.put("pnoper", pnoper);
            crossInfo = saveJsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            crossInfo = getText(83);
        }
        return crossInfo;
    }

    /**
     * Adds "adtm", "cmadcnt" and "cmadtm" only when some ad time was counted. Example: 15 and 2
     * give adtm "15", cmadcnt "2", cmadtm "15". A zero duration or unparsable input returns the
     * string unchanged.
     */
    private String appendAdTime(String crossInfo, int adDuration, int adCount) {
        if (adDuration > 0) {
            try {
                JSONObject saveJsonObject;
                if (!BaseUtils.isEmpty(crossInfo)) {
                    saveJsonObject = new JSONObject(crossInfo);
                } else {
                    saveJsonObject = new JSONObject();
                }
                saveJsonObject.put("adtm", adDuration + "");
                saveJsonObject.put("cmadcnt", adCount + "");
                saveJsonObject.put("cmadtm", adDuration + "");
                crossInfo = saveJsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return crossInfo;
    }

    /**
     * Adds "hdrtm" when the HDR duration is positive. Otherwise, or on a parse failure, the input
     * is returned unchanged.
     */
    private String appendHdrTime(String crossInfo, int hdrDuration) {
        if (hdrDuration > 0) {
            try {
                JSONObject saveJsonObject;
                if (!BaseUtils.isEmpty(crossInfo)) {
                    saveJsonObject = new JSONObject(crossInfo);
                } else {
                    saveJsonObject = new JSONObject();
                }
                saveJsonObject.put("hdrtm", hdrDuration + "");
                crossInfo = saveJsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return crossInfo;
    }

    /**
     * Adds "yqyh_tm" with the HDR-max duration when positive. Otherwise the input is returned
     * unchanged.
     */
    private String appendYqyhTime(String crossInfo, int hdrDuration) {
        if (hdrDuration > 0) {
            try {
                JSONObject saveJsonObject;
                if (!BaseUtils.isEmpty(crossInfo)) {
                    saveJsonObject = new JSONObject(crossInfo);
                } else {
                    saveJsonObject = new JSONObject();
                }
                saveJsonObject.put("yqyh_tm", hdrDuration + "");
                crossInfo = saveJsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return crossInfo;
    }
    
    /**
     * Adds "yqyh_basic_tm" with the HDR-max-basic duration when positive. Otherwise the input is
     * returned unchanged.
     */
    private String appendBasicTime(String crossInfo, int hdrDuration) {
        if (hdrDuration > 0) {
            try {
                JSONObject saveJsonObject;
                if (!BaseUtils.isEmpty(crossInfo)) {
                    saveJsonObject = new JSONObject(crossInfo);
                } else {
                    saveJsonObject = new JSONObject();
                }
                saveJsonObject.put("yqyh_basic_tm", hdrDuration + "");
                crossInfo = saveJsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return crossInfo;
    }

    @Override
    public boolean isPlaying() {
        return released;
    }

    /**
     * Clears the references on the player core's queue, or at once when no core is attached, so
     * calls made before that task runs still behave as if not released. After it runs,
     * vvStatistics is null and the delegating methods do nothing.
     */
    @Override
    public void release() {
        if (null != this.dataSource) {
            Runnable releaseTask = new Runnable() {
                @Override
                public void run() {
                    StatisticsController.this.context = null;
                    StatisticsController.this.player = null;
                    StatisticsController.this.playerHost = null;
                    StatisticsController.this.playerStatus = null;
                    StatisticsController.this.released = true;
                    if (null != StatisticsController.this.vvStatistics) {
                        StatisticsController.this.vvStatistics.release();
                        StatisticsController.this.vvStatistics = null;
                    }
                }
            };
            // When a core exists, the release runs on the same scheduler as dispatchEvent's posted
            // tasks instead of on the calling thread.
            AdScheduler playerCore = this.dataSource.getPlayerCore();
            if (playerCore != null) {
                playerCore.post(releaseTask);
            } else {
                releaseTask.run();
            }
        }
    }

    @Override
    public int getDurationSeconds() {
        // Returns the recorder's accumulated video duration, or 0 when no recorder exists.
        if (timeCounter != null) {
            return timeCounter.getVideoDuration();
        } else {
            return 0;
        }
    }

    @Override
    public void setStartPosition(int pos) {
        // Passes the "changeSpeed" status to the beat controller when one exists.
        if (beatTimeController != null) {
            beatTimeController.onVideoStatusChanged("changeSpeed");
        }
    }

    @Override
    public void clearCache() {
        // Passes the "pause" status to the beat controller when one exists.
        if (beatTimeController != null) {
            beatTimeController.onVideoStatusChanged("pause");
        }
    }

    /**
     * Mode 1 also writes field 79 as "1". Every mode is passed to the recorder's audio mode.
     */
    @Override
    public void onEpisodeChanged(int mode) {
        if (mode == 1) {
            onCallbackResult(79, "1");
        }
        if (timeCounter != null) {
            timeCounter.onAudioModeChange(mode);
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        timeCounter.setVrEnabled(autoPlay);
        if (autoPlay) {
            dispatchEvent(new ClientInfoEvent(74, "1"));
        }
    }

    @Override
    public void onRateChanged(PlayerRate rate) {
        if (beatTimeController != null) {
            beatTimeController.onVideoStatusChanged("bitRateChange");
        }
        onCallbackResult(26, rate.getRate() + "");
        sendVV2Event("ra", rate.getRate() + "");
        updateResolutionInfo();
        updateVideoResolution();
        updateHdrStatus();
        updateDolbyVisionStatus();
    }

    @Override
    public void setStatisticsConfig(QYPlayerStatisticsConfig statisticsConfig) {
        if (qiyiStatistics != null) {
            qiyiStatistics.updateConfig(statisticsConfig);
        }
    }

    @Override
    public void onPlayerConfigChanged(QYPlayerConfig qyPlayerConfig) {
        if (beatTimeController != null) {
            beatTimeController.setConfig(qyPlayerConfig);
        }
        if (qyPlayerConfig != null) {
            QYPlayerControlConfig controlConfig = qyPlayerConfig.getControlConfig();
            if (controlConfig != null) {
                updateHangUpState(controlConfig.isHangUpCallback(), controlConfig.isIgnoreHangUp());
            }
        }
    }

    /**
     * Stores the new flags. If the gate is now open and the player is at or past prepared, it
     * sends any start report and, once the movie has started, any playing report that was held
     * back. Example: hangUpCallback true delays both. A later call with ignoreHangUp true sends
     * them immediately if no earlier path sent them.
     */
    private void updateHangUpState(boolean hangUpCallback, boolean ignoreHangUp) {
        this.hangUpCallback = hangUpCallback;
        this.ignoreHangUp = ignoreHangUp;
        BaseState currentState = dataSource.getState();
        if ((this.ignoreHangUp || !this.hangUpCallback)
                && currentState.isOnOrAfterPrepared()) {
            if (!infoReported) {
                sendStartEvent();
                infoReported = true;
            }
            if (!detailReported
                    && (currentState.isOnOrAfterPrepared() && movieStarted)) {
                sendPlayingEvent();
                detailReported = true;
            }
        }
    }

    @Override
    public void onNetworkChanged(NetworkStatus networkStatus) {
        if (trafficStatistics != null) {
            trafficStatistics.onNetworkStatusChanged(networkStatus);
        }
    }

    @Override
    public void onPositionChanged(long position) {
        if (beatTimeController != null) {
            beatTimeController.onVideoProgressChanged(position);
        }
    }

    /**
     * Reacts only to a changed type after movie start. The type is stored even without a beat
     * controller. "wint" is sent only when the beat controller exists: type 2 gives "4", type 1
     * gives "3", any other type gives "".
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int type) {
        if (type != videoSizeType && movieStarted) {
            videoSizeType = type;
            if (beatTimeController != null) {
                beatTimeController.onVideoStatusChanged("videoSizeChanged");
                String windowType = "";
                if (type == 2) {
                    windowType = "4";
                } else if (type == 1) {
                    windowType = "3";
                }
                updateVV2NewData("wint", windowType);
            }
        }
    }

    @Override
    public void onAudioTrackChange(AudioTrack audioTrack) {
        if (beatTimeController != null) {
            beatTimeController.onVideoStatusChanged("audioTrackChange");
        }
        if (audioTrack != null) {
            if (audioTrack.getType() == 1) {
                onCallbackResult(59, "1");
                updateVV2Data("duby", "1");
                updateVV2NewData("duby", "1");
                timeCounter.setDolbyAudioEnabled(true);
            }
            else {
                timeCounter.setDolbyAudioEnabled(false);
            }
            if (audioTrack.getSoundChannel() == 6) {
                timeCounter.setEarPhoneAudioEnabled(true);
            }
            else {
                timeCounter.setEarPhoneAudioEnabled(false);
            }
            if (vvStatistics != null) {
                vvStatistics.onAudioTrackChange(audioTrack);
                if (audioTrack != null) {
                    updateVV2NewData("audio", audioTrack.getLanguage() + "");
                }
            }
        }
    }

    @Override
    public void onAdCallback(int cbType, String cbData) {
        boolean show = false;
        if (cbType == ADCallback.AdCallbackShow.getValue() && !TextUtils.isEmpty(cbData)) {
            try {
                JSONObject jsonObject = new JSONObject(cbData);
                if (jsonObject.has("show")) {
                    show = jsonObject.getInt("show") == 1;
                }
                if (show) {
                    updatePlayTimeInfo();
                }

            } catch (JSONException e) {
                if (PlayerLog.isLogEnabled()) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onAdEvent(int code, String adData) {
        if (code == 7) {
            // Ad event 7 sends the start report once per play, subject to the hang-up gate.
            if ((ignoreHangUp || !hangUpCallback)
                    && !infoReported) {
                sendStartEvent();
                infoReported = true;
            }
        } else if (code == 60) {
            // code 60 carries a JSON payload describing a rate switch
            parseFrameRateInfo(adData);
        }
    }

    @Override
    public void onSubtiteChange(Subtitle subtitle) {
        if (vvStatistics != null) {
            vvStatistics.onSubtiteChange(subtitle);
        }
    }

    /**
     * Ignores payloads whose "status" is not 1. Missing keys read as 0 through optInt. Only a
     * switch from an HDR-max-plus rate to an HDR-max-basic rate moves time from the max timer to
     * the basic timer; other switches leave the timers as they are.
     */
    private void parseFrameRateInfo(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int status = jsonObject.optInt("status");
            if (status != 1) {
                return;
            }
            PlayerRate fromRate = new PlayerRate();
            int fr_bid = jsonObject.optInt("fr_bid");
            fromRate.setRate(fr_bid);
            int fr_hdr_type = jsonObject.optInt("fr_hdr_type");
            fromRate.setHdrType(fr_hdr_type);
            int fr_frame_rate = jsonObject.optInt("fr_frame_rate");
            fromRate.setFrameRate(fr_frame_rate);
            JSONObject fr_extend_info = jsonObject.optJSONObject("fr_extend_info");
            if (fr_extend_info != null) {
                int fr_bitrate_level = fr_extend_info.optInt("bitrate_level");
                fromRate.setBitrateLevel(fr_bitrate_level);
            }
            PlayerRate toRate = new PlayerRate();
            int to_bid = jsonObject.optInt("to_bid");
            toRate.setRate(to_bid);
            int to_hdr_type = jsonObject.optInt("to_hdr_type");
            toRate.setHdrType(to_hdr_type);
            int to_frame_rate = jsonObject.optInt("to_frame_rate");
            toRate.setFrameRate(to_frame_rate);
            JSONObject to_extend_info = jsonObject.optJSONObject("to_extend_info");
            if (to_extend_info != null) {
                int to_bitrate_level = to_extend_info.optInt("bitrate_level");
                toRate.setBitrateLevel(to_bitrate_level);
            }
            if (PlayerRateUtils.isHDRMaxPlusRate(fromRate) && PlayerRateUtils.isHDRMaxBasicRate(toRate)) {
                timeCounter.setHdrMaxEnabled(false);
                timeCounter.setHdrRateEnabled(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayDataReady(PlayData playData, boolean isFirst, String tvId) {
        infoReported = false;
        detailReported = false;
        movieStarted = false;
        detailRequested = false;
        timeCounter.reset();
        PlayerInfo playerInfo = dataSource.getPlayerInfo();
        long duration = dataSource.getDuration();
        int playerType = dataSource.getPlayerType();
        int typeIndex = dataSource.getPlayMode();
        StatisticsUpdateListener statisticsUpdateListener = dataSource.getStatisticsUpdater();
        IDeviceInfoAdapter deviceInfoAdapter = dataSource.getDeviceInfoAdapter();
        IPassportAdapter passportAdapter = dataSource.getPassportAdapter();
        initVVData(playData);
        dispatchEvent(new VideoStartEvent(playData, playerInfo, duration, isFirst, deviceInfoAdapter, passportAdapter, playerType, typeIndex, statisticsUpdateListener, dataSource.isAdPlaying(), vvInfo));
        if (dataSource.getStatisticsConfig() != null && dataSource.getStatisticsConfig().needBehaviorRecord()) {
            BehaviorRecordTag recordTag = new BehaviorRecordTag(tvId, dataSource.getStatisticsConfig().getBehaviorRecorderTag());
            BehaviorRecorder.getInstance().record(recordTag);
        }
    }

    /**
     * Keeps vvInfo as it is once it has an s2. Otherwise it creates the record only when the play
     * data carries statistics, and fills the empty card fields.
     */
    private void initVVData(PlayData playData) {
        if (vvInfo != null && !TextUtils.isEmpty(vvInfo.getS2())) {
            return;
        }
        if (playData != null && playData.getPlayerStatistics() != null) {
            if (vvInfo == null) {
                vvInfo = new VVRecord();
            }
            fillCardInfo(playData);
        }
    }

    /**
     * Feeds the ad state to the recorder before dispatching it. Ad type 0 also re-reports
     * resolution and video size.
     */
    private void handleAdState(@NonNull CupidAdState adState) {
        timeCounter.onAdState(adState);
        int decodeType = dataSource.getDecodeType();
        dispatchEvent(new AdStateEvent(adState, decodeType));
        if (adState != null && adState.getAdType() == 0) {
            updateResolutionInfo();
            updateVideoResolution();
        }
    }

    /**
     * Each type-0 ad data source adds one to the recorder's session count, which later becomes
     * "cmadcnt" in field 83.
     */
    public void handleAdDataSource(@NonNull QYAdDataSource adDataSource) {
        if (adDataSource.getAdType() == 0) {
            timeCounter.incrementSessionCount();
        }
    }

    private void handlePlaying(Playing state) {
        timeCounter.onPlaying(state);
        int decodeType = dataSource.getDecodeType();
        dispatchEvent(new PlayingEvent(state.getVideoType(), decodeType));
    }

    private void handlePause(Pause state) {
        timeCounter.onPause(state);
        dispatchEvent(new PauseEvent(state));
    }

    private void handleStopped(Stopped state) {
        timeCounter.onStop(state);
        dispatchEvent(new StoppedEvent());
    }

    @Override
    public void onPlayerError(PlayerErrorV2 error) {
        String errorCode = "0";
        if (error != null) {
            errorCode = error.getVirtualErrorCode();
        }
        onCallbackResult(49, errorCode);
        if (playbackStatistics != null) {
            playbackStatistics.onError(error);
        }
    }

    @Override
    public void onBufferChanged(int percent) {
        onCallbackResult(49, "-101-4-" + percent);
    }

    @Override
    public void onCallbackResult(int code, String result) {
        if (released) {
            return;
        }
        dispatchEvent(new ClientInfoEvent(code, result));
    }

    @Override
    public void onBeginRequestPlayAddress() {
        dispatchEvent(new BeginRequestAddressEvent());
    }

    @Override
    public void onBeginRequestVPlayDetail() {
        detailRequested = true;
        dispatchEvent(new BeginRequestDetailEvent());
    }

    @Override
    public void onFetchRealAddressSuccess(String realUrl) {
        dispatchEvent(new RealAddressEvent(realUrl));
    }

    @Override
    public void onFetchVPlayDetailSuccess(PlayerInfo playerInfo) {
        if (released) {
            return;
        }
        dispatchEvent(new VPlayDetailEvent(playerInfo));
    }

    /**
     * Copies every key of extra over cross, turning each value into a string. Example: extra
     * {"a":1} over cross {"a":"x","b":"y"} gives {"a":"1","b":"y"}. Unparsable input makes the
     * method return the stored field 83 instead.
     */
    private String mergeJsonMap(String cross, String extra) {
        try {
            JSONObject jsonObject = new JSONObject(extra);
            Iterator<String> iterator = jsonObject.keys();
            if (iterator == null) {
                return getText(83);
            } else {
                JSONObject saveJsonObject;
                if (TextUtils.isEmpty(cross)) {
                    saveJsonObject = new JSONObject();
                } else {
                    saveJsonObject = new JSONObject(cross);
                }
                for(; iterator.hasNext();) {
                    String key = iterator.next();
                    Object object = jsonObject.opt(key);
                    saveJsonObject.put(key, object + "");
                }
                return saveJsonObject.toString();
            }
        } catch (JSONException e) {
            if (PlayerLog.isLogEnabled()) {
                e.printStackTrace();
            }
        }
        return getText(83);
    }

    @Override
    public void updateBizVV2Data(String key, String value) {
        if (null != this.vvStatistics) {
            this.vvStatistics.updateBizVV2Data(key, value);
        }
    }

    @Override
    public void updateVV2Data(String key, String value) {
        if (null != this.vvStatistics) {
            this.vvStatistics.updateVV2Data(key, value);
        }
    }

    @Override
    public void updateQosData(String key, String value) {
        if (null != this.vvStatistics) {
            this.vvStatistics.updateQosData(key, value);
        }
    }

    @Override
    public void updateVV2BizNewData(String key, String value) {
        if (null != this.vvStatistics) {
            this.vvStatistics.updateVV2BizNewData(key, value);
        }
    }

    @Override
    public void updateVV2NewData(String key, String value) {
        sendVV2Event(key, value);
    }

    @Override
    public void updateExtra(String key, Long value) {
        if (customStatistics != null) {
            customStatistics.updateStartStatistics(key, value);
        }
    }

    @Override
    public String getStatisticValue(String key) {
        String data = "";
        if (vvStatistics != null) {
            data = vvStatistics.retrieve2(key);
        }
        return data;
    }

    @Override
    @NonNull
    public String buildUrl(String parameter) {
        String string = "";
        if (vvStatistics != null) {
            string = vvStatistics.retrieveBiz2(parameter);
        }
        return string;
    }

    @Override
    public String getText(int CUPID) {
        String data = "";
        if (CUPID == 43) {
            if (timeCounter != null) {
                data = timeCounter.getVideoDuration() + "";
            }
        } else {
            if (vvStatistics != null) {
                data = vvStatistics.retrieve(CUPID);
            }
        }
        return data;
    }

    public void sendVV2Event(String key, String value) {
        if (released) {
            return;
        }
        dispatchEvent(new ClientInfoEvent(key, value));
    }

    public void sendQosEvent(String key, String value) {
        if (released) {
            return;
        }
        dispatchEvent(new QosEvent(key, value));
    }

    /**
     * Reports "switch_dolby" only when Dolby is supported for the current track and player info.
     * Stored preference 0 gives "3", and 1 or 2 gives "2". Otherwise Wi-Fi, or a mobile network
     * with mobile data allowed, gives "0". A mobile network without that permission gives "1". Any
     * other case sends nothing.
     */
    private void updateDolbyStatus() {
        if (dataSource == null) {
            return;
        }
        PlayerInfo playerInfo = dataSource.getPlayerInfo();
        int status = AudioTrackUtils.getSupportDolbyStatus(dataSource.getAudioTrackInfo(), playerInfo);
        if (status != 1) {
            return;
        }
        NetworkStatus networkStatus = NetworkUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext);
        boolean is4g = NetworkUtils.isMobileNetWork(PlayerGlobalStatus.playerGlobalContext);
        String dbStatus = "";
        int turnOnDolbyType = PlayerSpUtils.getInt(QyContext.getAppContext(), "turn_on_dolby", -1, "qy_media_player_sp");
        if (turnOnDolbyType == 0) {
            dbStatus = "3";
            updateVV2Data("switch_dolby", dbStatus);
            updateVV2NewData("switch_dolby", dbStatus);
        } else if (turnOnDolbyType == 1 || turnOnDolbyType == 2) {
            dbStatus = "2";
            updateVV2Data("switch_dolby", dbStatus);
            updateVV2NewData("switch_dolby", dbStatus);
        } else if (networkStatus == NetworkStatus.WIFI || is4g && DeviceHelper.isMobileDataAllowed()) {
            dbStatus = "0";
            updateVV2Data("switch_dolby", dbStatus);
            updateVV2NewData("switch_dolby", dbStatus);
        } else if (is4g) {
            dbStatus = "1";
            updateVV2Data("switch_dolby", dbStatus);
            updateVV2NewData("switch_dolby", dbStatus);
        }
    }

    /**
     * Dolby Vision video sets "dolbyh" and runs the recorder's Dolby Vision timer. Any other video
     * stops the timer. Nothing changes without video info.
     */
    private void updateDolbyVisionStatus() {
        if (dataSource == null) {
            return;
        }
        QYVideoInfo videoInfo = dataSource.getVideoInfo();
        if (videoInfo == null) {
            return;
        }
        if (videoInfo.isDolbyVision()) {
            vvStatistics.updateVV2Data("dolbyh", "1");
            updateVV2NewData("dolbyh", "1");
            timeCounter.setDolbyVisionEnabled(true);
        } else {
            timeCounter.setDolbyVisionEnabled(false);
        }
    }

    /**
     * Copies the accumulated Dolby audio, Dolby Vision, HDR, HDR-max, HDR-max-basic and
     * earphone-audio durations into both the VV2 data and the VV2 new-data channel. reset() calls
     * it before the end reports so they carry the final values.
     */
    private void updateTimeStatistics() {
        if (timeCounter == null) {
            return;
        }
        long duration = timeCounter.getDolbyAudioDuration();
        vvStatistics.updateVV2Data("dbtm", "" + duration);
        updateVV2NewData("dbtm", "" + duration);
        duration = timeCounter.getDolbyVisionDuration();
        vvStatistics.updateVV2Data("dbhtm", "" + duration);
        updateVV2NewData("dbhtm", "" + duration);
        duration = timeCounter.getHdrDuration();
        long hdrMaxDuration = timeCounter.getHdrMaxDuration();
        long hdrRateDuration = timeCounter.getHdrRateDuration();
        vvStatistics.updateVV2Data("hdrtm", "" + duration);
        updateVV2NewData("hdrtm", "" + duration);
        vvStatistics.updateVV2Data("zqyh_tm", "" + hdrMaxDuration);
        updateVV2NewData("zqyh_tm", "" + hdrMaxDuration);
        vvStatistics.updateVV2Data("zqyh_basic_tm", "" + hdrRateDuration);
        updateVV2NewData("zqyh_basic_tm", "" + hdrRateDuration);
        duration = timeCounter.getEarPhoneAudioDuration();
        vvStatistics.updateVV2Data("eetm", "" + duration);
        updateVV2NewData("eetm", "" + duration);
    }

    @Override
    public void sendNotYetUploadStatisticsIfNecessary() {
        dispatchEvent(new NotUploadedEvent());
    }

    @Override
    public void reset() {
        PerfRecorder perfRecorder = dataSource.getPerfRecorder();
        ConcurrentHashMap<String, Long> map = perfRecorder.getTimings();
        customStatistics.mergeStartStatistics(map);
        updateTimeStatistics();
        updateDolbyStatus();
        String CUPID117 = getText(61);
        String CUPID118 = getText(83);
        SparseArray<String> sendData = null;
        if (vvCollector != null) {
            sendData = vvCollector.collectVV(CUPID117, CUPID118);
        }
        if (sendData == null) {
            sendData = new SparseArray<>();
        }
        sendData.put(34, DeviceHelper.getPlatformId() + "");
        sendData.put(81, DeviceHelper.getDeviceType() + "");
        long vrTm = timeCounter.getVrDuration();

        sendData.put(76, vrTm / 1000 + "");

        CUPID118 = sendData.get(83, "");
        CUPID118 = buildExtraInfo(CUPID118);
        sendData.put(83, CUPID118);
        int adDuration = timeCounter.getAdDuration();
        int adCount = timeCounter.getSessionCount();
        CUPID118 = sendData.get(83);
        CUPID118 = appendAdTime(CUPID118, adDuration, adCount);
        sendData.put(83, CUPID118);
        int hdrDuration = timeCounter.getHdrDuration();
        int hdrMaxDuration = timeCounter.getHdrMaxDuration();
        int hdrRateDuration = timeCounter.getHdrRateDuration();
        CUPID118 = sendData.get(83);
        CUPID118 = appendHdrTime(CUPID118, hdrDuration);
        sendData.put(83, CUPID118);
        CUPID118 = sendData.get(83);
        CUPID118 = appendYqyhTime(CUPID118, hdrMaxDuration);
        sendData.put(83, CUPID118);
        CUPID118 = sendData.get(83);
        CUPID118 = appendBasicTime(CUPID118, hdrRateDuration);
        sendData.put(83, CUPID118);
        dispatchEvent(new ClientInfoEvent(sendData));

        PlayerInfo playerInfo = dataSource.getPlayerInfo();
        long currentPosition = dataSource.getCurrentPosition();
        long duration = dataSource.getDuration();
        int videoDuration = timeCounter.getVideoDuration();
        String tvId = dataSource.getVid();
        boolean paused = dataSource.isPaused();
        StatisticsUpdateListener statisticsUpdateListener = dataSource.getStatisticsUpdater();
        QYPlayerStatisticsConfig qyStatisticsConfig = dataSource.getStatisticsConfig();
        boolean behaviorRecorderEnabled = qyStatisticsConfig != null && qyStatisticsConfig.needBehaviorRecord();
        if (behaviorRecorderEnabled) {
            sendBehaviorRecord(playerInfo, tvId, qyStatisticsConfig.getBehaviorRecorderTag(), videoDuration, currentPosition);
        }
        long stime = NumberUtils.parseLong(getText(20), 0L);
        // A missing or non-positive stored start time is replaced by the perf recorder's prepare
        // cost and written back to field 20, so the end report never carries 0 when a cost is
        // known.
        if (stime <= 0L) {
            stime = perfRecorder.getPrepareCost();
            onCallbackResult(20, stime + "");
        }
        boolean onLivePrepared = BaseUtils.equals(getText(22), "1");
        String lastLoadUrl = getText(49);
        if (beatTimeController != null) {
            beatTimeController.onVideoEndPlay();
        }
        dispatchEvent(new PlayEndEvent(playerInfo, currentPosition, duration, videoDuration,
                qyStatisticsConfig, onLivePrepared, stime, paused, lastLoadUrl, statisticsUpdateListener,
                dataSource.isPrepared()));
        if (conditionChecker != null && conditionChecker.isAvailable()) {
            dispatchEvent(new PlayProgressEvent(playerInfo, currentPosition, duration, videoDuration,
                    qyStatisticsConfig));
        }
    }

    /**
     * Multiplies the player info duration by 1000 before recording. Example: "120" becomes 120000,
     * and an unparsable value becomes 0.
     */
    private void sendBehaviorRecord(PlayerInfo playerInfo, String tvId, String behaviorRecordTag, long playDuration, long currentPosition) {
        String albumId = PlayerInfoUtils.getAlbumId(playerInfo);
        String videoId = PlayerInfoUtils.getPlayerVideoInfoSourceId(playerInfo);
        String sid = PlayerInfoUtils.getTvId(playerInfo);
        long videoDuration = BaseUtils.parseLong(PlayerInfoUtils.getDruation(playerInfo), 0L);
        BehaviorRecordDetail recordDetail = new BehaviorRecordDetail(tvId, behaviorRecordTag, albumId, videoId, sid, 1000L * videoDuration, currentPosition, playDuration);
        BehaviorRecorder.getInstance().record(recordDetail);
    }

    @Override
    public boolean hasBegunRequestVPlayDetail() {
        return detailRequested;
    }

    @Override
    public void onProgressChanged(int position, int bufferLength, int cachedPosition) {
        onPositionChanged(position);
    }

    /** The switched track is told by onAudioTrackChange. */
    @Override
    public void onAudioTrackSwitch(int index) {
    }

    @Override
    public VVRecord getVVStatistics() {
        return vvInfo;
    }

    @Override
    public void setCondition(ConditionChecker checker) {
        conditionChecker = checker;
    }


    /**
     * Replaces vvInfo. A record that has s2 is kept as it is; for any other, fillCardInfo will then
     * fill only the fields this record leaves empty.
     */
    @Override
    public void setVVListener(VVRecord vvRecord) {
        vvInfo = vvRecord;
    }

    @Override
    public void setVVCollector(IVVCollector vvCollector) 
    {
        // Used by sendCollectedVV, sendVVEvent and reset(); a null collector makes each start from
        // an empty array.
        this.vvCollector = vvCollector;
    }
}
