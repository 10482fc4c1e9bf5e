/*
 * Customizes the live room for this app with portrait full-screen controls, a loading mask, chat
 * button positions and a floating mini player. The player's activity lifecycle goes through
 * ActivityLifecycleWrapper, which always forwards create and destroy but drops start, resume,
 * pause and stop while hidden; showFloatingVideo hides it before the floating window appears, and
 * the floating manager's hide callback shows it again. init attaches the video view and a listener
 * to FloatingVideoManager, release removes them, and the stop-live notification resets the play
 * status that RainbowLiveRoomActivity.finish checks.
 */
package com.iqiyi.mall.rainbow.ui.live;

import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.live.floatingvideo.FloatingVideoManager;
import com.iqiyi.mall.rainbow.ui.live.player.ControlBarLayout;
import com.iqiyi.mall.rainbow.ui.live.player.LoadingMaskLayer;
import com.iqiyi.mall.rainbow.ui.live.playerbtn.MoreBtn;
import com.velreren.zt.live.player.LiveVideoView;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.player.IActivityLifeCycle;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomManager;
import com.velreren.zt.live.room.liveroom.LiveRoomCallback;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.playctrl.buttons.CloseBtn;
import com.velreren.zt.live.room.liveroom.playctrl.buttons.FansInfoView;
import com.velreren.zt.live.player.model.LivePlayData;
import com.velreren.zt.live.player.model.PlayerConfig;
import com.velreren.zt.live.player.ui.ControllerView;

import java.util.Map;

public class RainbowLiveRoomManager extends SimpleLiveRoomManager {
    /**
     * Created in init and removed in release; kept so the same instance can be unregistered.
     */
    private FloatingVideoManager.FloatingVideoListener floatingListener;
    /**
     * Returned by getChatPositions(); 51 is also the id given to MoreBtn in addPortraitFullExtras().
     */
    private int[] playerBtnIds = {51, 1000, 1002, 1001, 1010, 1100};
    /**
     * Built once in the constructor, so showFloatingVideo, the floating listener and the lifecycle
     * observer all share one instance.
     */
    private final ActivityLifecycleWrapper lifecycleWrapper;

    public RainbowLiveRoomManager(FragmentActivity hostActivity, LiveVideoView playerView,
            LiveRoomCallback callback) {
        super(hostActivity, playerView, callback);
        // 禁用重力感应
        playerView.getDefaultController().setGravityEnable(false);
        // The wrapper wraps playerView and is registered as the activity's lifecycle observer in
        // addLifecycleObserver(FragmentActivity).
        lifecycleWrapper = new ActivityLifecycleWrapper(playerView);
    }

    private boolean isMiniPlayerEnabled() {
        // True only when getSwitcher() is non-null and reports the mini player enabled.
        return LiveRoomManager.getInstance().getSwitcher() != null &&
                LiveRoomManager.getInstance().getSwitcher().isMiniPlayerEnabled();
    }

    public void showFloatingVideo() {
        // With the mini player off, no floating window is shown and the wrapper stays visible.
        if (!isMiniPlayerEnabled()) {
            return;
        }
        // hide() sets the wrapper's flag, after which activity start, resume, pause and stop no
        // longer reach the player while the floating window is up.
        lifecycleWrapper.hide();
        // The floating window appears 600 ms later through mainHandler.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FloatingVideoManager.getInstance().show();
            }
        }, 600L);
    }

    @Override
    public void init() {
        super.init();
        FloatingVideoManager.attachVideo(videoView);
        floatingListener = new FloatingVideoManager.FloatingVideoListener() {
            @Override
            public void onFloatingVideo() {

            }

            @Override
            public void onBackToLive() {

            }

            @Override
            public void onHideFloatingVideo() {
                // Closing the floating window re-enables lifecycle forwarding and replays start
                // and resume to the player.
                lifecycleWrapper.show();
            }
        };
        FloatingVideoManager.getInstance().addListener(floatingListener);
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> params) {
        super.didReceivedNotification(id, params);
        // Setting play status 0 on stop-live lets RainbowLiveRoomActivity.finish close without its
        // confirmation dialog.
        if (id == R.id.NID_ON_STOP_LIVE)
            LiveRoomManager.getInstance().getLiveRoomInfo().getProgramInfo().setPlayStatus(0);
    }

    @Override
    public void release() {
        super.release();
        // The listener is removed and the manager destroyed only while FloatingVideoManager
        // reports a video attached.
        if (FloatingVideoManager.hasVideoAttached()) {
            FloatingVideoManager.getInstance().removeListener(floatingListener);
            FloatingVideoManager.destroy();
        }
    }

    @Override
    protected void addExtLayerHolder(ControllerView controllerView) {
        super.addExtLayerHolder(controllerView);
        if (controllerView != null) {
            // The loading mask is added only when a controller view exists.
            controllerView.addMaskLayer(new LoadingMaskLayer(hostActivity));
        }
    }

    @Override
    protected void addPortraitFullExtras() {
        // Portrait full-screen gets fans info and MoreBtn as custom-gravity buttons, then the
        // control bar and close layers, then the chat view.
        addControlButton(3, IPlayerBtn.Gravity.CUSTOM, new FansInfoView(hostActivity,
                LiveRoomManager.getInstance().getAnchorInfo(), 11, ScreenMode.PORTRAIT_FULL));
        addControlButton(3, IPlayerBtn.Gravity.CUSTOM, new MoreBtn(hostActivity, 3, 51));
        // The control bar text is the mask info string followed by the room id.
        addExtLayer(new ControlBarLayout(hostActivity.getResources().getString(R.string.rainbow_mask_info) + roomId));
        addExtLayer(new CloseBtn());
        addControlButton(3, IPlayerBtn.Gravity.CUSTOM, new LiveChatView(hostActivity, this));
    }

    @Override
    public int[] getChatPositions() {
        return playerBtnIds;
    }

    @Override
    protected void addLifecycleObserver(FragmentActivity activity) {
        // Registering the wrapper rather than the player keeps hide() and show() in control of
        // what the player receives.
        activity.getLifecycle().addObserver(lifecycleWrapper);
    }

    @Override
    protected Pair<LivePlayData, PlayerConfig> buildPlayPair(
            LivePlayData.Builder builder, PlayerConfig.Builder pcBuilder) {
        // Back play is turned on only when the mini player is enabled; the other settings come
        // from the super implementation.
        if (isMiniPlayerEnabled()) {
            pcBuilder.setBackPlayMode(2);
            pcBuilder.setUseBackPlay(true);
        }
        return super.buildPlayPair(builder, pcBuilder);
    }

    private class ActivityLifecycleWrapper implements IActivityLifeCycle {

        private IActivityLifeCycle lifeCycle;
        /**
         * When true, start, resume, pause and stop are swallowed, while create and destroy still
         * pass through.
         */
        private boolean hide = false;

        ActivityLifecycleWrapper(IActivityLifeCycle lifeCycle) {
            this.lifeCycle = lifeCycle;
        }

        @Override
        public void onActivityCreate() {
            // Create and destroy ignore the flag, so the player is always set up and torn down
            // with the activity.
            if (lifeCycle != null) {
                lifeCycle.onActivityCreate();
            }
        }

        @Override
        public void onActivityStart() {
            if (lifeCycle != null && !hide) {
                lifeCycle.onActivityStart();
            }
        }

        @Override
        public void onActivityResume() {
            if (lifeCycle != null && !hide) {
                lifeCycle.onActivityResume();
            }
        }

        @Override
        public void onActivityPause() {
            if (lifeCycle != null && !hide) {
                lifeCycle.onActivityPause();
            }
        }

        @Override
        public void onActivityStop() {
            if (lifeCycle != null && !hide) {
                lifeCycle.onActivityStop();
            }
        }

        @Override
        public void onActivityDestroy() {
            if (lifeCycle != null) {
                lifeCycle.onActivityDestroy();
            }
        }

        void show() {
            setWrapperVisible(true);
        }

        void hide() {
            setWrapperVisible(false);
        }

        private void setWrapperVisible(boolean show) {
            // The flag is updated before the calls, so on show it is already false and start and
            // resume reach the player.
            hide = !show;
            if (show) {
                onActivityStart();
                onActivityResume();
            } else {
                onActivityPause();
                onActivityStop();
            }
        }
    }
}
