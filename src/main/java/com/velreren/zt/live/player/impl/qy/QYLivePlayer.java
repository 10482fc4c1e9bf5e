/*
 * Plays a live room through a QYVideoView and reports its events to one LivePlayerListener.
 * startPlay records the room, builds the stream address, starts a background read of the master
 * playlist and asks the view to play. That read fills the rate list and the ticket count, and for
 * paid streams it sends the trial info to the controller. The inner Listener turns the view's
 * callbacks into the state field and forwards them. Events and play info reach only the listener
 * and controller set at the moment they happen.
 */
package com.velreren.zt.live.player.impl.qy;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.velreren.zt.live.base.auth.QLPayConfig;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.flags.PlayerFlags;
import com.velreren.zt.live.player.masklayer.model.BundleMask;
import com.velreren.zt.live.player.model.AudioTrack;
import com.velreren.zt.live.player.model.AudioTrackInfo;
import com.velreren.zt.live.player.model.ErrorInfo;
import com.velreren.zt.live.player.model.LivePlayData;
import com.velreren.zt.live.player.model.LiveStateInfo;
import com.velreren.zt.live.player.model.LiveStatus;
import com.velreren.zt.live.player.model.LiveVideoInfo;
import com.velreren.zt.live.player.model.PlayInfo;
import com.velreren.zt.live.player.model.PlayMode;
import com.velreren.zt.live.player.model.PlayerConfig;
import com.velreren.zt.live.player.model.PlayerState;
import com.velreren.zt.live.player.model.StreamInfo;
import com.velreren.zt.live.player.model.multivision.MultiViewItem;
import com.velreren.zt.live.player.model.multivision.MultiVisionInfo;
import com.velreren.zt.live.player.player.ILivePlayer;
import com.velreren.zt.live.player.player.LivePlayerListener;
import com.velreren.zt.live.player.player.PlayerCallback;
import com.velreren.zt.live.player.player.PlayerStateListener;
import com.velreren.zt.live.player.util.PlayerUtils;
import com.velreren.zt.live.room.util.BuyInfoFetcher;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.QYPurchaseInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The live player on the player SDK's QYVideoView. The native kernel looked a live id up on the
 * vendor's stream servers; here the stream of a live id is asked for at the one server setting
 * (rbw.server.url), as {@code /live/stream/<liveId>.m3u8}. The player's events go to the live
 * event listener, which is the LiveVideoView.
 */
public class QYLivePlayer implements ILivePlayer {
    /**
     * The path between the server setting and the live id; changeCodeRate relies on the address
     * ending in .m3u8 to build variant names.
     */
    static final String STREAM_PATH = "/live/stream/";
    private static final String KEY_BUY_INFO = "key_iqiyi_buy_info";

    private final Activity activity;
    private final QYVideoView videoView;
    /**
     * The only receiver of player events; every forward checks it for null, so events sent before
     * it is set are dropped.
     */
    private LivePlayerListener listener;
    /**
     * Hears the trial play info parsed from the playlist; while it is null, that info is dropped.
     */
    private PlayerStateListener controller;
    /**
     * Built from the playlist's ticket count, with -1 when none is listed, and null until a
     * playlist has been read.
     */
    private MovieJsonEntity movieJsonEntity;
    private LivePlayData playData;
    private PlayerConfig playerConfig;
    /**
     * The rate being played: set from the room's code rate on each start, and replaced by the
     * listed instance once the playlist names it.
     */
    private PlayerRate currentRate;
    /** The rates the stream offers, from its master playlist; empty until it is read. */
    private List<PlayerRate> rates = new ArrayList<>();
    /**
     * Written by the play calls and by the view's callbacks; no transition between states is
     * checked.
     */
    private PlayerState state = PlayerState.IDLE;
    private LiveStatus liveStatus;
    private final PlayMode playMode = new PlayMode();
    /**
     * False until the first onPlaying after a start, stop or rate change; that first onPlaying is
     * when onMovieStart is sent.
     */
    private boolean started;
    /**
     * Used only for the view's resizes; getScaleType returns it for every mode.
     */
    private int scaleType;

    public QYLivePlayer(Activity activity, ViewGroup container, int height) {
        this.activity = activity;
        RelativeLayout anchor = new RelativeLayout(activity);
        // Index 0 puts the anchor under the container's other children. A height of 0 or less
        // makes it fill the container, which is what LiveVideoView asks for by passing 0.
        container.addView(anchor, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT));
        videoView = new QYVideoView(activity);
        videoView.setParentAnchor(anchor);
        videoView.setPlayerListener(new Listener());
    }

    public static String getStreamAddress(String liveId) {
        // The property is read on every call, so each play and each rate change uses the setting
        // current at that moment. Example: live id 42 gives <server>/live/stream/42.m3u8.
        return System.getProperty("rbw.server.url", "http://127.0.0.1:18080") + STREAM_PATH + liveId + ".m3u8";
    }

    public QYVideoView getQYVideoView() {
        return videoView;
    }

    @Override
    public void setLiveEventListener(LivePlayerListener listener) {
        this.listener = listener;
    }

    /** The controller, which hears the stream's play info. */
    public void setController(PlayerStateListener controller) {
        this.controller = controller;
    }

    @Override
    public void startPlay(@NonNull LivePlayData liveRoomInfo, @NonNull PlayerConfig config) {
        this.playData = liveRoomInfo;
        // A null config keeps the one already set.
        if (config != null) {
            this.playerConfig = config;
        }
        startPlay();
    }

    @Override
    public void startPlay() {
        // Without play data, as before the first startPlay with a room, nothing happens and no
        // event is sent.
        if (playData == null) {
            return;
        }
        // Reset so that the first onPlaying of this play sends onMovieStart again.
        started = false;
        currentRate = new PlayerRate(playData.getCodeRate());
        state = PlayerState.PREPARING;
        String address = getStreamAddress(playData.getLiveId());
        // The playlist read is asynchronous and replaces the rate list at once, so until it
        // answers, getCurrentCodeRates offers only the start rate.
        requestRates(address);
        videoView.doPlay(new PlayData.Builder()
                .tvId(playData.getLiveId())
                .playAddr(address)
                .bitRate(playData.getCodeRate())
                .build());
        if (listener != null) {
            // Listeners learn the address and start rate right after the request to play, before
            // any prepared or playing event.
            listener.onStreamInfo(new StreamInfo(address, playData.getCodeRate()));
        }
    }

    @Override
    public void stopPlay(boolean keepScreen) {
        // The listener hears onStopped for every stop, including the one inside refresh.
        videoView.stopPlayback(false);
        state = PlayerState.STOPPED;
        started = false;
        if (listener != null) {
            listener.onStopped();
        }
    }

    @Override
    public void refresh() {
        // The stop comes first so the listener hears onStopped; then the same room plays again
        // with a fresh playlist read. This needs an earlier startPlay with a room.
        stopPlay(true);
        startPlay();
    }

    @Override
    public void pause() {
        videoView.pause();
    }

    @Override
    public void resume() {
        videoView.start();
    }

    /**
     * -1 goes to the live edge; any other position seeks back in the stream, which is time shift:
     * only where the room allows it (its play flags).
     */
    @Override
    public void seekTo(long time) {
        // Example: with play flags 128 (LIVE_MODE only), seekTo(5000) returns without seeking and
        // seekTo(-1) reaches the view; with TIME_SHIFT (256) also set, both reach it.
        if (time >= 0 && !PlayerFlags.hasFlag(getPlayerConfig().getPlayFlags(), PlayerFlags.TIME_SHIFT)) {
            return;
        }
        videoView.seekTo(time);
    }

    @Override
    public void setMute(boolean isMute) {
        videoView.setMute(isMute);
    }

    @Override
    public PlayerState getCurrentState() {
        return state;
    }

    @Override
    public long getLiveCurrentTime() {
        // The live edge on the stream's own timeline, which positions and seeks use.
        return videoView.getDuration();
    }

    @Override
    public long getBufferLength() {
        return videoView.getBufferLength();
    }

    @Override
    public long getDuration() {
        return videoView.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public LivePlayData getPlayData() {
        return playData;
    }

    @Override
    public boolean isPanoramicVideo() {
        return false;
    }

    @Override
    public void setPlayerConfig(PlayerConfig config) {
        this.playerConfig = config;
    }

    @Override
    public PlayerConfig getPlayerConfig() {
        if (playerConfig == null) {
            playerConfig = new PlayerConfig.Builder().build();
        }
        return playerConfig;
    }

    @Override
    public BitRateInfo getCurrentCodeRates() {
        if (!rates.isEmpty()) {
            return new BitRateInfo(currentRate, rates);
        }
        // Before the playlist is read, the list holds just the current rate; with no current rate
        // at all, the list is null.
        return new BitRateInfo(currentRate, currentRate == null ? null : Collections.singletonList(currentRate));
    }

    /**
     * Reads the rates of the stream from its master playlist, which lists one variant per rate
     * (<liveId>_<rate>.m3u8) with its resolution; the playing rate takes its listed name. A paid
     * stream's playlist also carries its try-see trial as session data (live.trial.duration in
     * milliseconds, live.trial.product), which the controller hears as the play info, and the
     * count of cloud tickets it may be watched with (live.cloud.ticket).
     */
    private void requestRates(final String address) {
        // A new list marks each request. A response whose list is no longer the current one
        // belongs to an older play and is dropped. The response that is applied replaces the list,
        // so a repeat of that same response is dropped too.
        rates = new ArrayList<>();
        final List<PlayerRate> requested = rates;
        PlayerRequestManager.sendRequest(activity, new PlayerRequestSafeImpl() {
            @Override
            public String buildRequestUrl(android.content.Context context, Object... params) {
                return address;
            }
        }, new IPlayerRequestCallBack<String>() {
            @Override
            public void onSuccess(int code, String playlist) {
                if (rates != requested) {
                    return;
                }
                List<PlayerRate> listed = new ArrayList<>();
                String resolution = null;
                int trial = 0;
                int product = 0;
                int tickets = -1;
                // String.valueOf turns a null body into the text "null", which matches nothing, so
                // no rates are listed and the ticket count stays -1.
                for (String line : String.valueOf(playlist).split("\n")) {
                    line = line.trim();
                    Matcher data = Pattern.compile("DATA-ID=\"live\\.(?:trial|cloud)\\.(\\w+)\",VALUE=\"(\\d+)\"").matcher(line);
                    // Example: #EXT-X-SESSION-DATA:DATA-ID="live.trial.duration",VALUE="300000"
                    // sets trial to 300000, and a DATA-ID of live.cloud.ticket with VALUE="2" sets
                    // tickets to 2.
                    if (line.startsWith("#EXT-X-SESSION-DATA:") && data.find()) {
                        if ("duration".equals(data.group(1))) {
                            trial = Integer.parseInt(data.group(2));
                        } else if ("product".equals(data.group(1))) {
                            product = Integer.parseInt(data.group(2));
                        } else if ("ticket".equals(data.group(1))) {
                            tickets = Integer.parseInt(data.group(2));
                        }
                    } else if (line.startsWith("#EXT-X-STREAM-INF:")) {
                        // Only the height of RESOLUTION is kept: RESOLUTION=1280x720 names the
                        // next variant 720P, and a tag without RESOLUTION gives it an empty name.
                        Matcher m = Pattern.compile("RESOLUTION=\\d+x(\\d+)").matcher(line);
                        resolution = m.find() ? m.group(1) + "P" : "";
                    } else if (resolution != null && line.endsWith(".m3u8") && line.contains("_")) {
                        // The rate number is the text between the last underscore and .m3u8, so
                        // 42_4.m3u8 gives 4. Only a line that follows a stream tag counts, because
                        // resolution is cleared once it is used.
                        PlayerRate rate = new PlayerRate(Integer.parseInt(
                                line.substring(line.lastIndexOf('_') + 1, line.length() - ".m3u8".length())));
                        rate.setDescription(resolution);
                        listed.add(rate);
                        // Swapping in the listed object gives the playing rate its resolution
                        // name.
                        if (currentRate != null && currentRate.equals(rate)) {
                            currentRate = rate;
                        }
                        resolution = null;
                    }
                }
                rates = listed;
                // Rebuilt on every applied read, with -1 when no ticket count is listed.
                movieJsonEntity = new MovieJsonEntity(tickets);
                // Trial info goes out only for a positive duration.
                if (trial > 0 && controller != null) {
                    controller.onPlayInfoChanged(new PlayInfo(null, trial, product));
                }
            }

            // A failed read leaves the new rate list empty, so only the start rate is offered and
            // rate changes do not restart the stream.
            @Override
            public void onFail(int code, Object error) {
            }
        });
    }

    /**
     * Plays the stream's variant of the rate; the listener hears the switch.
     */
    @Override
    public void changeCodeRate(PlayerRate codeRate) {
        PlayerRate old = currentRate;
        currentRate = codeRate;
        // Without a room or a read playlist, the stream keeps playing as it was; only the rate
        // field changes, and the switch is still reported.
        if (playData != null && !rates.isEmpty()) {
            String address = getStreamAddress(playData.getLiveId());
            videoView.stopPlayback(false);
            started = false;
            state = PlayerState.PREPARING;
            // The variant address is the main address with .m3u8 swapped for _<rate>.m3u8:
            // .../42.m3u8 at rate 4 becomes .../42_4.m3u8, the name the master playlist lists.
            videoView.doPlay(new PlayData.Builder()
                    .tvId(playData.getLiveId())
                    .playAddr(address.substring(0, address.length() - ".m3u8".length()) + "_" + codeRate.getRate() + ".m3u8")
                    .bitRate(codeRate.getRate())
                    .build());
        }
        if (listener != null) {
            // Reported as a success whether or not a new variant was started.
            listener.onRateSwitched(true, codeRate, old);
        }
    }

    @Override
    public void setSilentChangeCodeRate(boolean silent) {
    }

    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        return new AudioTrackInfo();
    }

    @Override
    public void changeAudioTrack(AudioTrack audioInfo) {
    }

    @Override
    public LiveStateInfo getLiveState() {
        return new LiveStateInfo(liveStatus);
    }

    @Override
    public LiveVideoInfo getVideoInfo() {
        LiveVideoInfo info = new LiveVideoInfo();
        info.setVideoId(playData == null ? null : playData.getLiveId());
        return info;
    }

    @Override
    public PlayMode getPlayMode() {
        return playMode;
    }

    @Override
    public void switchPlayMode(PlayMode.Mode mode, boolean changePanelVisible) {
    }

    /**
     * Asks the content cashier how the playing program is bought; its buy info comes back under
     * "key_iqiyi_buy_info", the key its callers read it by.
     */
    @Override
    public void requestContentBuy(final PlayerCallback callback) {
        // With no callback or no room, it returns without a request and the callback hears
        // nothing. The live id must parse as a long here.
        if (callback == null || playData == null) {
            return;
        }
        BuyInfoFetcher.fetchBuyInfo(activity, Long.parseLong(playData.getLiveId()), new IPlayerRequestCallBack<BuyInfo>() {
            @Override
            public void onSuccess(int code, BuyInfo buyInfo) {
                Bundle data = new Bundle();
                // The bundle key and the key passed to onResult are the same constant, so the
                // caller reads the buy info by the key it is given.
                data.putSerializable(KEY_BUY_INFO, buyInfo);
                callback.onResult(data, KEY_BUY_INFO);
            }

            @Override
            public void onFail(int code, Object error) {
                callback.onFail();
            }
        });
    }

    /**
     * The try-see has run out: the stream stops and the pay mask shows how the program is bought,
     * as the try-see tip's buy button does.
     */
    @Override
    public void trialWatchingTimeOut(boolean error) {
        // Stopping first means the listener hears onStopped before the pay mask arrives; if the
        // buy info fails, only the stop remains.
        stopPlay(false);
        requestContentBuy(new PlayerCallback() {
            @Override
            public void onResult(Bundle args, String key) {
                processTrySeeBuyInfo((BuyInfo) args.getSerializable(key));
            }

            @Override
            public void onFail() {
            }
        });
    }

    @Override
    public int getSupportDolbyStatus() {
        return 0;
    }

    @Override
    public int getScaleType(ScreenMode mode) {
        return scaleType;
    }

    @Override
    public void changeScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    @Override
    public void changeVideoSize(int width, int height, ScreenMode screenMode) {
        // Full-screen modes pass 2 and other modes pass 1, together with the scale type last set
        // by changeScaleType.
        videoView.doChangeVideoSize(width, height, screenMode.isFullScreen() ? 2 : 1, scaleType);
    }

    @Override
    public boolean isDolbyTryEndChanging() {
        return false;
    }

    @Override
    public boolean isDolbyTryEnd() {
        return false;
    }

    @Override
    public long getDolbyTrialWatchingEndTime() {
        return 0;
    }

    @Override
    public boolean isDolbyOn() {
        return false;
    }

    @Override
    public boolean isDolbyChanging() {
        return false;
    }

    @Override
    public void invokeMethod(String key, Object params) {
    }

    @Override
    public String invokeCommand(int which, String json) {
        return null;
    }

    @Override
    public MovieJsonEntity getMovieJsonEntity() {
        return movieJsonEntity;
    }

    /**
     * Opens the cashier for the purchase chosen on the pay mask.
     */
    @Override
    public void processCommonBuyInfo(QYPurchaseInfo purchaseInfo, BuyInfo buyInfo) {
        // The live id serves as the order id; with no room it is null.
        PlayerUtils.toCashier(activity, new QLPayConfig(QLPayConfig.CashierType.COMMON)
                .setOrderId(playData == null ? null : playData.getLiveId())
                .setProductName(purchaseInfo.getButtonText()));
    }

    /**
     * The try-see's buy info: the pay mask shows how the program is bought.
     */
    @Override
    public void processTrySeeBuyInfo(BuyInfo buyInfo) {
        if (listener != null) {
            // The mask reaches the screen through the listener, which in LiveVideoView hands it to
            // the controller.
            listener.addMaskLayer(new BundleMask(KEY_BUY_INFO, buyInfo));
        }
    }

    @Override
    public void processCloudTicketCheck(String authCookie) {
    }

    @Override
    public boolean isMultiVisionSupport() {
        return false;
    }

    @Override
    public MultiViewItem getCurVision() {
        return null;
    }

    @Override
    public List<MultiViewItem> getVisionList() {
        return Collections.emptyList();
    }

    @Override
    public MultiVisionInfo getMultiVisionInfo() {
        return null;
    }

    @Override
    public String changeVision(int visionId, boolean isAuto) {
        return null;
    }

    @Override
    public boolean isLandMix() {
        return false;
    }

    @Override
    public void toggleMixVision() {
    }

    @Override
    public void onActivityCreate() {
    }

    @Override
    public void onActivityStart() {
        videoView.onActivityStart();
    }

    @Override
    public void onActivityResume() {
        videoView.onActivityResumed(false);
    }

    @Override
    public void onActivityPause() {
        videoView.onActivityPaused();
    }

    @Override
    public void onActivityStop() {
        videoView.onActivityStop();
    }

    @Override
    public void onActivityDestroy() {
        videoView.onActivityDestroyed();
        // A later startPlay still sets the state to PREPARING.
        state = PlayerState.END;
    }

    /**
     * Translates the view's callbacks: sets the state where the callback implies one, then
     * forwards to the listener if there is one.
     */
    private class Listener extends PlayerDefaultListener {
        @Override
        public void onPrepared() {
            state = PlayerState.PREPARED;
            if (listener != null) {
                listener.onPrepared();
            }
        }

        @Override
        public void onPlaying() {
            state = PlayerState.PLAYING;
            if (listener == null) {
                return;
            }
            // onMovieStart goes out before onPlaying, and only for the first playing event since
            // the last start, stop or rate change. With no listener the flag stays unset, so a
            // listener set later still gets it.
            if (!started) {
                started = true;
                listener.onMovieStart();
            }
            listener.onPlaying();
        }

        @Override
        public void onPaused() {
            state = PlayerState.PAUSED;
            if (listener != null) {
                listener.onPaused();
            }
        }

        @Override
        public void onBufferingUpdate(boolean isBuffering) {
            if (listener != null) {
                listener.onBufferingUpdate(isBuffering);
            }
        }

        @Override
        public void onCompletion() {
            // Completion sets STOPPED, the same state a stop gives.
            state = PlayerState.STOPPED;
            if (listener != null) {
                listener.onCompletion();
            }
        }

        @Override
        public void onError(PlayerError error) {
            state = PlayerState.ERROR;
            if (listener != null) {
                // A null error reaches the listener as a null ErrorInfo.
                listener.onLoadError(error == null ? null : new ErrorInfo(error.getErrorCode(), error.getDesc()));
            }
        }

        @Override
        public void onSeekBegin() {
            if (listener != null) {
                listener.onSeekBegin();
            }
        }

        @Override
        public void onSeekComplete() {
            if (listener != null) {
                listener.onSeekComplete();
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            if (listener != null) {
                listener.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onProgressChanged(long progress) {
            if (listener != null) {
                listener.onProgressChanged(progress);
            }
        }

        @Override
        public void onTrialWatchingEnd() {
            if (listener != null) {
                listener.onTrialWatchingEnd();
            }
        }

        @Override
        public void onAdStateChange(int adState) {
            if (listener != null) {
                listener.onAdStateChange(adState);
            }
        }
    }
}
