/*
 * Mediates between the player state machine and a playback core. playback() normalises a PlayData
 * (bit rate, resume record, download check), builds a PlayerInfo and a new session id, then either
 * takes the system-core path, which fetches details and an mp4 address before playing, or one of
 * several big-core strategies that fetch vplay details before starting, after starting, or not at
 * all. Async callbacks hold the proxy weakly and check the session id so stale answers can be
 * dropped. The proxy also forwards events to the ad module, statistics, watermark and
 * record-number views, and saves playback history either synchronously or on the shared scheduler;
 * after release() several collaborators are null and most methods check for that.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.iqiyi.video.qyplayersdk.adapter.DefaultPlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.adapter.DeviceAdapterProvider;
import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlayerEventTracker;
import com.iqiyi.video.qyplayersdk.adapter.PlayerInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlayerLibAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlayerToastUtils;
import com.iqiyi.video.qyplayersdk.core.data.model.Movie;
import com.iqiyi.video.qyplayersdk.core.data.model.PlayerCoreConfig;
import com.iqiyi.video.qyplayersdk.core.data.model.PlayerUserInfo;
import com.iqiyi.video.qyplayersdk.cupid.IQYAd;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidVvParams;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;
import com.iqiyi.video.qyplayersdk.interceptor.AudioTrackInterceptor;
import com.iqiyi.video.qyplayersdk.interceptor.IDoPlayInterceptor;
import com.iqiyi.video.qyplayersdk.interceptor.PlayRequestInfo;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerDownloadConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.IVVCollector;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.VVRecord;
import com.iqiyi.video.qyplayersdk.mp4request.Mp4AddressRequester;
import com.iqiyi.video.qyplayersdk.panel.IPanelDataSource;
import com.iqiyi.video.qyplayersdk.panel.IPlayerPanel;
import com.iqiyi.video.qyplayersdk.panel.impl.PlayerPanel;
import com.iqiyi.video.qyplayersdk.player.config.PlayerConfigListener;
import com.iqiyi.video.qyplayersdk.player.config.PlayerErrorListener;
import com.iqiyi.video.qyplayersdk.player.config.PlayerEventListener;
import com.iqiyi.video.qyplayersdk.player.config.PlayerSizeListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.TitleTailInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.data.parser.EPGLiveDataParser;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.player.listener.IFeedPreloadListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.control.PlayerController;
import com.iqiyi.video.qyplayersdk.playercore.bridge.CoreBridge;
import com.iqiyi.video.qyplayersdk.playercore.util.UserInfoUtils;
import com.iqiyi.video.qyplayersdk.movie.MovieUtils;
import com.iqiyi.video.qyplayersdk.preload.PreLoadConfig;
import com.iqiyi.video.qyplayersdk.preload.PreloadManager;
import com.iqiyi.video.qyplayersdk.playtime.ConditionChecker;
import com.iqiyi.video.qyplayersdk.playtime.PlayerCallback;
import com.iqiyi.video.qyplayersdk.tracker.PlaySessionTracker;
import com.iqiyi.video.qyplayersdk.player.listener.ITrialWatchingListener;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.util.QYPlayerRateUtils;
import com.iqiyi.video.qyplayersdk.util.SessionIdGenerator;
import com.iqiyi.video.qyplayersdk.view.movie.MovieViewCallback;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import com.iqiyi.videoview.player.IWaterMarkController;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.data.PlayErrorMessageMgr;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.util.NetworkUtils;
import org.teldetix.video.utils.LiveTrySeeRCUtil;
import org.teldetix.video.watermark.RecordNumManager;
import org.teldetix.video.watermark.WaterMarkViewMgr;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.utils.PlayerBizExceptionUtils;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.utils.CupidAdTool;
import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;
import org.velreren.android.coreplayer.utils.TraceUtils;
import org.velreren.android.pingback.cloud.PingbackFactory;

/**
 * Registered as config, event, error and size listener; the update and onPlayerConfigChanged
 * overrides below replace a config only when the new one differs from the current one by equals.
 */
public class QYMediaPlayerProxy implements PlayerEventListener, PlayerConfigListener, PlayerErrorListener, PlayerSizeListener {
    /**
     * Prefix for every log line of this instance; it embeds the session id given to the
     * constructor, not the ids that playback generates later.
     */
    private final String logTag;
    private Context context;
    private IQYAd cupidAd;
    private PlayerController playerCore;
    private VPlayHelper vPlayHelper;
    private PlayerCallback statisticsCollector;
    private PreloadManager preloadManager;
    private ITrialWatchingListener trialWatchingListener;
    /**
     * Scheduler borrowed from the state machine; it runs history saves and background vplay
     * requests off the caller's thread, and release removes its tasks, quits it and nulls it,
     * after which those paths return early or skip.
     */
    private TaskScheduler playerHandler;
    /**
     * Panel created lazily by showPlayerPanel and released together with the proxy.
     */
    private IPlayerPanel playerController;
    private WaterMarkViewMgr waterMarkMgr;
    private RecordNumManager recordNumMgr;
    private PlayerUiCallback playerStateMachine;
    private final MovieViewCallback movieViewCallback;
    /**
     * Holds a seek requested while the big core had no window; a value above -2 means a seek is
     * waiting for onSurfaceCreated to replay it.
     */
    private PlaybackPositionHolder seekCache;
    /**
     * Id of the current playback session. Async callbacks capture it when they are created and
     * drop their result if it has changed meanwhile; stopPlayback clears it.
     */
    private String sessionId;
    /**
     * Description of the current video; it is changed by swapping in a rebuilt copy, normally
     * followed by notifyInfoChanged so the state machine sees the new value.
     */
    private PlayerInfo playerInfo;
    /**
     * Control, ad, download and record configs start from defaults and are replaced by the
     * listener overrides below when a different config arrives.
     */
    QYPlayerControlConfig controlConfig = QYPlayerControlConfig.getDefault();
    QYPlayerADConfig adConfig = QYPlayerADConfig.getDefault();
    QYPlayerDownloadConfig downloadConfig = QYPlayerDownloadConfig.getDefault();
    QYPlayerRecordConfig recordConfig = QYPlayerRecordConfig.getDefault();
    /**
     * When set, it may override the saved code rate that adjustBitRate uses for the sentinel bit
     * rates.
     */
    PlayerInfoAdapter codeRateAdapter;
    /**
     * Play type from the last PlayData, or 1 after playWithPreload; it is passed to the record
     * adapter when deciding whether to save history.
     */
    private int playType = 0;
    /**
     * The PlayData after bit-rate, resume-record and download adjustments; its audio language is
     * updated on track changes and read when saving history and when preparing the next movie.
     */
    private PlayData playData;
    /**
     * Tracks trial-watching state: the trial data, the countdown and the source id used for live
     * trial records.
     */
    final TrialWatchingController positionTracker;
    /**
     * Live programme data for ctype 3 videos; its start time offsets positions in
     * getCurrentPosition and seekTo, and its live duration replaces the core duration in
     * getDuration.
     */
    private EPGLiveData epgLiveData;
    final IPassportAdapter passportAdapter;
    /**
     * Consulted by performPlayback, which stops before preparing anything when it intercepts a
     * PlayerInfo.
     */
    IDoPlayInterceptor doPlayInterceptor;
    /**
     * Request interceptors passed to vplay requests, one for big-core paths and one for
     * system-core paths; getPlayRequestInfo chooses between them.
     */
    PlayRequestInfo bigCoreInterceptor;
    PlayRequestInfo systemCoreInterceptor;
    /**
     * Added to the core at construction and again whenever setPlayerInterceptor replaces it.
     */
    AudioTrackInterceptor playerInterceptor;

    IFeedPreloadListener feedPreloadListener;
    /**
     * Created lazily with a default implementation in checkRcStrategy when unset; the history save
     * paths skip saving while it is null.
     */
    IPlayerRecordAdapter recordAdapter;
    /**
     * Filled from the provider on the first playback call.
     */
    IDeviceInfoAdapter deviceInfoAdapter;

    public QYMediaPlayerProxy(Context context, IQYAd ad, PlayerController playerController, PreloadManager preloadManager,
                              PlayerCallback callback, ITrialWatchingListener trialWatchingListener,
                              IPassportAdapter passportAdapter, IDoPlayInterceptor doPlayInterceptor,
                              PlayRequestInfo bigCoreInterceptor, PlayRequestInfo systemCoreInterceptor,
                              AudioTrackInterceptor playerInterceptor,
                              PlayerUiCallback playerStateMachine,
                              MovieViewCallback movieView, String sessionId) {
        this.logTag = "{Id:" + sessionId + "} QYMediaPlayerProxy";
        this.context = context;
        this.cupidAd = ad;
        this.playerCore = playerController;
        this.statisticsCollector = callback;
        this.preloadManager = preloadManager;
        this.trialWatchingListener = trialWatchingListener;
        // Taken from the state machine, so both sides post work to one scheduler.
        this.playerHandler = playerStateMachine.getTaskScheduler();
        // The vplay helper is bound to the source type known at construction.
        this.vPlayHelper = new VPlayHelper(playerStateMachine.getSourceType());
        this.passportAdapter = passportAdapter;
        this.doPlayInterceptor = doPlayInterceptor;
        this.bigCoreInterceptor = bigCoreInterceptor;
        this.systemCoreInterceptor = systemCoreInterceptor;
        this.playerInterceptor = playerInterceptor;
        // Registered at once so the interceptor applies from the first movie on.
        this.playerCore.addInterceptor(this.playerInterceptor);
        this.positionTracker = new TrialWatchingController(playerStateMachine);
        this.playerStateMachine = playerStateMachine;
        this.movieViewCallback = movieView;
        this.waterMarkMgr = new WaterMarkViewMgr(playerStateMachine);
        // The record-number manager is given the watermark manager it works with.
        this.recordNumMgr = new RecordNumManager(playerStateMachine, this.waterMarkMgr);
        // Starts empty; seekTo fills it and onSurfaceCreated consumes it.
        this.seekCache = new PlaybackPositionHolder();
    }

    /**
     * Tears down the current movie but keeps the proxy usable; restartPlayback calls it before
     * switching to the preloaded video.
     */
    private void releasePlayback() {
        if (this.movieViewCallback != null) {
            this.movieViewCallback.reset();
        }
        this.statisticsCollector.reset();
        // Queued before the core is stopped; savePlayerRecordAsync reads the position from the
        // core on this thread, so the saved position still belongs to the old movie.
        this.savePlayerRecordAsync();
        if (this.playerCore != null) {
            // Stops the core, then reattaches the view so the next movie can render.
            this.playerCore.stop3();
            this.playerCore.attachView();
        }

        if (this.recordNumMgr != null) {
            this.recordNumMgr.release();
        }

    }

    private void clearTvId() {
        this.sessionId = null;
    }

    /**
     * Snapshots everything the save needs on the calling thread, then performs the save on the
     * scheduler; the snapshot keeps later changes to playerInfo or the record config out of the
     * queued record.
     */
    private void savePlayerRecordAsync() {
        // No scheduler after release, so nothing is saved.
        if (this.playerHandler == null) {
            return;
        }

        final PlayerInfo info = this.playerInfo;
        final QYPlayerRecordConfig recordConfig = this.recordConfig;
        final PlayerCallback collector = this.statisticsCollector;
        final PreloadManager preload = this.preloadManager;
        final String preloadId = preload != null ? preload.getPreloadId() : "";
        // Current vv id from statistics key 43, or "0" when there is no collector.
        final String vvId = collector == null ? "0" : collector.getText(43);
        long currentPosition = this.getCurrentPosition();
        // Falls back to the statistics position under key 25 when the core reports none. For
        // example core 0 and key 25 "15000" give 15000; a missing or unparsable value gives 0.
        if (currentPosition <= 0L) {
            currentPosition = collector != null ? BaseUtils.parseLong(collector.getText(25), 0L) : 0L;
        }

        final long position = currentPosition;
        // Base state type 1 is what the save code treats as pre-roll ad playback; no history is
        // saved then.
        boolean isPlayingPreAd = this.playerStateMachine != null && this.playerStateMachine.getBaseStateType() == 1;
        final boolean playingPreAd = isPlayingPreAd;

        // Only states on or after playing count; doSavePlayerRecord saves nothing otherwise.
        boolean isPlaying = this.playerStateMachine != null && this.playerStateMachine.getCurrentState() != null && this.playerStateMachine.getCurrentState().isOnOrAfterPlaying();
        final boolean playing = isPlaying;

        PlayerLog.debug("PLAY_SDK_HISTORY_RC", logTag, " savePlayerRecordAsyn save history record params : ",
                " currentPosition : ", position,
                " isPlayingPreAd: ", playingPreAd,
                " isPlaying: " + playing);
        this.playerHandler.executeAsync(new Runnable() {
            @Override
            public void run() {
                savePlayerRecordInternal(position, info, vvId, playingPreAd, playing, recordConfig, preloadId);
            }
        });
    }

    /**
     * Seeks to the title end time when the control config asks to skip title and trailer; only
     * onMovieStarted calls it, and only for source type 4.
     */
    private void skipTitleAndTrailer() {
        if (this.controlConfig.isAutoSkipTitleAndTrailer()) {
            this.seekTo(PlayerInfoUtils.getTitleTime(null, this.playerInfo));
        }

    }

    /**
     * True only when a preloaded next video exists and both its album id and its tv id equal those
     * of the requested PlayData.
     */
    private boolean checkPreloadSuccess(PlayData playData) {
        if (this.preloadManager == null) return false;
        boolean success = false;

        PlayerInfo nextVideoInfo = this.preloadManager.getNextVideoInfo();

        if (nextVideoInfo != null) {
            String albumId = PlayerInfoUtils.getAlbumId(nextVideoInfo);
            String tvId = PlayerInfoUtils.getTvId(nextVideoInfo);
            success = albumId.equals(playData.getAlbumId()) && tvId.equals(playData.getTvId());
        }

        PlayerLog.debug("PLAY_SDK", logTag, ", checkout preload successfully; success = ", success);
        return success;
    }

    /**
     * Plays with the current playerInfo and no extra vip info, then drops any seek cached for a
     * previous movie.
     */
    private void playDirect(PlayData playData) {
        this.performPlayback(playData, this.playerInfo, "");
        this.seekCache.reset();
    }

    /**
     * System-core start: the movie gets vv id 0 and the current session id and is built from
     * playData as given, so on the address path it carries the fetched address.
     */
    private void playSystemCore(PlayData playData) {
        Movie movie = MovieUtils.buildPlayerMovie(this.sessionId, 0, playData, this.playerInfo, "", this.controlConfig);
        this.playerCore.prepareMovie(movie);
        this.playerCore.stop2();
    }

    /**
     * Picks one of the big-core start paths after dropping the preloaded next video. Strategy 1
     * plays at once; 2 asks for condition data, plays, then fetches full details; 6 asks for
     * condition data only; 3 fetches full details before playing; 4 plays at once and fetches
     * details in the background; 5 means nothing playable was given. Any other value starts
     * nothing.
     */
    private void dispatchVPlayStrategy(PlayData playData) {
        TraceUtils.beginTrace(logTag + ".prepareBigCorePlayback");
        if (this.preloadManager != null) {
            PlayerLog.verbose("PLAY_SDK", logTag, " prepareBigCorePlayback clearNextVideoInfo ");
            this.preloadManager.clearNextVideoInfo();
        }

        int strategy = PlayerInfoUtils.confirmVPlayStrategyBigCore(playData, this.context, this.controlConfig);
        PlayerLog.error("PLAY_SDK", "vplay strategy : " + strategy);
        switch (strategy) {
            case 1:
                this.playDirect(playData);
                break;

            case 2:
                this.doVPlayBeforePlay(playData, true);
                break;

            case 3:
                this.doVPlayFullBeforePlay(playData);
                break;

            case 4:
                this.playBigCoreVPlay(playData);
                break;

            case 6:
                this.doVPlayBeforePlay(playData, false);
                break;

            // Throws when logging is on, so an empty request is seen early; otherwise it only logs
            // and no playback starts.
            case 5:
                String desc = "address & tvid & ctype are null";
                if (PlayerLog.isLogEnabled()) {
                    throw new RuntimeException(desc);
                }
                PlayerLog.error("PLAY_SDK", desc);
        }

        TraceUtils.endTrace();
    }

    /**
     * System-core path used for source type 4. A matching preload is adopted: its info, session id
     * and player config replace the current ones and the mp4 address is requested for the chosen
     * rate. Without a match the preload is discarded and the code either fetches vplay details
     * first or plays playData as it stands.
     */
    private void preloadPlayback(PlayData playData) {
        if (this.checkPreloadSuccess(playData)) {
            // A copy is built before the preload's next video is cleared below.
            this.playerInfo = (new PlayerInfo.Builder()).copyFrom(this.preloadManager.getNextVideoInfo()).build();
            // The preload's session id becomes current, so later callbacks are checked against it.
            this.sessionId = this.preloadManager.getNextSessionId();
            this.notifyInfoChanged();
            this.playerStateMachine.updatePlayerConfig(this.preloadManager.getNextPlayerConfig());
            this.preloadManager.clearNextVideoInfo();
            Mp4AddressRequester requester = new Mp4AddressRequester();
            // The rate is chosen from the preloaded video info and the requested PlayData;
            // SystemCoreAddressCallback then plays the returned address.
            PlayerRate playerRate = requester.selectMp4Rate(this.playerInfo.getVideoInfo(), playData);
            requester.requestMp4Address(PlayerInfoUtils.getTvId(this.playerInfo), playerRate.getVid(), playerRate.getRate(), new QYMediaPlayerProxy.SystemCoreAddressCallback(this, playData));
            this.statisticsCollector.onBeginRequestPlayAddress();
        } else {
            if (this.preloadManager != null) {
                this.preloadManager.clearNextVideoInfo();
            }

            // playerInfo here was built from playData by playback; address videos and non-online
            // videos skip the vplay request.
            if (this.isOnlineVideoNeedVPlay()) {
                this.vPlayHelper.cancel();
                // Full detail request ("1,2,3"); its callback selects a rate, asks for the mp4
                // address and adopts the merged info.
                this.vPlayHelper.requestVPlay(this.context, PlayDataUtils.constructVPlayParam(playData, "1,2,3", this.passportAdapter), new QYMediaPlayerProxy.SystemCoreVPlayCallback(this, playData, this.sessionId), this.systemCoreInterceptor);
                this.statisticsCollector.onBeginRequestVPlayDetail();
            } else {
                this.playSystemCore(playData);
            }

        }
    }

    /**
     * Background detail request used by the play-first strategy; its callback only updates
     * PlayerInfo, since playback has already been started.
     */
    @WorkerThread
    private void requestVPlayAsync(PlayData playData) {
        if (this.vPlayHelper == null) return;

        this.vPlayHelper.cancel();
        this.vPlayHelper.requestVPlay(this.context,
                PlayDataUtils.constructVPlayParam(playData, "1,2,3", this.passportAdapter),
                new BigCoreVPlayCallback(this, playData, this.sessionId),
                this.bigCoreInterceptor);
        // The begin-of-detail-request event is recorded only if the collector has not recorded it
        // yet.
        if (this.statisticsCollector != null && !this.statisticsCollector.hasBegunRequestVPlayDetail()) {
            this.statisticsCollector.onBeginRequestVPlayDetail();
        }

    }

    /**
     * Replaces the sentinel bit rates -1, -2 and -3 with a concrete choice; any other bit rate
     * returns the same PlayData. The saved code rate for the player type, or the adapter's
     * override, decides: -2 gives 2048 with br 200 on a 4K-capable codec and 512 with br 300
     * otherwise, -3 gives br 100, both with hdr type 1; any other saved rate becomes the bit rate.
     */
    private PlayData adjustBitRate(PlayData playData) {
        int debugBitRate = playData.getBitRate();
        if (debugBitRate == -1 || debugBitRate == -2 || playData.getBitRate() == -3) {
            int ctype = this.controlConfig.getPlayerType();
            int codeRate = QYPlayerRateUtils.getSavedCodeRate(this.context, ctype);
            if (this.codeRateAdapter != null) {
                // The adapter receives the saved value and may return a different one.
                codeRate = this.codeRateAdapter.getCodeRate(this.context, ctype, QYPlayerRateUtils.getSavedCodeRate(this.context, ctype));
            }

            boolean vCodecSupport4K = PlayerRateUtils.isVCodecSupport4K();
            PlayData.Builder builder;
            if (codeRate == -2) {
                builder = (new PlayData.Builder()).copyFrom(playData);
                if (vCodecSupport4K) {
                    builder.bitRate(2048).br(200);
                } else {
                    builder.bitRate(512).br(300);
                }
                builder = builder.hdrType(1);
            } else if (codeRate == -3) {
                builder = (new PlayData.Builder()).copyFrom(playData);
                if (vCodecSupport4K) {
                    builder.bitRate(2048).br(100);
                } else {
                    builder.bitRate(512).br(100);
                }
                builder = builder.hdrType(1);
            } else {
                // Example: bit rate -1, saved rate 16 and a global hdr type of -1 give a copy with
                // bit rate 16 and its hdr type untouched.
                int hdrType = QYPlayerRateUtils.getPlayerRateHDRType();
                builder = (new PlayData.Builder()).copyFrom(playData).bitRate(codeRate);
                if (hdrType != -1) {
                    builder = builder.hdrType(hdrType);
                }
            }
            return builder.build();
        }

        return playData;
    }

    /**
     * Throws only when logging is on; otherwise callers continue and null-check the core
     * themselves.
     */
    private void checkPlayerCore() {
        checkNotNull(this.playerCore, "mPlayerCore");
    }

    /**
     * Builds rate info from the core: all rates with data sizes filled from playerInfo, and the
     * current rate looked up in that list. Returns null when the core is released, the current
     * rate is not in the list, or the list is empty.
     */
    private BitRateInfo buildBitRateInfo() {
        PlayerController playerCore = this.playerCore;
        if (playerCore == null) {
            PlayerLog.warn("PLAY_SDK", logTag, "; mPlayerCore has released; bitRateInfo = null.");
            return null;
        } else {
            List<PlayerRate> allRates = playerCore.getAllRates();
            QYVideoInfo videoInfo = playerCore.getVideoInfo();
            int hdrType = videoInfo != null ? videoInfo.getHdrType() : 0;

            PlayerRateUtils.updateVideoDataSize2PlayRate(this.playerInfo, allRates);
            PlayerRate currentRate = PlayerRateUtils.retrievePlayerRate(playerCore.getCurrentRate(), allRates);
            if (currentRate != null) {
                // Core hdr type 100 is stored as 2; other values pass through, so 1 stays 1.
                currentRate.setHdrType(hdrType == 100 ? 2 : hdrType);
            }

            if (currentRate != null && !allRates.isEmpty()) {
                BitRateInfo rateInfo = new BitRateInfo(currentRate, allRates);
                // The live rate extras are attached only for EPG live playback.
                if (this.playerInfo != null && this.playerInfo.getEPGLiveData() != null) {
                    rateInfo.setLiveDolbyRates(playerCore.getLiveDolbyRates());
                    rateInfo.setSupportDolbyForLive(playerCore.isSupportDolbyForLive());
                }

                return rateInfo;
            } else {
                PlayerLog.warn("PLAY_SDK", logTag, "; construct BitRateInfo, but currentRate ==null || allRates.isEmpty().");
                return null;
            }
        }
    }

    /**
     * 0 when no track is known; seekTo caches seeks only in mode 0.
     */
    private int getAudioMode() {
        AudioTrack track = this.getCurrentAudioTrack();
        return track != null ? AudioTrackUtils.parseAudioMode(track) : 0;
    }

    /**
     * Version 1 without a control config, which selects the PlayerError style in
     * isNeedNetworkIntercept.
     */
    private int getErrorCodeVersion() {
        return this.controlConfig != null ? this.controlConfig.getErrorCodeVersion() : 1;
    }

    /**
     * For local videos: returns rate info already stored in playerInfo, or builds it from the
     * context and stores it so later calls reuse it.
     */
    private BitRateInfo createLocalBitRateInfo() {
        if (this.playerInfo != null && this.playerInfo.getBitRateInfo() != null) {
            return this.playerInfo.getBitRateInfo();
        } else {
            BitRateInfo bitRateInfo = PlayerRateUtils.createLocalBitRateInfo(this.context);
            if (this.playerInfo != null) {
                this.playerInfo = (new PlayerInfo.Builder()).copyFrom(this.playerInfo).bitRateInfo(bitRateInfo).build();
                this.notifyInfoChanged();
            }

            return bitRateInfo;
        }
    }

    private BitRateInfo getCurrentBitRateInfo() {
        return this.playerInfo != null ? this.playerInfo.getBitRateInfo() : null;
    }

    /**
     * Matches three device model names case-insensitively; matching devices skip the
     * offline-network check.
     */
    private boolean isBlacklistDevice() {
        String deviceModel = DeviceUtil.getDeviceModel();
        return "MI 5".equalsIgnoreCase(deviceModel) || "MIX 2S".equalsIgnoreCase(deviceModel) || "MI 5s Plus".equalsIgnoreCase(deviceModel);
    }

    private boolean isIgnoreLastTimeSave() {
        return this.adConfig.isIgnoreFetchLastTimeSave();
    }

    /**
     * Address videos never need vplay; other videos need it only when they are online.
     */
    private boolean isOnlineVideoNeedVPlay() {
        return PlayerInfoUtils.isPlayerAddressVideo(this.playerInfo) ? false : PlayerInfoUtils.isOnlineVideo(this.playerInfo);
    }

    /**
     * Tells the state machine that playerInfo was replaced.
     */
    private void notifyInfoChanged() {
        if (this.playerStateMachine != null) {
            this.playerStateMachine.onPlayerInfoChanged();
        }

    }

    /**
     * Switches the proxy to the preloaded next video: its info, play data and session id become
     * current and play type becomes 1. It does not prepare a movie itself; with logging on, a
     * short toast with the tv id is posted to the main thread.
     */
    @WorkerThread
    private void playWithPreload() {
        if (this.preloadManager == null) {
            return;
        }

        this.seekCache.reset();
        final PlayerInfo info = this.preloadManager.getNextVideoInfo();
        final PlayData data = this.preloadManager.getPlayData();
        this.playerInfo = info;
        this.playData = data;
        this.sessionId = this.preloadManager.getNextSessionId();
        // Play type 1 is the value the record adapter receives for this continuation.
        this.playType = 1;
        this.notifyInfoChanged();
        this.playerStateMachine.updatePlayerConfig(this.preloadManager.getNextPlayerConfig());

        if (PlayerLog.isLogEnabled()) {
            playerHandler.postMainDelayed(new Runnable() {
                @Override
                public void run() {
                    String tvID = PlayerInfoUtils.getTvId(info);
                    String message = "无缝续播, tvid=" + tvID;
                    PlayerToastUtils.show(context, message, Toast.LENGTH_SHORT);
                }
            }, 0L);
        }

        if (this.statisticsCollector != null) {
            // Passes true here and false from playback, so the collector receives which path
            // produced the data.
            this.statisticsCollector.onPlayDataReady(data, true, this.sessionId);
        }
    }

    /**
     * Asks the core with command 2010; without a core the info is built from an empty string.
     */
    PlayerUserInfo getPlayerUserInfo() {
        String userInfoJson = this.playerCore != null ?
                this.playerCore.invokeCommand(2010, "{}") :
                "";
        return new PlayerUserInfo(userInfoJson);
    }

    public CoreBridge getCoreBridge() {
        return this.playerCore != null ? this.playerCore.getCoreBridge() : null;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    int getBufferLength2() {
        return this.playerCore == null ? 0 : this.playerCore.getBufferLength2();
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        return this.playerCore != null ? this.playerCore.getLayoutParams() : null;
    }

    int getVideoIndex() {
        return this.playerCore == null ? 0 : this.playerCore.getVideoIndex();
    }

    public TitleTailInfo getTitleTailInfo() {
        return this.playerCore != null ? this.playerCore.getTitleTailInfo() : null;
    }

    /**
     * System-core interceptor when the system core is forced or neither big-core variant is
     * loaded; the big-core interceptor otherwise.
     */
    public PlayRequestInfo getPlayRequestInfo() {
        return this.controlConfig.isForceUseSystemCore() || (!DLController.getInstance().checkIsBigCore() && !DLController.getInstance().checkIsSimplifiedBigCore()) ? this.systemCoreInterceptor : this.bigCoreInterceptor;
    }

    public QYVideoInfo getVideoInfo() {
        return this.playerCore != null ? this.playerCore.getVideoInfo() : null;
    }

    /**
     * Copies codec, skip, colour-blindness, extend and decoder settings into a core config and
     * sends it with user info built from the passport adapter.
     */
    public void applyPlayerConfig() {
        PlayerCoreConfig.Builder playerConfig = new PlayerCoreConfig.Builder(this.controlConfig.getCodecType());
        playerConfig.autoSkipTitle(this.controlConfig.isAutoSkipTitle());
        playerConfig.autoSkipTrailer(this.controlConfig.isAutoSkipTrailer());
        playerConfig.colorBlindnessType(this.controlConfig.getColorBlindnessType());
        playerConfig.extendInfo(this.controlConfig.getExtendInfo());
        playerConfig.extraDecoderInfo(this.controlConfig.getExtraDecoderInfo());
        this.playerCore.initCoreConfig(playerConfig.build(), UserInfoUtils.createUserInfo(this.passportAdapter));
    }

    public void pausePlayer() {
        if (this.playerCore != null) {
            this.playerCore.pause2();
        }

    }

    public boolean isSubtitleEnabled() {
        // Subtitle strategy 2 is the only value counted as enabled.
        return this.controlConfig.getSubtitleStrategy() == 2;
    }

    /**
     * With logging on a missing core throws; otherwise the answer is false.
     */
    public boolean isPlaying() {
        this.checkPlayerCore();
        return this.playerCore != null && this.playerCore.isPlaying();
    }

    /**
     * Only checks that a next video is preloaded; unlike checkPreloadSuccess it compares no ids.
     */
    boolean isPreloadSuccess() {
        if (this.preloadManager == null) {
            return false;
        } else {
            PlayerInfo nextVideo = this.preloadManager.getNextVideoInfo();
            if (nextVideo != null) {
                PlayerLog.debug(logTag, " isPreloadSuccessfully nextVideoInfo = ", nextVideo.toString());
            } else {
                PlayerLog.debug(logTag, " isPreloadSuccessfully nextVideoInfo = null!");
            }

            return nextVideo != null;
        }
    }

    public boolean isPrepared() {
        this.checkPlayerCore();
        return this.playerCore != null && this.playerCore.isPrepared();
    }

    /**
     * Panorama types 0 and 1 count as flat and any other type as panorama; no video info gives
     * false.
     */
    public boolean isPanorama() {
        QYVideoInfo info = this.getVideoInfo();
        if (info == null) {
            return false;
        } else {
            int panoramaType = info.getPanoramaType();
            return panoramaType != 1 && panoramaType != 0;
        }
    }

    /**
     * Pushes passport user info to the core; called at each playback and on user changes.
     */
    void setPassportUserInfo() {
        if (this.playerCore != null && this.passportAdapter != null) {
            MctoPlayerUserInfo mctoPlayerUserInfo = UserInfoUtils.createUserInfo(this.passportAdapter);
            this.playerCore.setUserInfo(mctoPlayerUserInfo);
        }

    }

    public void onAdViewInvisible() {
        if (this.cupidAd != null) {
            this.cupidAd.notifyAdViewInvisible();
        }

    }

    public void onAdViewVisible() {
        if (this.cupidAd != null) {
            this.cupidAd.notifyAdViewVisible();
        }

    }

    /**
     * Saves history synchronously at the current position when the state is before stopped and the
     * base state type is 3.
     */
    void resumeIfStopped() {
        if (this.playerStateMachine.getCurrentState().isBeforeStopped() && this.playerStateMachine.getBaseStateType() == 3) {
            this.savePlayerRecord(this.getCurrentPosition());
        }

    }

    /**
     * The retry event is always tracked; a second event is added when the simplified core is
     * loaded and no library path is set.
     */
    public void reportFfmpegStatus() {
        PlayerEventTracker.track("ply_ffmpeg_retry");
        if (DLController.getInstance().checkIsSimplifiedBigCore() && TextUtils.isEmpty(PlayerLibAdapter.getLibPath())) {
            PlayerEventTracker.track("ply_ffmpeg_simple_kernel");
        }

    }

    /**
     * Runs when the movie starts: view callback, title skipping, duration and album backfill, then
     * watermark and record number shown.
     */
    void onMovieStarted() {
        if (movieViewCallback != null) {
            movieViewCallback.onMovieStart();
        }
        int state = this.playerStateMachine.getSourceType();
        // Source type 4 skips by seeking; the core's own skip below runs for every source type.
        if (state == 4) {
            this.skipTitleAndTrailer();
        }

        if (this.playerCore != null) {
            this.playerCore.skipTitleVideo();
        }

        PlayerInfo playerInfo = this.playerInfo;
        if (playerInfo != null && playerInfo.getVideoInfo() != null) {
            PlayerVideoInfo videoInfo = playerInfo.getVideoInfo();
            PlayerVideoInfo.Builder mediaBuilder = (new PlayerVideoInfo.Builder()).copyFrom(videoInfo);
            String duration = playerInfo.getVideoInfo().getDuration();
            // Fills a missing or "0" duration from the player in whole seconds, so 125400 ms
            // becomes "125".
            if (TextUtils.isEmpty(duration) || "0".equals(duration)) {
                mediaBuilder.duration(getDuration() / 1000L + "");
            }

            updateInfo(null, mediaBuilder.build());
        }

        // Copies the core's watermark flags into the album info of the captured info.
        this.updateAlbumInfo(playerInfo);
        this.setWaterMarkVisible(true);
        if (this.recordNumMgr != null) {
            this.recordNumMgr.showOrHideRecordNum(true);
        }

    }

    /**
     * Order matters: the old movie is saved and stopped before the proxy switches to the preloaded
     * video.
     */
    void restartPlayback() {
        this.releasePlayback();
        this.playWithPreload();
    }

    void onPrepared() {
        if (this.playerCore != null) {
            this.playerCore.onPrepared();
        }
    }

    void onTrialWatchingEnd() {
        if (this.trialWatchingListener != null) {
            this.trialWatchingListener.onTrialWatchingEnd();
        }
    }

    /**
     * Pauses the core, reports a traffic action and saves history asynchronously unless base state
     * type 1, the pre-roll ad case, is active.
     */
    public void pause() {
        this.checkPlayerCore();
        if (this.playerCore != null) {
            this.playerCore.pause();
            PlayerTrafficeTool.deliverJniActionTrafficeStatistics(PlayerInfoUtils.getTvId(this.playerInfo), "pause");
            if (this.playerStateMachine.getBaseStateType() != 1) {
                PlayerLog.debug("PLAY_SDK_HISTORY_RC", logTag, " pause request save history record ....... ");
                this.savePlayerRecordAsync();
            }
        }

        // The statistics cache is cleared even when there is no core.
        if (this.statisticsCollector != null) {
            this.statisticsCollector.clearCache();
        }

    }

    public void stopPreload() {
        if (this.preloadManager != null) {
            this.preloadManager.stop();
        }

    }

    /**
     * Releases and nulls the core, ad module, preload, statistics and trial listener, clears
     * context and adapters, and quits the scheduler; nothing in this class recreates them, so
     * later calls mostly fall into their null branches.
     */
    void release() {
        PlayerLog.debug("PLAY_SDK", logTag, " release ");
        if (this.playerCore != null) {
            this.playerCore.release();
            this.playerCore = null;
        }

        if (this.cupidAd != null) {
            this.cupidAd.release();
            this.cupidAd = null;
        }

        if (this.preloadManager != null) {
            this.preloadManager.release();
            this.preloadManager = null;
        }

        if (this.statisticsCollector != null) {
            this.statisticsCollector.release();
            this.statisticsCollector = null;
        }

        if (this.trialWatchingListener != null) {
            this.trialWatchingListener.release();
            this.trialWatchingListener = null;
        }

        this.context = null;
        this.recordAdapter = null;
        this.deviceInfoAdapter = null;
        this.playerInfo = null;
        if (this.playerHandler != null) {
            // Pending tasks are removed before the scheduler quits.
            this.playerHandler.removeAllTasks();
            this.playerHandler.quit();
        }

        if (this.playerController != null) {
            this.playerController.release();
            this.playerController = null;
        }

        this.playerHandler = null;
        this.feedPreloadListener = null;
        // The record-number manager is released but its reference is kept.
        if (this.recordNumMgr != null) {
            this.recordNumMgr.release();
        }

    }

    public void stopWaterMark() {
        if (this.waterMarkMgr != null) {
            this.waterMarkMgr.stop();
        }

        PlayerController playerCallback = this.playerCore;
        if (playerCallback != null) {
            playerCallback.getDuration();
        }

    }

    /**
     * Releases the core but keeps the reference, unlike release.
     */
    public void releaseCore() {
        if (this.playerCore != null) {
            this.playerCore.release();
        }

    }

    public void destroyCore() {
        if (this.playerCore != null) {
            this.playerCore.destroy();
        }

    }

    public void clearPlayInfo() {
        this.playerInfo = null;
    }

    int getDurationSeconds() {
        return this.statisticsCollector != null ? this.statisticsCollector.getDurationSeconds() : 0;
    }

    public VVRecord getVVRecord() {
        return this.statisticsCollector != null ? this.statisticsCollector.getVVStatistics() : null;
    }

    public void resume() {
        this.checkPlayerCore();
        if (this.playerCore != null) {
            this.playerCore.start();
            PlayerTrafficeTool.deliverJniActionTrafficeStatistics(PlayerInfoUtils.getTvId(this.playerInfo), "resume");
        }

    }

    void startLoad() {
        this.playerCore.startLoad();
        PlayerTrafficeTool.deliverJniActionTrafficeStatistics(PlayerInfoUtils.getTvId(this.playerInfo), "startLoad");
    }

    /**
     * Destroys the core and then returns the core's live flag read after the destroy.
     */
    boolean destroyAndCheckLive() {
        if (this.playerCore != null) {
            this.playerCore.destroy();
            return this.playerCore.isLive();
        } else {
            return false;
        }
    }

    void stopLoad() {
        this.playerCore.stopLoad();
        PlayerTrafficeTool.deliverJniActionTrafficeStatistics(PlayerInfoUtils.getTvId(this.playerInfo), "stopLoad");
    }

    /**
     * Stops the current movie: cancels pending vplay, stores the live trial countdown, saves
     * history unless in a pre-roll ad, stops the core and clears the session id.
     */
    public void stopPlayback() {
        if (this.movieViewCallback != null) {
            this.movieViewCallback.reset();
        }

        if (this.vPlayHelper != null) {
            this.vPlayHelper.cancel();
        }

        if (this.positionTracker != null) {
            // Live trial progress is stored per source id and tv id; a negative countdown is saved
            // as 0.
            if (PlayerInfoUtils.isLive(this.playerInfo)) {
                long position;
                if (this.positionTracker.getCountdownMillis() >= 0L) {
                    position = this.positionTracker.getCountdownMillis();
                } else {
                    position = 0L;
                }

                LiveTrySeeRCUtil.saveLiveTrySeeRC(PlayerGlobalStatus.playerGlobalContext, this.positionTracker.getSourceId(),
                        PlayerInfoUtils.getTvId(this.playerInfo),
                        position);
            }

            this.positionTracker.reset();
        }

        if (this.playerStateMachine.getBaseStateType() != 1) {
            PlayerLog.debug("PLAY_SDK_HISTORY_RC", logTag, " stopPlayback request save history record ....... ");
            this.savePlayerRecordAsync();
        }

        if (this.playerCore != null) {
            // Statistics are reset only when a core exists.
            this.statisticsCollector.reset();
            this.playerCore.stop();
        }

        // Callbacks that compare with TextUtils.equals no longer match after this; isSameSession
        // still accepts an empty current id.
        this.clearTvId();
    }

    long getPositionTrackerTime() {
        return this.positionTracker.getCountdownMillis();
    }

    /**
     * Registers the core as config listener only if it implements that interface.
     */
    public void registerCoreConfigListener() {
        PlayerUiCallback stateMachine = this.playerStateMachine;
        if (stateMachine != null) {
            PlayerController core = this.playerCore;
            if (core != null && core instanceof PlayerConfigListener) {
                stateMachine.addConfigListener((PlayerConfigListener) core);
            }
        }
    }

    public void stopCore() {
        if (this.playerCore != null) {
            this.playerCore.stopPlayback();
        }

    }

    /**
     * For ctype 3 live with EPG data, the programme's live duration; otherwise the core's
     * duration, or 0 without a core.
     */
    public long getDuration() {
        if (this.playerInfo != null && PlayerInfoUtils.getCtype(this.playerInfo) == 3 && this.epgLiveData != null) {
            return this.epgLiveData.getLiveDuration();
        } else {
            return this.playerCore == null ? 0L : this.playerCore.getDuration();
        }
    }

    /**
     * Raw core position without the EPG offset that getCurrentPosition applies.
     */
    long getPlayerCoreRealTime() {
        return this.playerCore == null ? 0L : this.playerCore.getCurrentPosition2();
    }

    public Pair<Integer, Integer> getFullScreenSurfaceParams() {
        return this.playerCore != null ? this.playerCore.getFullScrrenSurfaceLayoutParameter() : null;
    }

    String getPlayerCoreTvId() {
        return this.playerCore.getVideoUrl();
    }

    public MovieJsonEntity getMovieJsonEntity() {
        return this.playerCore != null ? this.playerCore.getMovieJsonEntity() : null;
    }

    public String getTvId() {
        return this.playerCore != null ? this.playerCore.getTvId() : null;
    }

    public AudioTrackInfo getAudioTrackInfo() {
        return this.playerCore != null ? this.playerCore.getAudioTrackInfo() : null;
    }

    public VideoWaterMarkInfo getWaterMarkInfo() {
        return this.playerCore != null ? this.playerCore.getWaterMarkInfo() : null;
    }

    public SubtitleInfo getSubtitleInfo() {
        return this.playerCore != null ? this.playerCore.getSubtitleInfo() : null;
    }

    public JSONArray getJsonArray() {
        return this.playerCore != null ? this.playerCore.getJsonArray() : null;
    }

    PlayData getPlayData() {
        return this.playData;
    }

    PlayerInfo getPlayerInfo() {
        return this.playerInfo;
    }

    private void playBigCoreVPlay(PlayData playData) {
        this.playDirect(playData);
        if (this.playerHandler != null) {
            this.playerHandler.executeAsync(new Runnable() {
                @Override
                public void run() {
                    requestVPlayAsync(playData);
                }
            });
        }

    }

    private void doVPlayFullBeforePlay(PlayData playData) {
        this.vPlayHelper.cancel();
        this.vPlayHelper.requestVPlay(this.context, PlayDataUtils.constructVPlayParam(playData, "1,2,3", this.passportAdapter), new BigCoreVPlayFullCallback(this, playData, this.sessionId), this.bigCoreInterceptor);
        if (this.statisticsCollector != null) {
            this.statisticsCollector.onBeginRequestVPlayDetail();
        }

        PlayerLog.debug("PLAY_SDK", logTag, " doVPlayFullBeforePlay ");
        PlaySessionTracker.onVPlayRequest(playData);
    }

    /**
     * Applies saved resume records: policies 0 and 1 merge the adapter's stored record into the
     * PlayData, while policy 2 and any other value leave it unchanged. A null PlayData is returned
     * as is.
     */
    private PlayData checkRcStrategy(PlayData playData) {
        if (playData == null) {
            PlayerLog.debug(logTag, "QYMediaPlayerProxy checkRcIfRcStrategyNeeded source == null!");
            return playData;
        } else {
            int strategy = playData.getRCCheckPolicy();
            PlayerLog.debug(logTag, "QYMediaPlayerProxy checkRcIfRcStrategyNeeded strategy == " + strategy);
            // Lazy default, which also gives the later history saves an adapter.
            if (this.recordAdapter == null) {
                this.recordAdapter = new DefaultPlayerRecordAdapter();
            }

            if (strategy == 2) {
                return playData;
            } else {
                return strategy != 1 && strategy != 0 ? playData : PlayDataUtils.updateRC2PlayData(playData, this.recordAdapter.retrievePlayerRecord(playData));
            }
        }
    }

    void setCoreIndex(int index) {
        if (this.playerCore != null) {
            this.playerCore.setCoreIndex(index);
        }

    }

    /**
     * Updates the codec type from a core JSON message; only media_type 0, also when absent, is
     * applied, decoder_type defaults to 0, and bad JSON is printed and ignored.
     */
    void applyCodecInfo(String jsonString) {
        PlayerInfo playerInfo = this.playerInfo;
        if (!TextUtils.isEmpty(jsonString) && playerInfo != null) {
            try {
                JSONObject object = new JSONObject(jsonString);
                int eventType = object.optInt("media_type", 0);
                if (eventType == 0) {
                    this.playerInfo = (new PlayerInfo.Builder()).copyFrom(playerInfo)
                            .codecType(object.optInt("decoder_type")).build();
                    this.notifyInfoChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    int getBufferLength() {
        return this.playerCore == null ? 0 : this.playerCore.getBufferLength();
    }

    /**
     * Copies the core's watermark data into the album info for online videos; without watermark
     * info from the core nothing changes.
     */
    private void updateAlbumInfo(PlayerInfo info) {
        if (info != null && info.getAlbumInfo() != null && PlayerInfoUtils.isOnlineVideo(this.playerInfo)) {
            PlayerAlbumInfo albumInfo = info.getAlbumInfo();
            PlayerAlbumInfo.Builder albumBuilder = (new PlayerAlbumInfo.Builder()).from(albumInfo);
            if (this.playerCore != null && this.playerCore.getWaterMarkInfo() != null) {
                albumBuilder.logoHiddenList(this.playerCore.getWaterMarkInfo().getLogoHiddenList());
                // Watermark position -1 means no watermark is shown.
                albumBuilder.isShowWaterMark(this.playerCore.getWaterMarkInfo().getWMarkPos() != -1);
                albumBuilder.isQiyiPro(this.playerCore.getWaterMarkInfo().isQiyiPro());
                albumBuilder.isExclusivePlay(this.playerCore.getWaterMarkInfo().isExclusivePlay());
                this.updateInfo(albumBuilder.build(), (PlayerVideoInfo) null);
            }

        }
    }

    /**
     * Entry point for a new video. Normalises the PlayData, builds a fresh PlayerInfo and session
     * id, then starts either the system-core path (source type 4) or a big-core strategy, and
     * finally hands the data to statistics and resets trial state for the new movie.
     */
    public void playback(PlayData playData) {
        TraceUtils.beginTrace(logTag + ".playback");
        PlayerLog.debug("PLAY_SDK", logTag, " playback(); SDK user playData=", playData);
        if (this.deviceInfoAdapter == null) {
            this.deviceInfoAdapter = DeviceAdapterProvider.getAdapter();
        }

        // Order matters: bit rate first, then resume record, then download check, each working on
        // the previous result.
        playData = this.adjustBitRate(playData);
        if (playData != null)
            PlayerLog.debug("PLAY_SDK", "rcCheckPolicy " + playData.getRCCheckPolicy());
        playData = this.checkRcStrategy(playData);
        // The download check runs only when the download config enables it.
        if (this.downloadConfig.isCheckDownload()) {
            playData = PlayDataUtils.checkDownloadAndUpdate(playData);
        }

        this.playData = playData;
        PlayerLog.debug("PLAY_SDK", this.logTag, " playback(); after check download and RC, playData=", playData);
        this.playerInfo = PlayerInfoUtils.createFrom(playData);
        if (playData != null && this.cupidAd != null) {
            this.cupidAd.setCupidPlayData(playData.getCupidPlayData());
        }

        // A new session id is generated before dispatching, so callbacks created below capture it;
        // the preload path may replace it.
        this.sessionId = SessionIdGenerator.generate();
        this.playType = playData.getPlayType();
        this.notifyInfoChanged();
        this.setPassportUserInfo();
        CupidAdUtils.setMemberStatus();
        int state = this.playerStateMachine.getSourceType();
        // Source type 4 uses the system-core path; all other types go through the big-core
        // strategy.
        if (state == 4) {
            this.preloadPlayback(playData);
        } else {
            this.dispatchVPlayStrategy(playData);
        }

        // Runs after dispatch, so the session id handed over is the one actually in use, including
        // a preload's.
        if (this.statisticsCollector != null) {
            this.statisticsCollector.sendNotYetUploadStatisticsIfNecessary();
            this.statisticsCollector.onPlayDataReady(playData, false, this.sessionId);
        }

        // Trial data, listener state and the ended flag of the previous video are cleared once the
        // new one is dispatched.
        if (this.positionTracker != null) {
            this.positionTracker.clearTrialData();
        }

        if (this.trialWatchingListener != null) {
            this.trialWatchingListener.reset();
        }

        if (this.positionTracker != null) {
            this.positionTracker.clearTrialEnded();
        }
        TraceUtils.endTrace();
    }

    /**
     * Synchronous save with flag false; savePlayerRecordAt passes true.
     */
    public void savePlayerRecord(long position) {
        this.savePlayerRecord(position, false);
    }

    void notifyAdCallback(int errorCode, String message) {
        if (this.cupidAd != null) {
            this.cupidAd.onAdCallBack(errorCode, message);
        }

        if (this.statisticsCollector != null) {
            this.statisticsCollector.onAdCallback(errorCode, message);
        }

    }

    public void setSourceId(String sourceId) {
        this.positionTracker.setSourceId(sourceId);
    }

    /**
     * Returns rate info stored in playerInfo unless a refresh is asked; otherwise rebuilds it from
     * the core and stores the result, even null, which makes the next call rebuild again.
     */
    private BitRateInfo getBitRateInfoCached(boolean needRefresh) {
        if (this.playerInfo != null && this.playerInfo.getBitRateInfo() != null && !needRefresh) {
            return this.playerInfo.getBitRateInfo();
        } else {
            BitRateInfo bitRateInfo = this.buildBitRateInfo();
            if (this.playerInfo != null) {
                this.playerInfo = (new PlayerInfo.Builder()).copyFrom(this.playerInfo).bitRateInfo(bitRateInfo).build();
                this.notifyInfoChanged();
            }

            return bitRateInfo;
        }
    }

    void setPlayerCore(PlayerController playerCore) {
        this.playerCore = playerCore;
    }

    public Pair<Integer, Integer> getVideoWidthHeight() {
        return this.playerCore != null ? this.playerCore.getCurrentVideoWidthHeight() : null;
    }

    public void setCupidAd(IQYAd ad) {
        this.cupidAd = ad;
    }

    /**
     * Condition request ("1,2") before playing; the callback starts playback and, when
     * needRequestFull, follows with a full detail request. A begin pingback is sent right away.
     */
    private void doVPlayBeforePlay(PlayData playData, boolean needRequestFull) {
        VPlayParam param = PlayDataUtils.constructVPlayParam(playData, "1,2", this.passportAdapter);
        this.vPlayHelper.cancel();
        this.vPlayHelper.requestVPlay(this.context, param, new VPlayConditionCallback(this, playData, this.sessionId, needRequestFull), this.bigCoreInterceptor);
        this.sendVPlayPingback(true, playData, this.sessionId);
        PlaySessionTracker.onVPlayRequest(playData);
        PlayerLog.debug("PLAY_SDK", logTag, " doVPlayBeforePlay needRequestFull=", needRequestFull);
    }

    /**
     * Replaces playerInfo and tells the state machine both that it changed and what the new value
     * is.
     */
    private void updatePlayerInfo(PlayerInfo info) {
        this.playerInfo = info;
        this.notifyInfoChanged();
        if (this.playerStateMachine != null) {
            this.playerStateMachine.onPlayerInfoUpdated(info);
        }
    }

    /**
     * Reports a failed detail or address request to the state machine.
     */
    @WorkerThread
    private void handleUiError(int code, String message) {
        if (this.playerStateMachine != null) {
            this.playerStateMachine.onVPlayFail(code, message);
        }
    }

    /**
     * Seeks the core. Live EPG positions are shifted by the programme start and capped at the
     * current core position: with start 1,000,000 and core at 60,000, asking 90,000 seeks
     * 1,060,000 and asking 30,000 seeks 1,030,000; -1 passes unchanged. For other videos a seek at
     * or past the trial end finishes the trial and returns false without seeking.
     */
    boolean seekTo(long position) {
        if (PlayerInfoUtils.getCtype(this.playerInfo) == 3 && this.epgLiveData != null) {
            if (position != -1L) {
                long realTime = this.getPlayerCoreRealTime();
                // Live positions are relative to the EPG start time.
                if (position > realTime) {
                    position = realTime + this.epgLiveData.getStartTime();
                } else {
                    position += this.epgLiveData.getStartTime();
                }
            }
        } else {
            TrialWatchingData watchingData = this.positionTracker.getTrialData();
            if (this.positionTracker.isTrialActive() && watchingData != null && position >= watchingData.trysee_endtime) {
                this.positionTracker.finishTrial();
                return false;
            }
        }

        if (this.playerCore != null) {
            this.playerCore.seekTo(position);
            // Without a window the seek is repeated once the surface is created.
            if (!DLController.getInstance().checkIsSystemCore() && this.playerCore.getWindow() == null && !this.controlConfig.isBackstagePlay()
                    && this.getAudioMode() == 0) {
                // Cached only on a big core with no window, outside backstage play and in audio
                // mode 0.
                this.seekCache.setPosition(position);
            }
        }
        return true;
    }

    void updateStatistics(int key, String value) {
        if (this.statisticsCollector != null) {
            this.statisticsCollector.onCallbackResult(key, value);
        }
    }

    /**
     * Empty string when there is no collector.
     */
    String queryExtraStatistics(String key) {
        if (this.statisticsCollector == null) {
            return "";
        }
        return this.statisticsCollector.getStatisticValue(key);
    }

    int getAdUIStrategy() {
        return this.adConfig.getAdUIStrategy();
    }

    int getCoreState() {
        return this.playerCore == null ? 0 : this.playerCore.getCoreState();
    }

    void onFeedDeletedByBigCore(String tvId) {
        if (this.feedPreloadListener != null) {
            this.feedPreloadListener.onFeedDeletByBigCore(tvId);
        }
    }

    void setSurfaceOffset(int first, int second) {
        if (this.playerCore != null) {
            this.playerCore.setSurfaceOffset(first, second);
        }
    }

    QYPlayerADConfig getAdConfig() {
        return this.adConfig;
    }

    /**
     * While a movie is active (neither idle nor stopped), a VIP or silver VIP user only refreshes
     * the ad module's auth state. When idle or stopped and a replay is requested, loading is shown
     * and the current info is replayed.
     */
    private void handleUserInfoChanged(boolean needReplay) {
        BaseState currentState = this.playerStateMachine.getCurrentState();
        if (!currentState.isOnIdle() && !currentState.isOnOrAfterStopped()) {
            if (this.passportAdapter != null && (this.passportAdapter.isVip() || this.passportAdapter.isSilverVip())) {
                PlayerLog.verbose("PLAY_SDK", "current user info is VIP.");
                if (this.cupidAd != null) {
                    this.cupidAd.onUserAuthCookieChanged();
                }
            }
        } else if (needReplay) {
            this.playerStateMachine.showOrHideLoading(true);
            if (this.playerInfo != null) {
                this.playerStateMachine.restartPlayback(this.playerInfo);
            }
        }
    }

    @NonNull
    String queryStatistics(String key) {
        if (this.statisticsCollector == null) {
            return "";
        }
        return this.statisticsCollector.getStatisticValue(key);
    }

    /**
     * QoS pingback for a vplay request: key1 is "1" at begin and "2" otherwise, key2 is "1".
     */
    private void sendVPlayPingback(boolean isBegin, PlayData playData, String sessionId) {
        Map<String, String> keys = this.buildStatisticsMap(playData, sessionId);
        if (keys != null) {
            keys.put("key1", isBegin ? "1" : "2");
            keys.put("key2", "1");
            PingbackFactory.createQosPingback("plycomm", keys, 0L).send();
        }
    }

    /**
     * Hands the core the next movie for seamless play. The PlayData needs an address, or a tv id
     * that is neither empty nor "0"; otherwise an exception report is sent. A next vv id is
     * generated and given to the ad module, the current audio language above 0 is carried over,
     * and the bit rate is adjusted before the movie is built with the preload's session id.
     */
    void setNextMovieInfo(PlayData playData) {
        if (this.playerCore == null) {
            PlayerLog.debug("PLAY_SDK", logTag, " setNextMovieInfo mPlayerCore = null ");
            return;
        }
        if (playData != null && (!TextUtils.isEmpty(playData.getPlayAddress())
                || !TextUtils.isEmpty(playData.getTvId()) && !"0".equals(playData.getTvId()))) {
            if (this.preloadManager != null) {
                PlayerInfo nextVideoInfo = this.preloadManager.getNextVideoInfo();
                QYPlayerConfig nextPlayerConfig = this.preloadManager.getNextPlayerConfig();
                QYPlayerControlConfig nextControlConfig = nextPlayerConfig != null ? nextPlayerConfig.getControlConfig() : null;
                int vvId = CupidAdUtils.generateCupidVvId(CupidAdUtils.convert(playData, nextVideoInfo, true, this.recordAdapter, this.getCurrentVvId(), this.adConfig),
                        playData.getPlayScene());
                if (this.cupidAd != null) {
                    this.cupidAd.updateNextVvId(vvId);
                }
                if (this.playData != null) {
                    int audioLang = this.playData.getAudioLang();
                    if (audioLang > 0) {
                        // Changes the caller's PlayData in place.
                        playData.updateAudioLang(audioLang);
                        PlayerLog.debug("PLAY_SDK", logTag, " setNextMovieInfo updateAudioLang = ", String.valueOf(audioLang));
                    }
                }
                PlayData nextPlayData = this.adjustBitRate(playData);
                Movie movie = MovieUtils.buildPlayerMovie(this.preloadManager.getNextSessionId(), vvId, nextPlayData, nextVideoInfo, "", nextControlConfig);
                PlayerLog.debug("PLAY_SDK", logTag, " setNextMovieInfo QYPlayerMovie=", movie);
                if (this.playerCore != null) {
                    this.playerCore.setNextMovie(movie);
                }
            } else {
                PlayerLog.debug("PLAY_SDK", logTag, " setNextMovieInfo mPreload = null ");
            }
            return;
        }
        PlayerBizExceptionUtils.report(0, 0.1F, "1", PlayDataUtils.generatePlayDataExceptionDescription(playData));
        PlayerLog.debug("PLAY_SDK", logTag, " setNextMovieInfo data =  ", playData);
    }

    void setCoreParam(int key, String value) {
        if (this.playerCore != null) {
            this.playerCore.setCoreParam(key, value);
        }
    }

    public AudioTrack getCurrentAudioTrack() {
        return this.playerCore != null ? this.playerCore.getCurrentAudioTrack() : null;
    }

    /**
     * Reports a failed condition request to the state machine and passes the code to the
     * collector.
     */
    @WorkerThread
    private void notifyCallbackResult(int code, String message) {
        if (this.playerStateMachine != null) {
            this.playerStateMachine.onVPlayConditionFail(code, message);
        }
        if (this.statisticsCollector != null) {
            this.statisticsCollector.onBufferChanged(code);
        }
    }

    /**
     * Rewrites only the tv id of the video info; onEpgLiveDataReceived uses it when a programme
     * message arrives.
     */
    private void updateTvId(String tvId) {
        if (this.playerInfo == null) {
            return;
        }
        PlayerVideoInfo videoInfo = this.playerInfo.getVideoInfo();
        PlayerVideoInfo newVideoInfo = new PlayerVideoInfo.Builder().copyFrom(videoInfo).tvId(tvId).build();
        this.playerInfo = new PlayerInfo.Builder().copyFrom(this.playerInfo).videoInfo(newVideoInfo).build();
        this.notifyInfoChanged();
    }

    /**
     * Parses EPG JSON. A null parse returns null and changes nothing. A stop message keeps the
     * current data and only takes the message type and qd from the new one, or uses the new data
     * alone when none is stored; any other message replaces the data and the tv id.
     */
    EPGLiveData onEpgLiveDataReceived(String json) {
        EPGLiveData data = new EPGLiveDataParser().parse(json);
        if (data == null) {
            return null;
        }
        EPGLiveData current = this.epgLiveData;
        if ("eposideStopPlay".equals(data.getMsgType())) {
            this.epgLiveData = current == null ? data
                    : new EPGLiveData.Builder().copyFrom(current).msgType("eposideStopPlay").qd(data.getQd()).build();
        } else {
            this.epgLiveData = data;
            this.updateTvId(data.getTvId());
        }
        // playerInfo receives the freshly parsed object, while the field may hold the merged copy.
        this.updateEpgLiveData(data);
        return data;
    }

    /**
     * Common pingback keys; a null PlayData gives an empty map, and callers add key1 and key2.
     */
    private Map<String, String> buildStatisticsMap(PlayData playData, String sessionId) {
        Map<String, String> keys = new HashMap<>(16);
        if (playData != null) {
            keys.put("biztype", "102");
            if (playData.getPlayerStatistics() != null) {
                keys.put("key3", "" + playData.getPlayerStatistics().getFromType());
                keys.put("key4", "" + playData.getPlayerStatistics().getFromSubType());
            }
            keys.put("key5", "" + playData.getCtype());
            keys.put("key9", sessionId);
            keys.put("key10", playData.getTvId());
            keys.put("key11", playData.getAlbumId());
        }
        return keys;
    }

    // An empty expected session matches any current session.
    private static boolean isSameSession(String expected, String current) {
        // A missing current id counts as a match; callbacks that need a strict match use
        // TextUtils.equals instead.
        if (TextUtils.isEmpty(current)) {
            return true;
        }
        return TextUtils.equals(expected, current);
    }

    /**
     * Live EPG: core position minus programme start, clamped to 0 through the live duration. Core
     * 1,000,500 with start 1,000,000 gives 500; a core position below the start gives 0. Otherwise
     * the core position as is, and 0 without a core.
     */
    public long getCurrentPosition() {
        if (this.playerCore == null) {
            return 0L;
        } else {
            if (this.playerInfo != null && PlayerInfoUtils.getCtype(this.playerInfo) == 3 && this.epgLiveData != null) {
                long currentPostion = this.playerCore.getCurrentPosition() - this.epgLiveData.getStartTime();
                if (PlayerLog.isLogEnabled()) {
                    PlayerLog.debug2("PLAY_SDK", this.logTag, " getTime form PlayCore :" + this.playerCore.getCurrentPosition() + " getStartTime from EPGLiveData :" + this.epgLiveData.getStartTime() + "; position = " + BaseUtils.formatTime(currentPostion));
                }

                if (currentPostion > this.epgLiveData.getLiveDuration()) {
                    currentPostion = this.epgLiveData.getLiveDuration();
                }

                return currentPostion < 0L ? 0L : currentPostion;
            } else {
                long currentPostion = this.playerCore.getCurrentPosition();
                PlayerLog.debug2("PLAY_SDK", this.logTag, " getCurrentPositon = ", BaseUtils.formatTime(currentPostion));
                return currentPostion;
            }
        }
    }

    /**
     * Throws with logging on when there is no ad module; otherwise 0.
     */
    int getCurrentVvId() {
        checkNotNull(this.cupidAd, "mAd");
        return this.cupidAd == null ? 0 : this.cupidAd.getCurrentVvId();
    }

    /**
     * Adopts fetched vplay info: keeps the current watermark album fields, reattaches the stored
     * EPG data, then informs the state machine and statistics.
     */
    @WorkerThread
    private void onFetchVPlayInfoSuccess(PlayerInfo playerInfo) {
        this.playerInfo = this.mergeAlbumInfo(playerInfo);
        this.notifyInfoChanged();
        PlayerLog.debug(logTag, "QYMediaPlayerProxy, onFetchVPlayInfoSuccess is called!");
        this.updateEpgLiveData(this.epgLiveData);
        this.playerStateMachine.onVPlayInfoFetched(this.playerInfo);
        if (this.statisticsCollector != null) {
            this.statisticsCollector.onFetchVPlayDetailSuccess(this.playerInfo);
        }

    }

    /**
     * Records the switch in statistics before switching; null without a core.
     */
    public AudioTrack getAudioTrackAt(int index, int selected) {
        this.checkPlayerCore();
        if (this.statisticsCollector != null) {
            this.statisticsCollector.onAudioTrackSwitch(index);
        }
        if (this.playerCore != null) {
            return this.playerCore.switchAudioStream(index, selected);
        }

        return null;
    }

    void updateViewPointAdLocation(int index) {
        if (this.cupidAd != null) {
            this.cupidAd.updateViewPointAdLocation(index);
        }

    }

    public void setCountdownMillis(long millis) {
        this.positionTracker.setCountdownMillis(millis);
    }

    /**
     * Starts playback with the given data and info and no extra vip info.
     */
    private void updateInfoWithoutAlbum(PlayData playData, PlayerInfo info) {
        this.performPlayback(playData, info, "");
    }

    public void setLooping(boolean isLooping) {
        this.checkPlayerCore();
        if (this.playerCore != null) {
            this.playerCore.setLooping(isLooping);
        }

    }

    /**
     * Common big-core start. An interceptor may veto it, and nothing happens while playerInfo is
     * null. Non-ad videos get a vv id from the ad parameters; the movie's sigt is copied into the
     * extra info of playerInfo; then, unless offline-intercepted, the core's view is attached and
     * the movie prepared.
     */
    private void performPlayback(PlayData playData, PlayerInfo info, String vipInfo) {
        if (this.doPlayInterceptor != null && this.doPlayInterceptor.intercept(info)) {
            PlayerLog.debug("PLAY_SDK", this.logTag, "DoPlayInterceptor is intercept!");
            if (this.playerStateMachine != null) {
                this.playerStateMachine.onPlayIntercepted();
            }
            return;
        }
        // Checks the field, not info; it is null after release or clearPlayInfo.
        if (this.playerInfo == null) {
            return;
        }

        TraceUtils.beginTrace(logTag + ".performBigCorePlayback");
        // Stays 0 for ad videos or without PlayData.
        int vvId = 0;
        if (!PlayerInfoUtils.filterAdVideo(info) && playData != null) {
            CupidVvParams vvInfo = CupidAdUtils.convert(playData, info, false, this.recordAdapter, 0, this.adConfig);
            vvInfo.setIgnoreFetchLastTimeSave(this.isIgnoreLastTimeSave());
            vvId = CupidAdUtils.generateCupidVvId(vvInfo, playData.getPlayScene());
            if (this.cupidAd != null) {
                this.cupidAd.updateCurrentVvId(vvId);
            }
            CupidAdTool.setIqidIfNeed();
        }

        Movie playerMovie = MovieUtils.buildPlayerMovie(this.sessionId, vvId, playData, info, vipInfo, this.controlConfig);
        PlayerLog.debug("PLAY_SDK", this.logTag, " performBigCorePlayback QYPlayerMovie=", playerMovie);
        PlayerExtraInfo extraInfoWithSigtAdded = info.getExtraInfo();
        extraInfoWithSigtAdded = (new PlayerExtraInfo.Builder()).copyFrom(extraInfoWithSigtAdded)
                .sigt(playerMovie.getSigt()).build();
        this.playerInfo = (new PlayerInfo.Builder()).copyFrom(info).extraInfo(extraInfoWithSigtAdded).build();
        this.notifyInfoChanged();
        if (!this.isNeedNetworkIntercept(info)) {
            // A PlayData without address and with an empty or "0" tv id is reported, yet the movie
            // is still prepared.
            if (playData == null || TextUtils.isEmpty(playData.getPlayAddress())
                    && (TextUtils.isEmpty(playData.getTvId()) || "0".equals(playData.getTvId()))) {
                PlayerBizExceptionUtils.report(0, 0.1F, "1", PlayDataUtils.generatePlayDataExceptionDescription(playData));
            }
            if (this.playerCore != null) {
                this.playerCore.attachView();
                this.playerCore.prepareMovie(playerMovie);
                this.playerCore.stop2();
            }
        }
        TraceUtils.endTrace();
    }

    void sendMovieCallback(String tvId) {
        if (this.feedPreloadListener != null) {
            this.feedPreloadListener.onFeedCacheHit(tvId);
        }

    }

    public void updateVVNewData(String key, String value) {
        if (this.statisticsCollector != null) {
            this.statisticsCollector.updateVV2NewData(key, value);
        }

    }

    public void setStartPosition(int playerPosition) {
        this.checkPlayerCore();
        if (this.playerCore != null) {
            this.playerCore.setStartPosition(playerPosition);
        }

    }

    public void switchToPip(boolean isPip) {
        if (this.cupidAd != null) {
            this.cupidAd.switchToPip(isPip);
        }

        if (this.waterMarkMgr != null) {
            this.waterMarkMgr.onPipModeChanged(isPip);
        }

        if (this.recordNumMgr != null) {
            this.recordNumMgr.onPipModeChanged(isPip);
        }

    }

    void startCore() {
        if (this.playerCore != null) {
            this.playerCore.startCore();
        }

    }

    /**
     * System-core rate change: requests a new address for the chosen rate at the current position,
     * whose callback plays it, and updates the rate info at once.
     */
    void changeAudioTrackLanguageRate(PlayerRate rate) {
        if (rate == null) {
            PlayerLog.debug2("PLAY_SDK", logTag, " ; replayback because user want to change system core bit rate, but rate == null.");
        } else {
            // The position is cast to int milliseconds.
            PlayData df = PlayDataUtils.convert(this.playerInfo, (int) this.getCurrentPosition());
            (new Mp4AddressRequester()).requestMp4Address(PlayerInfoUtils.getTvId(this.playerInfo), rate.getVid(), rate.getRate(), new SystemCoreAddressCallback(this, df));
            this.onRateChanged(true, (PlayerRate) null, rate);
        }
    }

    public void updateVVBizNewData(String key, String value) {
        if (this.statisticsCollector != null) {
            this.statisticsCollector.updateVV2BizNewData(key, value);
        }

    }

    void setTrialWatching(TrialWatchingData watchingData) {
        this.positionTracker.applyTrialData(watchingData);
    }

    public void setVideoOriginSize(int width, int height) {
        if (this.waterMarkMgr != null) {
            this.waterMarkMgr.setShowVideoOriginSize4WaterMark(width, height);
        }

    }

    /**
     * Runs a core command and returns its string result, or an empty string without a core.
     * Command 2002 also carries render settings: render_effect 2 or 4 switches statistics, ads,
     * watermark and record number to VR mode, any other value switches them back.
     */
    String getPlayerCoreStringByType(int optType, String optParams) {
        if (this.playerCore == null) {
            return "";
        } else {
            String info = this.playerCore.invokeCommand(optType, optParams);
            if (optType == 2002) {
                JSONObject object = null;

                try {
                    object = new JSONObject(optParams);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (object != null) {
                    int renderEffect = object.optInt("render_effect");
                    boolean isOnVR = renderEffect == 2 || renderEffect == 4;
                    if (this.statisticsCollector != null) {
                        this.statisticsCollector.setAutoPlay(isOnVR);
                    }

                    if (this.cupidAd != null) {
                        this.cupidAd.changeToVrMode(isOnVR);
                    }

                    // The watermark follows VR mode only when watermarks are enabled.
                    if (this.waterMarkMgr != null && this.controlConfig.isShowWaterMark()) {
                        if (isOnVR) {
                            this.waterMarkMgr.setWaterViewVR(true);
                        }

                        this.waterMarkMgr.onVRModeChange(isOnVR);
                    }

                    if (this.recordNumMgr != null) {
                        this.recordNumMgr.onVRModeChanged(isOnVR);
                    }
                }
            }

            return info;
        }
    }

    public void releaseMovieView() {
        this.movieViewCallback.release();
    }

    /**
     * The watermark shows only when the control config allows it; otherwise it is hidden whatever
     * is asked.
     */
    public void setWaterMarkVisible(boolean canBeVisible) {
        if (this.waterMarkMgr != null) {
            if (this.controlConfig.isShowWaterMark()) {
                this.waterMarkMgr.showOrHiddenWaterMarkView(canBeVisible);
            } else {
                this.waterMarkMgr.showOrHiddenWaterMarkView(false);
            }

        }
    }

    public void start3() {
        if (this.playerCore != null) {
            this.playerCore.startWithContext(this.context);
        }

    }

    void notifyAdEvent(int event, String properties) {
        if (this.statisticsCollector != null) {
            this.statisticsCollector.onAdEvent(event, properties);
        }

    }

    public void setDisplaySize(int width, int height) {
        if (this.playerCore != null) {
            this.playerCore.setScreenSize(width, height);
        }
    }

    public void updateBizVVData(String key, String value) {
        if (this.statisticsCollector != null) {
            this.statisticsCollector.updateBizVV2Data(key, value);
        }
    }

    String retrieveStatistics(int key) {
        if (this.statisticsCollector == null) {
            return "";
        }
        return this.statisticsCollector.getText(key);
    }

    /**
     * True when playback must not start: an online video while offline. The error style follows
     * the error code version, 1 for PlayerError and 2 for PlayerErrorV2, both with detail 900400;
     * any other version does not intercept. Listed devices are never intercepted.
     */
    private boolean isNeedNetworkIntercept(PlayerInfo info) {
        if (this.isBlacklistDevice()) {
            PlayerLog.debug("PLAY_SDK", logTag, "ignoreNetworkInterceptByUA ");
            return false;
        }
        boolean offNetWork = NetworkUtils.isOffNetWork(this.context);
        boolean onlineVideo = PlayerInfoUtils.isOnlineVideo(info);
        if (offNetWork && onlineVideo) {
            int errorCodeVersion = this.getErrorCodeVersion();
            PlayerLog.debug("PLAY_SDK", logTag, "isNeedNetworkInterceptor isOffNetWork = ",
                    offNetWork, " isOnLineVideo = ", onlineVideo,
                    " errorCodeVer = " + errorCodeVersion);
            if (errorCodeVersion == 1) {
                PlayerError error = PlayerError.createCustomError(900400,
                        "current network is offline, but you want to play online video");
                this.playerStateMachine.onError(error);
                return true;
            }
            if (errorCodeVersion == 2) {
                PlayerErrorV2 error = PlayerErrorV2.createCustomError();
                error.setDetails(String.valueOf(900400));
                error.setDesc("current network is offline, but you want to play online video");
                this.playerStateMachine.onErrorV2(error);
                return true;
            }
        }
        return false;
    }

    /**
     * Reports a DRM rate failure when the error business is 32, 33 or 34 with detail "401", tagged
     * by whether the source type is 1.
     */
    private void reportDrmError(@NonNull PlayerError playerError) {
        String v2ErrorCode = playerError.getV2ErrorCode();
        int business = PlayErrorMessageMgr.getErrorBusiness(v2ErrorCode);
        String details = PlayErrorMessageMgr.getErrorDetails(v2ErrorCode);
        if ((business == 32 || business == 33 || business == 34) && TextUtils.equals("401", details)) {
            PlayerBizExceptionUtils.report(0, 1.0F,
                    this.playerStateMachine.getSourceType() == 1 ? "drm_bigcore" : "drm_simple_bigcore",
                    "want to play drm rate video, but drm Sdk doesn't exist.");
        }
    }

    private void reportDrmErrorV2(@NonNull PlayerErrorV2 playerError) {
        String virtualErrorCode = playerError.getVirtualErrorCode();
        int business = PlayErrorMessageMgr.getErrorBusiness(virtualErrorCode);
        String details = PlayErrorMessageMgr.getErrorDetails(virtualErrorCode);
        if ((business == 32 || business == 33 || business == 34) && TextUtils.equals("401", details)) {
            PlayerBizExceptionUtils.report(0, 1.0F,
                    this.playerStateMachine.getSourceType() == 1 ? "drm_bigcore" : "drm_simple_bigcore",
                    "want to play drm rate video, but drm Sdk doesn't exist.");
        }
    }

    // Keeps the watermark related album fields of the current info on the fetched info.
    private PlayerInfo mergeAlbumInfo(PlayerInfo info) {
        if (info != null) {
            PlayerInfo current = this.playerInfo;
            if (current != null && current.getAlbumInfo() != null && PlayerInfoUtils.isOnlineVideo(this.playerInfo)) {
                PlayerInfo.Builder builder = new PlayerInfo.Builder().copyFrom(info);
                PlayerAlbumInfo.Builder albumBuilder = new PlayerAlbumInfo.Builder().from(info.getAlbumInfo());
                albumBuilder.logoHiddenList(this.playerInfo.getAlbumInfo().getLogo_hidden());
                albumBuilder.isShowWaterMark(this.playerInfo.getAlbumInfo().isShowWaterMark());
                albumBuilder.isQiyiPro(this.playerInfo.getAlbumInfo().isQiyiPro());
                albumBuilder.isExclusivePlay(this.playerInfo.getAlbumInfo().isExclusivePlay());
                builder.albumInfo(albumBuilder.build());
                info = builder.build();
            }
        }
        return info;
    }

    /**
     * The panel is created on the first call and reused; the system-core flag is refreshed on
     * every show.
     */
    void showPlayerPanel(ViewGroup parent, IPanelDataSource dataSource, PlayerPanelListener listener) {
        if (this.playerController == null) {
            this.playerController = new PlayerPanel(parent, dataSource, this.playerHandler, listener);
        }
        this.playerController.setForceUseSystemCore(this.controlConfig.isForceUseSystemCore());
        this.playerController.show();
    }

    public void setAdMute(boolean isMute, boolean isFromUser) {
        if (this.cupidAd != null) {
            this.cupidAd.setAdMute(isMute, isFromUser);
        }
    }

    /**
     * Synchronous save on the caller's thread with the same checks as the async path; flag is
     * passed on to the adapter.
     */
    public void savePlayerRecord(long position, boolean flag) {
        QYPlayerRecordConfig recordConfig = this.recordConfig;
        PlayerCallback collector = this.statisticsCollector;
        String vvId = collector == null ? "0" : collector.getText(43);
        boolean isPlayingPreAd = this.playerStateMachine != null && this.playerStateMachine.getBaseStateType() == 1;
        boolean isPlaying = this.playerStateMachine != null && this.playerStateMachine.getCurrentState() != null
                && this.playerStateMachine.getCurrentState().isOnOrAfterPlaying();
        PreloadManager preload = this.preloadManager;
        String preloadId = preload != null ? preload.getPreloadId() : "";
        PlayerLog.debug("PLAY_SDK_HISTORY_RC", logTag,
                " savePlayerRecordSync save history record params : ", " currentPosition : ", position,
                " isPlayingPreAd: ", isPlayingPreAd, " isPlaying: " + isPlaying);
        this.doSavePlayerRecord(flag, position, this.playerInfo, vvId, isPlayingPreAd, isPlaying, recordConfig, preloadId);
    }

    /**
     * Starts the trial and flags it in statistics under key 58.
     */
    void beginTrialWatching(TrialWatchingData watchingData) {
        this.positionTracker.startTrial(watchingData);
        if (this.statisticsCollector != null) {
            this.statisticsCollector.onCallbackResult(58, "1");
        }
    }

    // Switches from a type 1 track to a track of the same language with another type.
    void switchToNormalAudioTrack(String extra) {
        AudioTrackInfo info = this.getAudioTrackInfo();
        if (info == null) {
            return;
        }
        AudioTrack currentAudioTrack = info.getCurrentAudioTrack();
        List<AudioTrack> allAudioTracks = info.getAllAudioTracks();
        // A type 1 current track with a non-empty track list triggers a search; the first track
        // with the same language and another type is sent to the core as command 4 with lang,
        // type, channel and extend info.
        if (currentAudioTrack.getType() == 1 && allAudioTracks != null && !allAudioTracks.isEmpty()) {
            int size = allAudioTracks.size();
            for (int index = 0; index < size; index++) {
                AudioTrack track = allAudioTracks.get(index);
                if (track != null && track.getLanguage() == currentAudioTrack.getLanguage() && track.getType() != 1) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("lang", track.getLanguage());
                        object.put("type", track.getType());
                        object.put("channel_type", track.getSoundChannel());
                        object.put("extend_info", track.getExtendInfo());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    this.playerCore.invokeCommand(4, object.toString());
                    return;
                }
            }
        }
    }

    /**
     * Scheduler-side half of savePlayerRecordAsync; flag is always false here.
     */
    private void savePlayerRecordInternal(long position, PlayerInfo info, String vvId, boolean isPlayingPreAd, boolean isPlaying,
                                          QYPlayerRecordConfig config, String preloadId) {
        this.doSavePlayerRecord(false, position, info, vvId, isPlayingPreAd, isPlaying, config, preloadId);
    }

    /**
     * Saves history only with a record adapter, outside pre-roll ads and while playing, and only
     * if the adapter agrees through isSaveRC, which gets the trial end time (0 without a trial)
     * and playType.
     */
    private void doSavePlayerRecord(boolean flag, long position, PlayerInfo info, String vvId, boolean isPlayingPreAd,
                                    boolean isPlaying, QYPlayerRecordConfig config, String preloadId) {
        IPlayerRecordAdapter recordAdapter = this.recordAdapter;
        TrialWatchingController tracker = this.positionTracker;
        IPassportAdapter passport = this.passportAdapter;
        if (this.playerStateMachine != null) {
            PlayerLog.verbose("PLAY_SDK_VV", logTag,
                    "; begin to retrieve real time from save player record. baseState : " + this.playerStateMachine.getBaseStateType(),
                    " currentState: " + this.playerStateMachine.getCurrentState());
        } else {
            PlayerLog.verbose("PLAY_SDK_VV", logTag,
                    "; begin to retrieve real time from save player record. mInvokerQYMediaPlayer = null");
        }
        if (recordAdapter != null && !isPlayingPreAd && isPlaying) {
            boolean saveRC = recordAdapter.isSaveRC(info, position, vvId,
                    tracker != null && tracker.getTrialData() != null ? tracker.getTrialData().trysee_endtime : 0,
                    config, this.playType);
            if (!saveRC) {
                PlayerLog.verbose("PLAY_SDK_VV", logTag, "; isSaveRC() = ", saveRC);
                return;
            }
            String userId = passport != null && passport.getUserId() != null ? passport.getUserId() : "";
            AudioTrackInfo audioTrackInfo = this.getAudioTrackInfo();
            int audioLang;
            // Chooses the saved audio language: the PlayData's language if it differs from the
            // language of some type 0 track, else 0. With one type 0 track of language 1, PlayData
            // language 2 saves 2 and language 1 saves 0; no tracks or no PlayData saves 0.
            resolveAudioLang:
            {
                if (audioTrackInfo != null) {
                    List<AudioTrack> allAudioTracks = audioTrackInfo.getAllAudioTracks();
                    if (allAudioTracks != null && !allAudioTracks.isEmpty()) {
                        for (AudioTrack track : allAudioTracks) {
                            if (track != null && track.getType() == 0) {
                                int language = track.getLanguage();
                                PlayData data = this.playData;
                                if (data != null) {
                                    audioLang = data.getAudioLang();
                                    if (audioLang != language) {
                                        break resolveAudioLang;
                                    }
                                }
                            }
                        }
                    }
                }
                audioLang = 0;
            }
            recordAdapter.savePlayerRecord(flag, userId, info, position, this.getVideoInfo(), preloadId, audioLang);
            PlayerLog.debug("PLAY_SDK_HISTORY_RC", logTag,
                    " savePlayerRecord do save history record params : ", " currentPosition : ", position,
                    " isPlayingPreAd: ", isPlayingPreAd, " isPlaying: " + isPlaying);
        }
    }

    /**
     * Refreshes user info in the core and ad module, then decides on a replay.
     */
    void onUserInfoChanged(boolean needReplay) {
        this.setPassportUserInfo();
        CupidAdUtils.setMemberStatus();
        this.handleUserInfoChanged(needReplay);
    }

    public void setPlayerMute(boolean first, boolean second) {
        this.playerCore.setMute(first, second);
    }

    /**
     * Also handed to the preload manager.
     */
    public void setSystemCoreInterceptor(PlayRequestInfo interceptor) {
        this.systemCoreInterceptor = interceptor;
        if (this.preloadManager != null) {
            this.preloadManager.setSystemCoreInterceptor(interceptor);
        }
    }

    /**
     * Initialises watermark and record number for the new surface, passing sizes only when both
     * exceed 1, then replays a cached seek and marks the cache empty with -2.
     */
    public void onSurfaceCreated(int width, int height) {
        if (this.waterMarkMgr != null) {
            this.waterMarkMgr.init();
            if (width > 1 && height > 1) {
                this.waterMarkMgr.onSurfaceChange(width, height);
            }
        }
        if (this.recordNumMgr != null) {
            this.recordNumMgr.init();
        }
        // Replays a seek that was issued while no window was attached.
        if (!DLController.getInstance().checkIsSystemCore() && this.seekCache.getPosition() > -2L) {
            if (this.playerCore != null) {
                this.playerCore.seekTo(this.seekCache.getPosition());
            }
            this.seekCache.setPosition(-2L);
        }
    }

    public void updateVVData(String key, String value) {
        if (this.statisticsCollector != null) {
            this.statisticsCollector.updateVV2Data(key, value);
        }

    }

    public void savePlayerRecordAt(long msec) {
        this.savePlayerRecord(msec, true);
    }

    /**
     * Local videos use locally built rates; source type 4 only returns what playerInfo holds;
     * other sources use or refresh the core-built cache.
     */
    public BitRateInfo getBitRateInfo(boolean needRefresh) {
        if (this.playerStateMachine == null) {
            return null;
        } else if (PlayerInfoUtils.isLocalVideo(this.playerInfo)) {
            return this.createLocalBitRateInfo();
        } else {
            return this.playerStateMachine.getSourceType() == 4 ? this.getCurrentBitRateInfo() : this.getBitRateInfoCached(needRefresh);
        }
    }

    public void updateQosDataValue(String key, Long value) {
        if (this.statisticsCollector != null) {
            this.statisticsCollector.updateExtra(key, value);
        }

    }

    void changePlayerRate(PlayerRate playerRate) {

        if (playerRate != null && this.playerCore != null) {
            this.playerCore.changeBitRate(playerRate);
        }

    }

    void changeSubtitle(Subtitle subtitle) {

        if (this.playerCore != null) {
            this.playerCore.changeSubtitle(subtitle);
        }

        if (this.statisticsCollector != null) {
            this.statisticsCollector.onSubtiteChange(subtitle);
        }
    }

    /**
     * playRate is in hundredths: 125 is reported as "1.25" under statistics key 77.
     */
    public void setPlayRate(int playRate) {
        if (this.playerCore != null) {
            this.playerCore.setPlayRate(playRate);
        }

        if (this.statisticsCollector != null) {
            this.statisticsCollector.setStartPosition(playRate);
            String playratestr = (double) playRate / 100.0D + "";
            this.statisticsCollector.onCallbackResult(77, playratestr);
        }
    }

    void changeAudioTrack(AudioTrack audioTrack) {
        if (this.playerCore != null) {
            this.playerCore.changeAudioTrack(audioTrack);
        }

    }

    String getCoreInfo(int code, String paramStr) {
        return this.playerCore == null ? "" : this.playerCore.queryCoreInfo(code, paramStr);
    }

    void onVideoSizeChanged(int mWidth, int mHeight, int sarNum) {
        if (this.playerCore != null) {
            this.playerCore.videoSizeChanged(mWidth, mHeight, sarNum);
        }

    }

    /**
     * sarNum 2 is taken as landscape by the ad module, the watermark and the record number.
     */
    void onVideoSizeChangedWithScale(int mWidth, int mHeight, int sarNum, int scaleType, boolean isLayoutChanged, int orientationMode) {
        if (this.statisticsCollector != null) {
            this.statisticsCollector.onVideoSizeChanged(mWidth, mHeight, sarNum);
        }

        if (this.cupidAd != null) {
            this.cupidAd.changeVideoSize(sarNum == 2, mWidth, mHeight);
        }

        if (this.movieViewCallback != null) {
            this.movieViewCallback.onOrientationChanged(sarNum);
        }

        if (this.playerCore != null) {
            this.playerCore.changeVideoSize(mWidth, mHeight, sarNum, scaleType, isLayoutChanged, orientationMode);
            PlayerLog.debug("PLAY_SDK", this.logTag, "getVideoScaleType :" + this.playerCore.getScaleType());
        }

        if (this.waterMarkMgr != null) {
            this.waterMarkMgr.updateShowSizeAndOrien(mWidth, mHeight, sarNum == 2);
            this.setWaterMarkVisible(true);
        }

        if (this.recordNumMgr != null) {
            this.recordNumMgr.setIsLandscape(sarNum == 2);
        }

    }

    /**
     * Merges the non-null album and video parts into playerInfo; nothing happens when playerInfo
     * is null.
     */
    void updateInfo(PlayerAlbumInfo albumInfo, PlayerVideoInfo videoInfo) {
        if (this.playerInfo == null) {
            return;
        }
        this.playerInfo = PlayerInfoUtils.updateIfNonNull(this.playerInfo, albumInfo, videoInfo);
        this.notifyInfoChanged();
    }

    /**
     * Stops the core, marks the failure in statistics key 24, then checks for a missing DRM SDK.
     */
    void onPlayerError(@NonNull PlayerError playerError) {
        if (this.playerCore != null) {
            this.playerCore.stop();
        }

        if (this.statisticsCollector != null) {
            this.statisticsCollector.onCallbackResult(24, "0");
        }

        this.reportDrmError(playerError);
    }

    void onPlayerErrorV2(@NonNull PlayerErrorV2 playerError) {
        if (this.playerCore != null) {
            this.playerCore.stop();
        }

        if (this.statisticsCollector != null) {
            this.statisticsCollector.onCallbackResult(24, "0");
            this.statisticsCollector.onPlayerError(playerError);
        }

        this.reportDrmErrorV2(playerError);
    }

    void setVVCollector(IVVCollector collector) {
        if (this.statisticsCollector != null) {
            this.statisticsCollector.setVVCollector(collector);
        }

    }

    void addEmbeddedView(View view, RelativeLayout.LayoutParams lp) {
        if (this.cupidAd != null) {
            this.cupidAd.addEmbeddedView(view, lp);
        }

    }

    void addCustomView(int index, View view, RelativeLayout.LayoutParams lp) {
        if (this.cupidAd != null) {
            this.cupidAd.addCustomView(index, view, lp);
        }

    }

    private void updateEpgLiveData(EPGLiveData epgLiveData) {
        if (this.playerInfo == null) {
            return;
        }
        this.playerInfo = (new PlayerInfo.Builder()).copyFrom(this.playerInfo).epgLiveData(epgLiveData)
                .build();
        this.notifyInfoChanged();
    }

    boolean checkTrialWatching(TrialWatchingData trialWatchingData) {
        return !this.positionTracker.isNotPlayableTrial(trialWatchingData);
    }

    /**
     * Updates state after a rate switch: the new current rate with the old rate list and live rate
     * extras, watermark flags refreshed from the core, and statistics told. Unchanged switches are
     * ignored.
     */
    void onRateChanged(boolean isChanged, PlayerRate old, PlayerRate current) {
        if (!isChanged) {
            return;
        }
        this.playerCore.skipTitleVideo();
        if (this.playerInfo != null && this.playerInfo.getBitRateInfo() != null) {
            BitRateInfo bitRateInfo = this.playerInfo.getBitRateInfo();
            BitRateInfo newRateInfo = new BitRateInfo(current, bitRateInfo.getAllBitRates());
            newRateInfo.setLiveDolbyRates(bitRateInfo.getLiveDolbyRates()).setSupportDolbyForLive(bitRateInfo.isSupportDolbyForLive());
            this.playerInfo = (new PlayerInfo.Builder()).copyFrom(this.playerInfo).bitRateInfo(newRateInfo).build();
            this.notifyInfoChanged();
        }

        if (this.playerInfo != null && this.playerInfo.getAlbumInfo() != null) {
            PlayerAlbumInfo albumInfo = this.playerInfo.getAlbumInfo();
            PlayerAlbumInfo.Builder albumBuilder = (new PlayerAlbumInfo.Builder()).from(albumInfo);
            albumBuilder.logoHiddenList(this.playerCore.getWaterMarkInfo().getLogoHiddenList());
            albumBuilder.isShowWaterMark(this.playerCore.getWaterMarkInfo().getWMarkPos() != -1);
            albumBuilder.isQiyiPro(this.playerCore.getWaterMarkInfo().isQiyiPro());
            albumBuilder.isExclusivePlay(this.playerCore.getWaterMarkInfo().isExclusivePlay());
            this.updateInfo(albumBuilder.build(), (PlayerVideoInfo) null);
        }

        if (this.statisticsCollector != null) {
            this.statisticsCollector.onRateChanged(current);
        }
    }

    /**
     * A changed track updates the PlayData's language, which history saving and the next movie
     * then use.
     */
    void onAudioTrackSelected(boolean isChanged, AudioTrack current) {
        if (isChanged && this.playData != null) {
            this.playData.updateAudioLang(current.getLanguage());
        }

        if (this.statisticsCollector != null && isChanged) {
            this.statisticsCollector.onAudioTrackChange(current);
        }

    }

    void setNextVideoInfo(IFetchNextVideoInfo fetcher, PreLoadConfig config) {
        this.preloadManager.setFetchNextVideoInfo(fetcher);
        this.preloadManager.setPreLoadConfig(config);
    }

    void setPreloadConfig(PreLoadConfig config) {
        this.preloadManager.setPreLoadConfig(config);
    }

    /**
     * Plays again with the current EPG info; "playback=1" goes into the vip info slot when the
     * programme end time is 0.
     */
    void playPreloadEpg(PlayData data) {
        if (this.playerInfo.getEPGLiveData() != null) {
            this.playData = data;
            String suffix = this.playerInfo.getEPGLiveData().getEndTime() == 0L ? "playback=1" : "";
            this.performPlayback(data, this.playerInfo, suffix);
        }

    }

    /**
     * Forwards progress to trial tracking, record number and statistics, in that order.
     */
    void onProgressChange(long position) {
        if (this.positionTracker != null) {
            this.positionTracker.onPlaybackProgress(position);
        }
        if (this.recordNumMgr != null) {
            this.recordNumMgr.onProgressChange(position);
        }

        if (this.statisticsCollector != null) {
            this.statisticsCollector.onPositionChanged(position);
        }

    }

    /**
     * Replaced only when an ad module exists and the config differs.
     */
    @Override
    public void updateADConfig(QYPlayerADConfig config) {
        if (this.cupidAd != null && !this.adConfig.equals(config)) {
            this.adConfig = config;
            this.cupidAd.onQYPlayerConfigChanged(config);
        }

    }

    /**
     * On change: looping follows isUseSameSurfaceTexture, the preload gets the config, and
     * watermark and ad top margins are updated.
     */
    @Override
    public void onPlayerConfigChanged(QYPlayerControlConfig config) {
        if (!this.controlConfig.equals(config)) {
            this.controlConfig = config;
            this.setLooping(config.isUseSameSurfaceTexture());
            this.preloadManager.updateControlConfig(config);
            if (this.waterMarkMgr != null) {
                this.waterMarkMgr.updateTopMarginPercentage(config);
            }
            if (this.cupidAd != null) {
                this.cupidAd.updateTopMarginPercentage(config.getTopMarginPercentage());
            }
        }

    }

    /**
     * Equal configs are ignored.
     */
    @Override
    public void updateDownloadConfig(QYPlayerDownloadConfig config) {
        if (!this.downloadConfig.equals(config)) {
            this.downloadConfig = config;
        }

    }

    // Fails fast in debug builds only.
    private void checkNotNull(Object obj, String fieldName) {
        if (PlayerLog.isLogEnabled() && obj == null) {
            throw new RuntimeException(fieldName + " is null !");
        }
    }

    void setInternalStr(String str) {
    }

    public void showOrHideAd(int adType, boolean show) {
        if (this.cupidAd != null) {
            this.cupidAd.showOrHideAdView(adType, show);
        }

    }

    public void switchToPipWithSize(boolean pip, int width, int height) {
        if (this.cupidAd != null) {
            this.cupidAd.switchToPip(pip, width, height);
        }

        if (this.waterMarkMgr != null) {
            this.waterMarkMgr.onPipModeChanged(pip, width, height);
        }

        if (this.recordNumMgr != null) {
            this.recordNumMgr.onPipModeChanged(pip);
        }

    }

    @Deprecated
    boolean isPlayerCoreNull() {
        return false;
    }

    public void postAdEvent(int type, int value, Bundle extra) {
        if (this.cupidAd != null) {
            this.cupidAd.postEvent(type, value, extra);
        }

    }

    @Override
    public void updateRecordConfig(QYPlayerRecordConfig config) {
        if (!this.recordConfig.equals(config)) {
            this.recordConfig = config;
        }

    }

    public void preloadVideo(PlayData playData, QYPlayerConfig playerConfig, IVPlay.IVPlayCallback vplayListener) {
        if (this.preloadManager != null) {
            this.preloadManager.preload(playData, playerConfig, vplayListener);
        }

    }

    public void setConditionChecker(ConditionChecker checker) {
        if (this.statisticsCollector != null) {
            this.statisticsCollector.setCondition(checker);
        }

    }

    public void setTrySeeInfo(String watermarkText, int aid) {
        this.movieViewCallback.updateSubtitle(watermarkText, aid, this.getSubtitleInfo());
    }

    public void setBigCoreInterceptor(PlayRequestInfo interceptor) {
        this.bigCoreInterceptor = interceptor;
        if (this.preloadManager != null) {
            this.preloadManager.setBigCoreInterceptor(interceptor);
        }

    }

    public void setPlayerInterceptor(AudioTrackInterceptor playerInterceptor) {
        this.playerInterceptor = playerInterceptor;
        if (this.playerCore != null) {
            this.playerCore.addInterceptor(playerInterceptor);
        }

    }

    public void onSurfaceChanged(int width, int height) {
        if (this.movieViewCallback != null) {
            this.movieViewCallback.onSurfaceChanged(width, height);
        }

        if (this.waterMarkMgr != null && width > 1 && height > 1) {
            this.waterMarkMgr.onSurfaceChange(width, height);
        }

    }

    public void setSurfaceSize(Integer width, Integer height) {
        if (this.playerCore != null) {
            this.playerCore.setSurfaceSize(width, height);
        }

    }

    public void setFullScreenTopBottomMargin(Pair<Integer, Integer> margin) {
        if (this.playerCore != null) {
            this.playerCore.setFullScreenTopBottomMargin(margin);
        }

    }

    /**
     * Ad type 32 with state 101 keeps one watermark corner chosen by the wholeAdPosition extra (4
     * right-top, 3 right-bottom, other values none), and state 102 ends that. Types 0, 2, 4 and 5
     * hide watermark and record number on 101 and restore them on 102, subject to the watermark
     * config.
     */
    public void handleAdState(CupidAdState adState) {
        if (this.waterMarkMgr != null && adState != null) {
            if (adState.getAdType() == 32) {
                if (adState.getAdState() == 101) {
                    int wholeAdPosition = -1;
                    if (adState.getAdExtra() != null && adState.getAdExtra().get("wholeAdPosition") != null) {
                        wholeAdPosition = (Integer) adState.getAdExtra().get("wholeAdPosition");
                    }

                    if (wholeAdPosition == 4) {
                        this.waterMarkMgr.showOnlyRightTopWatermark(1);
                    } else if (wholeAdPosition == 3) {
                        this.waterMarkMgr.showOnlyRightBottomWatermark(1);
                    }
                } else if (adState.getAdState() == 102) {
                    this.waterMarkMgr.waterMarkHideFinish(1);
                }
            } else if ((adState.getAdType() == 0 || adState.getAdType() == 2 ||
                    adState.getAdType() == 4 || adState.getAdType() == 5) && adState.getAdState() == 101) {
                this.waterMarkMgr.showOrHiddenWaterMarkView(false);
                if (this.recordNumMgr != null) {
                    this.recordNumMgr.showOrHideRecordNum(false);
                }
            } else if ((adState.getAdType() == 0 || adState.getAdType() == 2 ||
                    adState.getAdType() == 4 || adState.getAdType() == 5) && adState.getAdState() == 102) {
                this.setWaterMarkVisible(true);
                if (this.recordNumMgr != null) {
                    this.recordNumMgr.showOrHideRecordNum(true);
                }
            }

        }
    }

    public void setWaterMarkDrawables(Drawable[] portrait, Drawable[] landscape) {
        if (this.waterMarkMgr != null) {
            this.waterMarkMgr.dynamicReplaceWaterMarkResoure(portrait, landscape);
        }

    }

    /**
     * Ignored when watermarks are disabled.
     */
    public void setWaterMarkController(IWaterMarkController controller) {
        if (!this.controlConfig.isShowWaterMark()) {
            return;
        }

        if (this.waterMarkMgr != null) {
            this.waterMarkMgr.setIWaterMarkController(controller);
        }
    }

    public void updateQosData(String key, String value) {
        if (this.statisticsCollector != null) {
            this.statisticsCollector.updateQosData(key, value);
        }

    }

    public void setWaterMarkMargin(int left, int top, int right, int bottom) {
        if (this.waterMarkMgr != null) {
            this.waterMarkMgr.setCustomWaterMarkMargin(left, top, right, bottom);
        }

    }

    public void onNetworkChanged(NetworkStatus networkStatus) {
        if (this.statisticsCollector != null) {
            this.statisticsCollector.onNetworkChanged(networkStatus);
        }

    }

    /**
     * Cancels the core's next movie and drops the preloaded info.
     */
    public void cancelSetNextMovie() {
        if (this.playerCore != null) {
            this.playerCore.cancelNextMovie();
        }

        if (this.preloadManager != null) {
            PlayerLog.verbose("PLAY_SDK", logTag, " cancelSetNextMovie clearNextVideoInfo ");
            this.preloadManager.clearNextVideoInfo();
        }

    }

    /**
     * A null listener is ignored.
     */
    public void setTrialWatchingListener(ITrialWatchingListener param1) {
        if (param1 != null) {
            this.trialWatchingListener = param1;
        }

    }

    public void setVVListener(VVRecord vvRecord) {
        if (this.statisticsCollector != null) {
            this.statisticsCollector.setVVListener(vvRecord);
        }

    }

    /**
     * Detail callback of the system-core path; holds the proxy weakly so a pending request does
     * not keep it alive. On success in the same session it picks a rate, requests the mp4 address
     * and adopts the merged info.
     */
    private static class SystemCoreVPlayCallback implements IVPlay.IVPlayCallback {
        private Mp4AddressRequester requester;
        private WeakReference<QYMediaPlayerProxy> proxyRef;
        private PlayData playData;
        private String sessionId;

        public SystemCoreVPlayCallback(QYMediaPlayerProxy ref, PlayData data, String sessionId) {
            this.proxyRef = new WeakReference<QYMediaPlayerProxy>(ref);
            this.playData = data;
            this.sessionId = sessionId;
        }

        @Override
        public void onSuccess(VPlayResponse response) {
            QYMediaPlayerProxy proxy = this.proxyRef.get();
            if (proxy != null && response != null && proxy.statisticsCollector != null
                    && TextUtils.equals(this.sessionId, proxy.getSessionId())) {
                PlayerLog.verbose("PLAY_SDK", proxy.logTag, ", system core request vPlay all info success.");
                this.requester = new Mp4AddressRequester();
                PlayerVideoInfo videoInfo = response.getPlayerVideoInfo();
                PlayerRate selectedRate = this.requester.selectMp4Rate(videoInfo, this.playData);
                // Empty tv id when the response has no video info.
                String tvId = videoInfo == null ? "" : videoInfo.getId();
                this.requester.requestMp4Address(tvId, selectedRate.getVid(), selectedRate.getRate(), new QYMediaPlayerProxy.SystemCoreAddressCallback(proxy, this.playData));

                PlayerInfo newestPlayerInfo = PlayerInfoUtils.merge(response, this.playData, selectedRate);
                proxy.onFetchVPlayInfoSuccess(newestPlayerInfo);
                proxy.statisticsCollector.onBeginRequestPlayAddress();
            }

        }

        @Override
        public void onFail(int code, Object e) {
            QYMediaPlayerProxy proxy = this.proxyRef.get();
            if (proxy == null) {
                PlayerLog.verbose("PLAY_SDK", "QYMediaPlayerProxy", ", system core request vPlay all info fail.");
                return;
            }

            PlayerLog.verbose("PLAY_SDK", proxy.logTag, ", system core request vPlay all info fail.");
            // The session is compared strictly; a stale failure is dropped.
            if (!TextUtils.equals(this.sessionId, proxy.getSessionId())) {
                return;
            }

            proxy.handleUiError(code, e == null ? "null" : e.toString());
        }
    }

    /**
     * Address callback for the system core: a non-empty address is put into a copy of the PlayData
     * and played. It compares no session id.
     */
    private static class SystemCoreAddressCallback implements IPlayerRequestCallBack<String> {
        private WeakReference<QYMediaPlayerProxy> proxyRef;
        private PlayData playData;

        public SystemCoreAddressCallback(QYMediaPlayerProxy ref, PlayData data) {
            this.proxyRef = new WeakReference<QYMediaPlayerProxy>(ref);
            this.playData = data;
        }

        @Override
        public void onSuccess(int tag, String address) {
            QYMediaPlayerProxy proxy = this.proxyRef.get();
            if (proxy != null && !TextUtils.isEmpty(address) && proxy.statisticsCollector != null) {
                PlayerLog.verbose("PLAY_SDK", proxy.logTag, ", system core request real address success.");
                PlayData newestPlayData = (new PlayData.Builder())
                        .copyFrom(this.playData).playAddr(address).build();
                proxy.playSystemCore(newestPlayData);
                proxy.statisticsCollector.onCallbackResult(21, "1");
                // Addresses containing .mp4, .m3u, .php or .pfv in any case report "1" under key
                // 28; others report "3".
                boolean isStringAddress = !(address.toLowerCase().matches(".*(\\.mp4|\\.m3u|\\.php|\\.pfv).*"));
                proxy.statisticsCollector.onCallbackResult(28, (isStringAddress ? "3" : "1"));
                proxy.statisticsCollector.onFetchRealAddressSuccess(address);
            }

        }

        @Override
        public void onFail(int code, Object e) {
            QYMediaPlayerProxy proxy = this.proxyRef.get();
            if (proxy == null) {
                return;
            } else {
                PlayerLog.verbose("PLAY_SDK", proxy.logTag, ", system core request vPlay all info fail.");
                // Only a film not yet started fails; a rate change plays on in the old rate.
                if (proxy.playerStateMachine != null && proxy.playerStateMachine.getCurrentState().isBeforePrepared()) {
                    proxy.handleUiError(code, e == null ? "null" : e.toString());
                }
            }
        }
    }

    /**
     * Condition callback of strategies 2 and 6. Success updates the PlayData from the response,
     * reapplies the resume-record and download checks, then plays, or reports an invalid tv id as
     * an error with business -101 and type 5.
     */
    private static class VPlayConditionCallback implements IVPlay.IVPlayCallback {
        private WeakReference<QYMediaPlayerProxy> proxyRef;
        private PlayData playData;
        private String sessionId;
        private boolean needRequestFull;

        public VPlayConditionCallback(QYMediaPlayerProxy ref, PlayData data, String sessionId, boolean needRequestFull) {
            this.proxyRef = new WeakReference<QYMediaPlayerProxy>(ref);
            this.playData = data;
            this.sessionId = sessionId;
            this.needRequestFull = needRequestFull;
        }

        @Override
        public void onSuccess(VPlayResponse response) {
            QYMediaPlayerProxy proxy = this.proxyRef.get();
            if (proxy == null) {
                PlayerLog.verbose("PLAY_SDK", "QYMediaPlayerProxy", ", the vPlay return null or qyMediaPlayerProxy has released.");
            } else if (response != null && proxy.getPlayerInfo() != null && QYMediaPlayerProxy.isSameSession(this.sessionId, proxy.getSessionId())) {
                PlayerLog.verbose("PLAY_SDK", proxy.logTag, ", request vPlay condition success.");
                PlayData newestPlayData = PlayDataUtils.updateVPlayRespone2PlayData(response, playData);
                newestPlayData = proxy.checkRcStrategy(newestPlayData);
                QYPlayerDownloadConfig downloadConfig = proxy.downloadConfig;
                // A missing download config counts as enabled.
                if (downloadConfig == null || downloadConfig.isCheckDownload()) {
                    newestPlayData = PlayDataUtils.checkDownloadAndUpdate(newestPlayData);
                }

                PlayerInfo newestPlayerInfo = PlayerInfoUtils.merge(response, newestPlayData, null);
                if (!TextUtils.isEmpty(newestPlayData.getTvId()) && !TextUtils.equals("0", newestPlayData.getTvId())) {
                    proxy.updatePlayerInfo(newestPlayerInfo);
                    PlaySessionTracker.onVPlaySuccess(newestPlayData);
                    proxy.updateInfoWithoutAlbum(newestPlayData, newestPlayerInfo);
                    // Strategy 2: a full detail request follows; the helper is not cancelled
                    // first.
                    if (this.needRequestFull && proxy.vPlayHelper != null) {
                        VPlayParam param = PlayDataUtils.constructVPlayParam(newestPlayData, "1,2,3", proxy.passportAdapter);
                        proxy.vPlayHelper.requestVPlay(proxy.context, param, new BigCoreVPlayCallback(proxy, newestPlayData, this.sessionId), proxy.bigCoreInterceptor);
                    }

                    this.sendPingback(true);
                } else {
                    PlayerErrorV2 error = new PlayerErrorV2();
                    error.setBusiness(-101);
                    error.setType(5);
                    if (proxy.playerStateMachine != null) {
                        proxy.playerStateMachine.onErrorV2(error);
                    }

                    PlaySessionTracker.onInvalidTvId(newestPlayData);
                }

            } else {
                PlayerLog.verbose("PLAY_SDK", proxy.logTag, ", the vPlay return null or qyMediaPlayerProxy has released.");
            }

        }

        @Override
        public void onFail(int code, Object e) {
            String errorMsg = PlayerRequestManager.getHttpExceptionInfo(e);
            QYMediaPlayerProxy proxy = this.proxyRef.get();
            if (proxy == null) {
                PlayerLog.debug("PLAY_SDK", "QYMediaPlayerProxy", ", request vPlay condition fail. ", errorMsg);
            } else {
                PlayerLog.debug("PLAY_SDK", proxy.logTag, ", request vPlay condition fail. ", errorMsg);
                if (proxy.getPlayerInfo() != null) {
                    // Strict session check here, unlike isSameSession on success.
                    if (!TextUtils.equals(this.sessionId, proxy.getSessionId())) {
                        return;
                    }

                    PlaySessionTracker.onVPlayFail(this.playData);
                    proxy.notifyCallbackResult(code, errorMsg);
                    this.sendPingback(false);
                }

            }
        }

        /**
         * key1 is "1", key2 is "2" on success and "3" on failure.
         */
        private void sendPingback(boolean success) {
            QYMediaPlayerProxy proxy = this.proxyRef.get();
            if (proxy != null) {
                Map<String, String> keys = proxy.buildStatisticsMap(this.playData, this.sessionId);
                keys.put("key1", "1");
                keys.put("key2", success ? "2" : "3");
                PingbackFactory.createQosPingback("plycomm", keys, 0L).send();
            }
        }
    }

    /**
     * Full-detail callback of the big-core paths; success in the session merges details into
     * playerInfo and sets statistics keys 21 and 28 to "1". Failures in the session are reported
     * to the UI.
     */
    private static class BigCoreVPlayCallback implements IVPlay.IVPlayCallback {
        protected WeakReference<QYMediaPlayerProxy> proxyRef;
        protected PlayData playData;
        protected String sessionId;

        public BigCoreVPlayCallback(QYMediaPlayerProxy ref, PlayData data, String sessionId) {
            this.proxyRef = new WeakReference<QYMediaPlayerProxy>(ref);
            this.playData = data;
            this.sessionId = sessionId;
        }

        @Override
        public void onSuccess(VPlayResponse response) {
            QYMediaPlayerProxy proxy = this.proxyRef.get();
            if (proxy == null) {
                PlayerLog.verbose("PLAY_SDK", "{QYMediaPlayerProxy}", ", the vPlay return null or qyMediaPlayerProxy has released.");
            } else if (response != null && proxy.statisticsCollector != null && proxy.getPlayerInfo() != null && isSameSession(this.sessionId, proxy.getSessionId())) {
                PlayerLog.verbose("PLAY_SDK", proxy.logTag, ", big core request vPlay all info success.");
                PlayerInfo playerInfo = PlayerInfoUtils.merge(response, playData);
                proxy.onFetchVPlayInfoSuccess(playerInfo);
                if (proxy.statisticsCollector != null) {
                    proxy.statisticsCollector.onCallbackResult(21, "1");
                    proxy.statisticsCollector.onCallbackResult(28, "1");
                }

            } else {
                PlayerLog.verbose("PLAY_SDK", proxy.logTag, ", the vPlay return null or qyMediaPlayerProxy has released.");
            }

        }

        @Override
        public void onFail(int code, Object e) {
            QYMediaPlayerProxy proxy = this.proxyRef.get();
            if (proxy == null) {
                return;
            } else {
                PlayerLog.verbose("PLAY_SDK", proxy.logTag, ", big core request vPlay all info fail, reason = " + e);
                if (proxy.getPlayerInfo() != null) {
                    if (TextUtils.equals(this.sessionId, proxy.getSessionId())) {
                        proxy.handleUiError(code, e == null ? "null" : e.toString());
                    }
                }
            }
        }
    }

    /**
     * Strategy 3, where playback waits for details. Success first updates info through the parent,
     * then plays with the response-updated PlayData. Failure falls back to playBigCoreVPlay, which
     * plays at once and retries with the plain callback, so it does not loop.
     */
    private static class BigCoreVPlayFullCallback extends BigCoreVPlayCallback {
        public BigCoreVPlayFullCallback(QYMediaPlayerProxy ref, PlayData data, String sessionId) {
            super(ref, data, sessionId);
        }

        @Override
        public void onSuccess(VPlayResponse response) {
            super.onSuccess(response);
            QYMediaPlayerProxy proxy = this.proxyRef.get();
            // Strict session match here, while the parent used isSameSession.
            if (proxy != null && response != null && proxy.getPlayerInfo() != null
                    && TextUtils.equals(this.sessionId, proxy.getSessionId())) {
                PlayerInfo info = PlayerInfoUtils.merge(response, this.playData);
                proxy.updateInfoWithoutAlbum(PlayDataUtils.updateVPlayRespone2PlayData(response, this.playData), info);
            }
        }

        @Override
        public void onFail(int code, Object detail) {
            QYMediaPlayerProxy proxy = this.proxyRef.get();
            if (proxy != null && proxy.getPlayerInfo() != null && TextUtils.equals(this.sessionId, proxy.getSessionId())) {
                proxy.playBigCoreVPlay(this.playData);
            }
        }
    }
}
