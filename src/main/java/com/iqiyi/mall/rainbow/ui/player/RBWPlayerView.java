/*
 * Wraps a QYVideoView inside a RelativeLayout. It forwards the player's callbacks (error, loading,
 * progress, start, prepare, completion) to a bound BasePlayerController and to an optional
 * OnRBWPlayerListener. It also turns taps on the video area into seek-bar toggles and double-tap
 * events. A caller sets PlayerParams, binds a controller, then calls start or replay, which check
 * the network and Wi-Fi before building PlayData for the video view. The host relays its lifecycle
 * through onStart, onResume, onPause, onStop and onDestroy; after onDestroy the video view is
 * null, so those calls, isPlaying and isPaused do nothing or return false.
 */
package com.iqiyi.mall.rainbow.ui.player;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iqiyi.mall.common.util.AppPrefs;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.common.view.FadeInOutLayout;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;

public class RBWPlayerView extends RelativeLayout {

    /**
     * Only stored here: setMuteMode sets it and resetMuteMode clears it.
     */
    public boolean isModeModeOpen = false;

    public static final String CUPID_PLAYER_ID = "qc_105258_101158";
    private QYVideoView mQYVideoView;

    private PlayerParams mPlayerParams;
    protected RelativeLayout rootView;

    private BasePlayerController mPlayerUIController;

    private OnRBWPlayerListener onPlayerListener;

    private Context mContext;

    private LinearLayout mPlayerUIControlContainer;

    /**
     * Stored by setReplay and exposed through isNeedReplay; playback in this view does not read
     * it.
     */
    private boolean isNeedReplay = true;//是否要重播(默认为true)

    private boolean isFullScreen = false;

    /**
     * Becomes true once hideSeekBar runs, including from a single tap that hides the bar. From
     * then on onPrepared no longer reports the seek bar as visible to the listener.
     */
    private boolean isHideSeekbarDefault = false;//如果想默认隐藏进度条，则手动调用 hideSeekBar()方法。 本变量只针对autohide的，控制点击后回调状态。

    /**
     * Zero or a negative value disables auto-hide. For example, 3000 posts MSG_HIDE_SEEKBAR three
     * seconds after the movie starts or after showSeekBar.
     */
    private int hideSeekBarDelayedMillis = 0;//如果大于0毫秒 进度条自动隐藏

    /**
     * 如果根View设置点击事件，和滑动有冲突
     */
    private boolean enableFloatingPlayMode = false;

    public RBWPlayerView(Context context) {
        super(context);
        init(context);
    }

    public RBWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        init(context);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.RBWPlayerView);
        typedArray.recycle();
    }

    /**
     * Needs mQYVideoView and rootView, so init must create both before calling this. The callbacks
     * use mPlayerUIController without a null check, so a controller has to be bound before
     * playback produces events.
     */
    private void addPlayerListener() {
        mQYVideoView.setPlayerListener(new PlayerDefaultListener() {
            @Override
            public void onError(PlayerError error) {
                super.onError(error);
                LogUtils.i("RBWPlayerView", "播放内核回调错误码:" + error.getErrorCode() + ", vrs/boss 错误:" + error.getServerCode() + "," +
                        " 播放内核显示错误码:" + error.getResponseCode() + ", 播放器sdk 文案描述:" + error.getDesc());
                mPlayerUIController.showError();
            }

            @Override
            public void showOrHideLoading(boolean isShow) {
                super.showOrHideLoading(isShow);
                mPlayerUIController.showOrHideLoading(isShow);
            }

            @Override
            public void onProgressChanged(final long progress) {
                super.onProgressChanged(progress);
                mPlayerUIController.onProgressChanged(progress);
                // The duration check avoids dividing by zero before the length is known. The
                // multiplication happens in long before the int cast; for example, progress 30000
                // of duration 120000 gives 30000*100/120000 = 25 percent.
                if (onPlayerListener != null && mQYVideoView.getDuration() != 0) {
                    onPlayerListener.onProgress((int) (progress * 100 / mQYVideoView.getDuration()));
                }
            }

            @Override
            public void onMovieStart() {
                super.onMovieStart();
                mPlayerUIController.onMovieStart();
                // Auto-hide is scheduled only when the seek bar is already visible at movie start
                // and a positive delay has been set.
                if (mPlayerUIController.getSeekbarView().getVisibility() == View.VISIBLE) {
                    if (hideSeekBarDelayedMillis > 0) {
                        // 自动隐藏进度条的消息
                        mPlayerUIController.getPlayerControlHandler().sendEmptyMessageDelayed(BasePlayerController.MSG_HIDE_SEEKBAR, hideSeekBarDelayedMillis);
                    }
                }
                if (onPlayerListener != null) {
                    onPlayerListener.onMovieStart();
                }

            }

            @Override
            public void onPrepared() {
                super.onPrepared();
                mPlayerUIController.onMoviePrepare();
                // Reports initial visibility only when the bar is visible and hideSeekBar has
                // never been called on this view.
                if (mPlayerUIController.getSeekbarView().getVisibility() == View.VISIBLE) {
                    if (onPlayerListener != null && !isHideSeekbarDefault) {
                        onPlayerListener.onSeekBarVisiable(true);
                    }
                }
            }

            @Override
            public void onCompletion() {
                super.onCompletion();
                // Resetting the stored position makes the next doPlay with these params start from
                // the beginning instead of the old play time.
                getPlayerParams().setPlayTime(0);
                mPlayerUIController.onCompletion();
            }

            @Override
            public void onTrialWatchingEnd() {
                super.onTrialWatchingEnd();
                mPlayerUIController.showError();
                ToastUtils.showText(mContext, R.string.try_see_finish);
            }
        });


        /**
         * 视频区域手势监听
         */
        GestureDetector.SimpleOnGestureListener simpleGestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onPlayerListener != null) {
                    onPlayerListener.onDoubleTap();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Any state other than VISIBLE (INVISIBLE or GONE) counts as hidden, so a tap
                // shows the bar; otherwise the tap hides it.
                boolean isShow = (getSeekBarVisibility() != View.VISIBLE);
                if (isShow) {
                    showSeekBar();
                } else {
                    hideSeekBar();
                }
                return true;
            }
        };
        final GestureDetector gestureDetector = new GestureDetector(mContext, simpleGestureListener);
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // In floating mode the touch is left unconsumed so enclosing views can handle
                // dragging; otherwise the gesture detector consumes taps.
                if (enableFloatingPlayMode) {
                    return false;
                }
                return gestureDetector.onTouchEvent(event);
            }
        });

    }

    /**
     * Replaces any earlier controller. The container is cleared before the new controller's view
     * is added, so only one control layer is present. setPlayParams forwards params only to a
     * controller that is already bound at that time.
     */
    public void bindPlayerUiController(BasePlayerController playerController) {
        this.mPlayerUIController = playerController;
        playerController.setPlayerView(this);
        mPlayerUIControlContainer.removeAllViews();
        if (playerController != null) {
            View mPlayerUIControlView = playerController.initPlayerUIControlViews();
            if (mPlayerUIControlView != null) {
                mPlayerUIControlContainer.addView(mPlayerUIControlView);
            }
        }
    }

    private void init(Context context) {
        removeAllViews();
        // If any step throws, the exception is only logged and later fields may stay null; the
        // lifecycle methods guard against a null video view.
        try {
            mContext = context;
            // 参数2 填null即可
            View playerView = LayoutInflater.from(context).inflate(R.layout.view_rbw_player, null);
            rootView = (RelativeLayout) playerView.findViewById(R.id.ll_rbw_video);
            //为播放器UI控制器预留的视图容器
            mPlayerUIControlContainer = (LinearLayout) playerView.findViewById(R.id.video_ui_control);

            // 通过建造者的方式,构造QYVideoView和 QYPlayerConfig.
            // 创建QYVideoView
            // QYPlayerControlConfig.screenOrientation: 这个参数是决定对于视频宽<视频高的时候, 视频在横屏播放的时候, 是以横屏还是竖屏的方式播放.
            QYPlayerControlConfig playerControlConfig = new QYPlayerControlConfig.Builder().surfaceType(1).screenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT).build();
            QYPlayerConfig playerConfig = new QYPlayerConfig.Builder().controlConfig(playerControlConfig).build();

            // The video view is anchored to rootView, the same layout that receives the touch
            // listener.
            mQYVideoView = new QYVideoView(mContext).setParentAnchor(rootView).setQYPlayerConfig(playerConfig);

            addPlayerListener();
            addView(playerView);

        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    public void onStart() {
        if (mQYVideoView == null) return;
        mQYVideoView.onActivityStart();
    }

    public void onResume() {
        if (mQYVideoView == null) return;
        mQYVideoView.onActivityResumed(false);
        // Restarts only when the bound controller reports a paused state, so playback that ended
        // in another state is not started here.
        if (getRBWPlayerController().isPaused()) {   //只有暂停的时候才主动重播
            mQYVideoView.start();
        }
    }

    /**
     * 手动暂停
     */
    public boolean onPause() {
        if (mQYVideoView == null) return false;
        mQYVideoView.onActivityPaused();
        // Returns true only when playback was running and has just been paused, which tells the
        // caller whether it paused anything.
        if (isPlaying()) {
            mQYVideoView.pause();
            return true;
        }
        return false;
    }

    public void onStop() {

        if (mQYVideoView == null) return;
        mQYVideoView.onActivityStop();
        if (isPlaying()) {
            mQYVideoView.pause();
        }
    }

    public void onDestroy() {
        try {
            if (mQYVideoView != null) {
                mQYVideoView.onActivityDestroyed();
                // Once this is null, isPlaying and isPaused return false, doPlay does nothing and
                // the lifecycle methods return early. Playing again needs a new view, for example
                // from the builder.
                mQYVideoView = null;
            }
            // Also removes the stored mute preference, so the user sets it again each time the
            // player is reopened.
            resetMuteMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否在播放，状态会明确
     */
    public boolean isPlaying() {
        // Reads the state type from the video view on each call instead of caching it.
        return mQYVideoView != null && (mQYVideoView.getCurrentState().getStateType() == BaseState.PLAYING);
    }

    /**
     * 是否已暂停，状态会明确
     */
    public boolean isPaused() {
        return mQYVideoView != null && (mQYVideoView.getCurrentState().getStateType() == BaseState.PAUSE);
    }

    public void setPlayParams(PlayerParams params) {
        this.mPlayerParams = params;
        if (mPlayerUIController != null) {
            mPlayerUIController.setParams(params);
        }
    }

    public PlayerParams getPlayerParams() {
        return mPlayerParams;
    }

    protected boolean isWifi() {
        return DeviceUtil.isWifiConnecting();
    }

    /**
     * 模式开启
     */
    public void setMuteMode(boolean isEnable) {
        this.isModeModeOpen = isEnable;
    }

    /**
     * 重置模式
     */
    public void resetMuteMode() {
        this.isModeModeOpen = false;
        AppPrefs.getInstance().remove("KEY_PLAYER_MUTE");//每次重新打开需要用户设置
    }

    /**
     * Always goes through the Wi-Fi check, so on mobile data it shows the no-Wi-Fi view instead of
     * playing.
     */
    public void replay() {
        PlayerParams  params = mPlayerParams == null ? null : mPlayerParams;
        mPlayerUIController.showLoading();
        doPlay(params, true);
    }

    /**
     * If the Wi-Fi check is requested and Wi-Fi is off, nothing plays and the controller shows the
     * no-Wi-Fi view. With null params or no video view the call does nothing.
     */
    private void doPlay(PlayerParams data, boolean isNeedCheckWifi) {
        if (isNeedCheckWifi && !isWifi()) {
            mPlayerUIController.showNoWifiView();
        } else {
            if (data != null && mQYVideoView != null) {
                PlayData.Builder builder = new PlayData.Builder();
                // An empty tvid selects playback by address from getPlayAddr; otherwise the album
                // id and tv id identify the video.
                if (TextUtils.isEmpty(data.getTvid())) {
                    builder.playAddr(data.getPlayAddr()).playAddressType(6);
                } else {
                    builder.albumId(data.getAid()).tvId(data.getTvid());
                }
                // Wi-Fi selects bit rate 512 and any other network 16. The play time resumes from
                // the stored position, which onCompletion resets to 0.
                PlayData playData = builder.bitRate(isWifi() ? 512 : 16)
                        .ctype(0)
                        .playTime(data.getPlayTime())
                        .build();

                // Controls are reset before the data reaches the player, so states left over from
                // a previous video are cleared.
                mPlayerUIController.hideAll();//先隐藏所有保证控件被重置
                mQYVideoView.doPlay(playData);

            }
        }
    }

    //重播
    public void setReplay(boolean isCan) {
        isNeedReplay = isCan;
    }

    /**
     * Every callback has an empty default body, so a subclass overrides only the ones it needs.
     */
    public abstract static class OnRBWPlayerListener {

        protected void onMovieStart() {
        }

        protected void onProgress(int percent) {
        }

        protected void onSeekBarVisiable(boolean isShow) {
        }

        /**
         * 双击转场控制（是否进入竖屏）
         */
        protected void changeToFullScreen(int mode) {
        }

        /**
         * 双击退出，退出全屏
         */
        protected void exitFullScreen() {
        }


        protected void onDoubleTap() {
        }
    }

    public void setOnPlayerListener(OnRBWPlayerListener onPlayerListener) {
        this.onPlayerListener = onPlayerListener;
    }


    public OnRBWPlayerListener getOnPlayerListener() {
        return onPlayerListener;
    }


    public LinearLayout getPlayerUIControlContainer() {
        return mPlayerUIControlContainer;
    }

    public BasePlayerController getRBWPlayerController() {
        return mPlayerUIController;
    }

    public boolean isNeedReplay() {
        return isNeedReplay;
    }

    public void start() {
        start(true);
    }

    public void enableFloatingPlayMode(boolean enable) {
        // Works together with the touch listener: with floating mode on, rootView is not clickable
        // and touches pass to the parent for dragging.
        this.enableFloatingPlayMode = enable;
        if (rootView != null) {
            rootView.setClickable(!enable);
        }
    }

    /**
     * Does nothing without params. With no network at all it shows an error instead of calling
     * doPlay. Passing false skips only the Wi-Fi check.
     */
    public void start(boolean isNeedCheckWifi) {
        if (mPlayerParams != null) {
            if (DeviceUtil.isNetworkConnected()) {
                doPlay(mPlayerParams, isNeedCheckWifi);
            } else {
                mPlayerUIController.showError("网络连接异常", false);
            }
        }
    }

    private void showOrHideSeekBar(boolean isShow) {
        // Returns early when the bar is already in the requested state. Showing is skipped only
        // for VISIBLE and hiding only for INVISIBLE, so a GONE bar still runs fadeOut.
        if (isShow && mPlayerUIController.getSeekbarView().getVisibility() == VISIBLE) return;
        if (!isShow && mPlayerUIController.getSeekbarView().getVisibility() == INVISIBLE)
            return;

        // The controller's seek bar view must be a FadeInOutLayout, or this cast throws.
        FadeInOutLayout seekView = (FadeInOutLayout) mPlayerUIController.getSeekbarView();
        if (isShow) {
            seekView.fadeIn();
        } else {
            seekView.fadeOut();
        }

        // The compact progress bar behaves inversely: it fades out when the full seek bar fades
        // in, and fades back in when the seek bar hides.
        FadeInOutLayout progressBarView = mPlayerUIController.getSimpleProgressBarLayout();
        if (isShow) {
            progressBarView.fadeOut();
        } else {
            progressBarView.fadeIn();
        }

        if (onPlayerListener != null) {
            onPlayerListener.onSeekBarVisiable(isShow);
        }
    }

    public void setIsFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        // Picks one of two full-screen button images according to the flag.
        mPlayerUIController.getFullScreenView().setBackgroundResource(isFullScreen ? R.mipmap.rbw_video_tquanping : R.mipmap.rbw_video_quanping);
    }


    public boolean isFullScreen() {
        return isFullScreen;
    }

    public QYVideoView getQYVideoView() {
        return mQYVideoView;
    }


    /**
     * 隐藏全屏
     */
    public void hideFullScreenView() {
        mPlayerUIController.getFullScreenView().setVisibility(GONE);
    }

    public void hideMuteView() {
        mPlayerUIController.getMuteView().setVisibility(GONE);
    }

    /**
     * 与 isHideSeekbarDefault 配套使用
     */
    public void hideSeekBar() {

        // Recording the hide stops onPrepared from later reporting the seek bar as visible.
        this.isHideSeekbarDefault = true;
        showOrHideSeekBar(false);
    }

    /**
     * 全屏模式下的播放按钮 逻辑不一样
     */
    public void hideSeekbarPlayView() {
        View controllerView = mPlayerUIController.getSeekbarView();
        // Hides the play button inside the seek bar and shows the btn_play button found in the
        // same controller view instead.
        controllerView.findViewById(R.id.btn_seekbar_play).setVisibility(GONE);

        controllerView.findViewById(R.id.btn_play).setVisibility(VISIBLE);
    }

    public void showSeekBar() {
        showOrHideSeekBar(true);
        if (hideSeekBarDelayedMillis > 0) {
            // 自动隐藏进度条的消息
            mPlayerUIController.getPlayerControlHandler().removeMessages(BasePlayerController.MSG_HIDE_SEEKBAR);
            mPlayerUIController.getPlayerControlHandler().sendEmptyMessageDelayed(BasePlayerController.MSG_HIDE_SEEKBAR,
                    hideSeekBarDelayedMillis);
        }
    }

    public int getSeekBarVisibility() {
        // Needs a bound controller.
        return mPlayerUIController.getSeekbarView().getVisibility();
    }

    /**
     * 设置自动隐藏进度条 ，设置为>0毫秒生效
     */
    public void setAutoHideSeekBarDelayedMillis(int millis) {
        hideSeekBarDelayedMillis = millis;
    }

    public int getHideSeekBarDelayedMillis() {
        return hideSeekBarDelayedMillis;
    }
}
