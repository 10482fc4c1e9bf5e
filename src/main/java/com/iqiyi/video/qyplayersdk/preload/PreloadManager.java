/*
 * Fetches the next video's play information (VPlay) ahead of time through a VPlayHelper and keeps
 * what a successful answer yields. That is the play data updated from the response, the PlayerInfo
 * merged from it, the config passed in, and a session id. preload calls cancel on the helper
 * before each new request. Its session id becomes preloadId at once, but becomes nextSessionId
 * only on success. Callers read the stored parts through the getters and drop them with
 * clearNextVideoInfo, while release also cancels the request.
 */
package com.iqiyi.video.qyplayersdk.preload;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.interceptor.PlayRequestInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.IFetchNextVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.SessionIdGenerator;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;

import org.teldetix.video.mode.PlayData;

/**
 * Asks the play information (VPlay) of the video that plays next ahead of time, so it starts at
 * once: the next play's data, info, config and session id are kept until it plays or is dropped.
 */
public class PreloadManager {
    private final Context context;
    private final VPlayHelper vPlayHelper = new VPlayHelper(4);
    private IFetchNextVideoInfo fetchNextVideoInfo;
    private PreLoadConfig preLoadConfig;
    private PlayRequestInfo bigCoreInterceptor;
    private PlayRequestInfo systemCoreInterceptor;
    /**
     * Starts from the default; updateControlConfig replaces it, and each preload reads it to
     * choose the interceptor.
     */
    private QYPlayerControlConfig controlConfig = QYPlayerControlConfig.getDefault();
    private PlayData playData;
    private PlayerInfo nextVideoInfo;
    private QYPlayerConfig nextPlayerConfig;
    private String nextSessionId = "";
    /**
     * Set as soon as preload is called and never reset by clearNextVideoInfo, so it names the last
     * preload asked for, even a failed one.
     */
    private String preloadId = "";

    public PreloadManager(Context context) {
        this.context = context;
    }

    public void preload(final PlayData data, final QYPlayerConfig config, final IVPlay.IVPlayCallback listener) {
        // Cancels any request still running before starting a new one.
        vPlayHelper.cancel();
        // Made before the request; the callback captures it, so the stored nextSessionId belongs
        // to this same request.
        final String sessionId = SessionIdGenerator.generate();
        preloadId = sessionId;
        // The system-core interceptor is sent when the control config forces the system core,
        // otherwise the big-core one; either is null if never set.
        vPlayHelper.requestVPlay(context, PlayDataUtils.constructVPlayParam(data, "1,2,3", null), new IVPlay.IVPlayCallback() {
            @Override
            public void onSuccess(VPlayResponse response) {
                // The data is updated from the response first because merge builds the PlayerInfo
                // from it; merge with no rate picks an MP4 rate from the video info and this data.
                playData = PlayDataUtils.updateVPlayRespone2PlayData(response, data);
                nextVideoInfo = PlayerInfoUtils.merge(response, playData);
                // Config and session id are stored only here, so a failed preload leaves earlier
                // values in place.
                nextPlayerConfig = config;
                nextSessionId = sessionId;
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onFail(int code, Object error) {
                if (listener != null) {
                    listener.onFail(code, error);
                }
            }
        }, controlConfig.isForceUseSystemCore() ? systemCoreInterceptor : bigCoreInterceptor);
    }

    /**
     * This and the next-video getters return null (the session id returns empty) until a preload
     * succeeds and after clearNextVideoInfo.
     */
    public PlayData getPlayData() {
        return playData;
    }

    public PlayerInfo getNextVideoInfo() {
        return nextVideoInfo;
    }

    public QYPlayerConfig getNextPlayerConfig() {
        return nextPlayerConfig;
    }

    public String getNextSessionId() {
        return nextSessionId;
    }

    public String getPreloadId() {
        return preloadId;
    }

    /**
     * Keeps preloadId, the interceptors and the configs, and does not cancel, so a request still
     * running can store its answer afterwards.
     */
    public void clearNextVideoInfo() {
        playData = null;
        nextVideoInfo = null;
        nextPlayerConfig = null;
        nextSessionId = "";
    }

    public void setFetchNextVideoInfo(IFetchNextVideoInfo fetcher) {
        this.fetchNextVideoInfo = fetcher;
    }

    public void setPreLoadConfig(PreLoadConfig config) {
        this.preLoadConfig = config;
    }

    public void setBigCoreInterceptor(PlayRequestInfo interceptor) {
        this.bigCoreInterceptor = interceptor;
    }

    public void setSystemCoreInterceptor(PlayRequestInfo interceptor) {
        this.systemCoreInterceptor = interceptor;
    }

    /**
     * Takes effect from the next preload call; a request already sent keeps the interceptor chosen
     * then.
     */
    public void updateControlConfig(QYPlayerControlConfig config) {
        this.controlConfig = config;
    }

    /**
     * Cancels the request but keeps anything already stored.
     */
    public void stop() {
        vPlayHelper.cancel();
    }

    /**
     * The interceptors and configs stay set after release.
     */
    public void release() {
        stop();
        clearNextVideoInfo();
        fetchNextVideoInfo = null;
    }
}
