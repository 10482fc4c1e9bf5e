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
import com.velreren.zt.live.room.liveroom.g;

import java.util.Map;

/**
 * Live room manager that adds this app's player buttons and layers and hands the player's
 * lifecycle to a wrapper that can hold it back while the floating video shows.
 */
public class RainbowLiveRoomManager extends SimpleLiveRoomManager {
    private FloatingVideoManager.FloatingVideoListener floatingListener;
    /**
     * Returned by q(); 51 is also the id given to MoreBtn in o().
     */
    private int[] playerBtnIds = {51, 1000, 1002, 1001, 1010, 1100};
    private final ActivityLifecycleWrapper lifecycleWrapper;

    public RainbowLiveRoomManager(FragmentActivity hostActivity, LiveVideoView playerView,
            com.velreren.zt.live.room.liveroom.d_2 callback) {
        super(hostActivity, playerView, callback);
        // 禁用重力感应
        playerView.getDefaultController().setGravityEnable(false);
        // The wrapper wraps playerView and is registered as the activity's lifecycle observer in
        // a(FragmentActivity).
        lifecycleWrapper = new ActivityLifecycleWrapper(playerView);
    }

    private boolean addChatBtn() {
        // True only when F() is non-null and reports the mini player enabled.
        return g.d0().F() != null &&
                g.d0().F().isMiniPlayerEnabled();
    }

    public void addMultiVisionBtn() {
        if (!addChatBtn()) {
            return;
        }
        // Marks the wrapper hidden so start, resume, pause and stop stop reaching the player until
        // onHideFloatingVideo shows it again.
        lifecycleWrapper.hide();
        P.postDelayed(new Runnable() {
            @Override
            public void run() {
                FloatingVideoManager.getInstance().show();
            }
        }, 600L);
    }

    @Override
    public void c() {
        super.c();
        FloatingVideoManager.attachVideo(c);
        floatingListener = new FloatingVideoManager.FloatingVideoListener() {
            @Override
            public void onFloatingVideo() {

            }

            @Override
            public void onBackToLive() {

            }

            @Override
            public void onHideFloatingVideo() {
                // Clearing hidden passes onStart and onResume on to the player again.
                lifecycleWrapper.show();
            }
        };
        FloatingVideoManager.getInstance().addListener(floatingListener);
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> params) {
        super.didReceivedNotification(id, params);
        if (id == R.id.NID_ON_STOP_LIVE)
            g.d0().s().getProgramInfo().setPlayStatus(0);
    }

    @Override
    public void j() {
        super.j();
        // The listener is removed and the manager destroyed only when a video is attached.
        if (FloatingVideoManager.hasVideoAttached()) {
            FloatingVideoManager.getInstance().removeListener(floatingListener);
            FloatingVideoManager.destroy();
        }
    }

    @Override
    protected void a(com.velreren.zt.live.player.ui.a controllerView) {
        super.a(controllerView);
        if (controllerView != null) {
            controllerView.a(new LoadingMaskLayer(O));
        }
    }

    @Override
    protected void o() {
        a(3, IPlayerBtn.Gravity.CUSTOM, new com.velreren.zt.live.room.liveroom.playctrl.m.a(O,
                g.d0().e(), 11, ScreenMode.PORTRAIT_FULL));
        a(3, IPlayerBtn.Gravity.CUSTOM, new MoreBtn(O, 3, 51));
        // The control bar text is the mask info string followed by L.
        a(new ControlBarLayout(O.getResources().getString(R.string.rainbow_mask_info) + L));
        a(new com.velreren.zt.live.room.liveroom.playctrl.m.d_2());
        a(3, IPlayerBtn.Gravity.CUSTOM, new LiveChatView(O, this));
    }

    @Override
    public int[] q() {
        return playerBtnIds;
    }

    @Override
    protected void a(FragmentActivity activity) {
        activity.getLifecycle().addObserver(lifecycleWrapper);
    }

    @Override
    protected Pair<com.velreren.zt.live.player.model.d_2, com.velreren.zt.live.player.model.g> a(
            com.velreren.zt.live.player.model.d_2.b_2 builder1, com.velreren.zt.live.player.model.g.b_2 builder2) {
        if (addChatBtn()) {
            builder2.c(2);
            builder2.d(true);
        }
        return super.a(builder1, builder2);
    }

    /**
     * Forwards activity lifecycle calls to the player; while hidden, start, resume, pause and stop
     * are held back, while create and destroy always pass.
     */
    private class ActivityLifecycleWrapper implements IActivityLifeCycle {

        private IActivityLifeCycle lifeCycle;
        private boolean hide = false;

        ActivityLifecycleWrapper(IActivityLifeCycle lifeCycle) {
            this.lifeCycle = lifeCycle;
        }

        @Override
        public void onCreate() {
            if (lifeCycle != null) {
                lifeCycle.onCreate();
            }
        }

        @Override
        public void onStart() {
            if (lifeCycle != null && !hide) {
                lifeCycle.onStart();
            }
        }

        @Override
        public void onResume() {
            if (lifeCycle != null && !hide) {
                lifeCycle.onResume();
            }
        }

        @Override
        public void onPause() {
            if (lifeCycle != null && !hide) {
                lifeCycle.onPause();
            }
        }

        @Override
        public void onStop() {
            if (lifeCycle != null && !hide) {
                lifeCycle.onStop();
            }
        }

        @Override
        public void onDestroy() {
            if (lifeCycle != null) {
                lifeCycle.onDestroy();
            }
        }

        void show() {
            setWrapperVisible(true);
        }

        void hide() {
            setWrapperVisible(false);
        }

        private void setWrapperVisible(boolean show) {
            // The flag changes before the calls, so when showing, onStart and onResume reach the
            // player.
            hide = !show;
            if (show) {
                onStart();
                onResume();
            } else {
                onPause();
                onStop();
            }
        }
    }
}
