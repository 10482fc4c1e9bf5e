/*
 * Plays an ad video through a QYVideoView and forwards the player's callbacks to an
 * AdPlayerListener. createPlayer must run first: until it does, and again after destroy or
 * releaseVideoView clear the view, every play, pause, resume, mute and resize call quietly does
 * nothing. Once created, the view keeps its first configuration; later createPlayer calls are
 * ignored until the view is released. Start, completion, prepared, progress and both error kinds
 * reach the listener, and errors always arrive as a string code. Pause and surface events are only
 * logged.
 */
package com.iqiyi.video.adview.adplayer;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.mode.PlayData;

public class AdPlayer {

    private Context context;

    private QYVideoView videoView;

    private RelativeLayout parentAnchor;

    private AdPlayerListener listener;

    /**
     * Each forwarding callback checks the listener for null, so a null listener passed to the
     * constructor only drops events and never throws.
     */
    private PlayerDefaultListener playerListener = new PlayerDefaultListener() {
        @Override
        public void onMovieStart() {
            if (listener != null) {
                listener.onMovieStart();
            }
        }

        @Override
        public void onPaused() {
            PlayerLog.verbose("PLAY_SDK_AD_MAIN", "QYAdPlayer", " onPaused");
        }

        @Override
        public void onCompletion() {
            if (listener != null) {
                listener.onCompletion();
            }
        }

        @Override
        public void onPrepared() {
            if (listener != null) {
                listener.onPrepared();
            }
        }

        @Override
        public void onError(PlayerError error) {
            if (listener != null) {
                // The numeric code is turned into a string by concatenation, so both error
                // callbacks can share the listener's single onError(String).
                listener.onError(error.getErrorCode() + "");
            }
        }

        @Override
        public void onErrorV2(PlayerErrorV2 error) {

            if (listener != null) {
                // The V2 virtual code is passed through as it is, so a V1 and a V2 error may
                // produce different strings for one failure.
                listener.onError(error.getVirtualErrorCode());
            }
        }

        @Override
        public void onProgressChanged(long time) {
            if (listener != null) {
                listener.onProgressChanged(time);
            }
        }

        @Override
        public void onSurfaceCreate(int width, int height) {
            PlayerLog.verbose("PLAY_SDK_AD_MAIN", "QYAdPlayer", " onSurfaceCreate. ");
        }

        @Override
        public void onSurfaceDestroy() {
            PlayerLog.verbose("PLAY_SDK_AD_MAIN", "QYAdPlayer", " onSurfaceDestroy. ");
        }
    };

    public AdPlayer(Context context, RelativeLayout parentAnchor, AdPlayerListener listener) {
        this.context = context;
        this.parentAnchor = parentAnchor;
        this.listener = listener;
    }

    /**
     * Does nothing for a null or empty address, or before createPlayer. The only difference from
     * playUrl is address type 6 instead of 4, plus playUrl's log line.
     */
    public void playAddress(String address) {
        if (!TextUtils.isEmpty(address)) {
            PlayData playData = new PlayData.Builder().playAddr(address).playAddressType(6).build();
            if (videoView != null) {
                videoView.doPlay(playData);
            }
        }
    }

    public void destroy() {
        if (videoView != null) {
            // The view is told about activity destruction before releaseVideoView drops the
            // reference, because that call cannot reach it once the field is null.
            videoView.onActivityDestroyed();
            releaseVideoView();
        }
    }

    public void pause() {
        if (videoView != null)
            videoView.pause();
    }

    /**
     * Clears every child of the view's parent, not only the video view, and nulls the field.
     * Unlike destroy, it does not call onActivityDestroyed on the view.
     */
    public void releaseVideoView() {
        if (videoView != null) {
            if (videoView.getParentView() != null) {
                videoView.getParentView().removeAllViews();
            }
            videoView = null;
        }
    }

    public void resumePlayback() {
        if (videoView != null) {
            videoView.start();
        }
    }

    public void stopPlayback() {
        if (videoView != null) {
            PlayerLog.debug("PLAY_SDK_AD_MAIN", "QYAdPlayer", " stop");
            videoView.stopPlayback(true);
        }
    }


    /**
     * The new view's player config is derived from its own default config, so the configuration
     * can only be applied after construction. Both flags are used only on this first creation.
     */
    public void createPlayer(boolean useSurfaceView, boolean useBigCore) {
        if (videoView == null) {
            videoView = new QYVideoView(context);
            videoView.updatePlayerConfig(this.buildPlayerConfig(useSurfaceView, useBigCore));

            videoView.setParentAnchor(parentAnchor);
            videoView.setPlayerListener(playerListener);
        }
    }

    public void playUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            PlayData playData = new PlayData.Builder().playAddr(url).playAddressType(4).build();

            PlayerLog.debug("PLAY_SDK_AD_MAIN", "QYAdPlayer", " play url:", url);
            if (videoView != null) {
                videoView.doPlay(playData);
            }
        }
    }

    public void start() {
        if (videoView != null)
            videoView.start();
    }


    /**
     * Reads videoView, so it is called only after createPlayer assigns it. Starting from the
     * view's current config, it overrides the surface type and core choice, and sets a statistics
     * config with VV upload turned off. For example, (true, false) gives surfaceType 1 and
     * forceUseSystemCore true, and (false, true) gives surfaceType 2 and forceUseSystemCore false.
     */
    private QYPlayerConfig buildPlayerConfig(boolean useSurfaceView, boolean useBigCore) {
        PlayerLog.verbose("PLAY_SDK_AD_MAIN", "QYAdPlayer", " initQYPlayerConfig useSurfaceView:", useSurfaceView, ", useBigCore:", useBigCore);

        QYPlayerConfig.Builder playerConfigBuilder = new QYPlayerConfig.Builder()
                .copyFrom(videoView.getPlayerConfig());


        QYPlayerControlConfig playerControlConfig = new QYPlayerControlConfig.Builder()
                .copyFrom(videoView.getPlayerConfig().getControlConfig())
                .surfaceType(useSurfaceView ? 1 : 2)
                .forceUseSystemCore(!useBigCore)
                .build();

        QYPlayerStatisticsConfig playerStatisticsConfig = new QYPlayerStatisticsConfig.Builder()
                .isNeedUploadVV(false)
                .build();

        playerConfigBuilder.controlConfig(playerControlConfig).statisticsConfig(playerStatisticsConfig);

        return playerConfigBuilder.build();
    }

    public void setMute(boolean mute) {
        if (videoView != null) {
            videoView.setMute(mute);
        }
    }

    /**
     * Same effect as pause.
     */
    public void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    public void changeVideoSize(int width, int height, boolean isFullScreen) {
        if (videoView != null) {
            // Full screen maps to screen type 2 and any other value to 1, with 0 always passed
            // last. For example, (1080, 608, true) calls doChangeVideoSize(1080, 608, 2, 0).
            int screenType = 1;
            if (isFullScreen) {
                screenType = 2;
            }
            videoView.doChangeVideoSize(width, height, screenType, 0);
        }
    }

}
