/*
 * Coordinates the overlay views that sit above a player view (error, loading, cover image and
 * non-Wi-Fi prompt) and leaves their creation and the control bar to subclasses. Each show method
 * calls hideAll first, so the other overlays are hidden. It then either makes the cached view
 * visible or, on first use, asks the subclass getter to build the view and keeps the reference.
 * setPlayerView must be called before initPlayerUIControlViews, showCoverImg or
 * playAndToastNoWifi, because they dereference the player view. Delayed messages posted to the
 * nested handler come back into handleMessage through a weak reference.
 */
package com.iqiyi.mall.rainbow.ui.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.common.view.FadeInOutLayout;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;

import java.lang.ref.WeakReference;

/**
 * RBW player 的ui 控制器,主要是用来控制控制栏中的View以及其他非底层播放器UI View的显示和隐藏
 * 如果有不同的UI 需求,可继承该类,在不同的回调方法中添加不同的UI即可。
 */
public abstract class BasePlayerController {
    //---------------playStatus start-----------------
    public static final int PLAY_STATUS_NONE = 1;
    public static final int PLAY_STATUS_ERROR = 2;
    public static final int PLAY_STATUS_END = 3;
    //---------------playStatus end-------------------
    protected int mPlayStatus = PLAY_STATUS_NONE;//当前播放状态,默认初始化状态
    /**
     * What code of the delayed message that hides the seek bar; it is posted through
     * playerControlHandler and consumed by handleMessage.
     */
    public static final int MSG_HIDE_SEEKBAR = 160;
    protected RBWPlayerView mPlayerView;
    protected Context mContext;
    /**
     * Becomes true the first time the non-Wi-Fi view is built. After that, showNoWifiView skips
     * the prompt and resumes playback with a toast instead.
     */
    protected boolean isShowNoWifi = false;
    protected PlayerParams mPlayerParams;
    protected View mView;
    /**
     * Created together with the controller, so the no-argument Handler constructor binds it to the
     * Looper of the thread that constructs the controller.
     */
    protected PlayerControlHandler playerControlHandler = new PlayerControlHandler(this);

    public BasePlayerController(Context context) {
        mContext = context;
    }

    public PlayerControlHandler getPlayerControlHandler() {
        return playerControlHandler;
    }

    /**
     * 子类重写并根据具体的Message 进行相应操作
     *
     * @param msg
     */
    public void handleMessage(Message msg) {
        // Runs on the handler's thread once the delayed hide message fires; overrides should call
        // super to keep seek bar auto-hiding working.
        if (msg.what == MSG_HIDE_SEEKBAR) {
            mPlayerView.hideSeekBar();
        }
    }

    /**
     * 播放错误提示View
     */
    protected View playerErrorView;

    /**
     * 显示错误提示View
     */
    public void showError() {
        hideAll();
        // The other overlays are cleared before the status changes, so the error view is the only
        // overlay left showing.
        mPlayStatus = PLAY_STATUS_ERROR;
        if (playerErrorView != null) {
            playerErrorView.setVisibility(View.VISIBLE);
        } else {
            // On first use the view comes from getErrorView and is cached, so the getter runs
            // once; no setVisibility call follows here, so the getter must return it already
            // visible.
            playerErrorView = getErrorView();
        }
    }

    /**
     * 播放出错,隐藏其他View,显示error view
     */
    public void showError(String errMsg, boolean errCodeHidden) {
        // Both arguments are ignored at this level; subclasses that override this use them to fill
        // in the message and the retry control.
        showError();
    }

    /**
     * 隐藏错误提示View
     */
    public void hideError() {
        // Null until the first showError, so hiding before any error has occurred does nothing.
        if (playerErrorView == null) {
            return;
        }
        playerErrorView.setVisibility(View.GONE);
    }

    /**
     * 加载View
     */
    protected View playerLoadView;

    /**
     * 显示loading
     */
    public void showLoading() {
        hideAll();
        if (playerLoadView != null) {
            playerLoadView.setVisibility(View.VISIBLE);
        } else {
            playerLoadView = getLoadingView();
        }
    }

    /**
     * 隐藏loading
     */
    public void hideLoading() {
        if (playerLoadView == null) {
            return;
        }
        playerLoadView.setVisibility(View.GONE);
    }

    /**
     * 播放结束View
     */
    protected View playerEndView;

    /**
     * 播放结束回调
     */
    protected abstract void onCompletion();

    /**
     * 播放封面图片
     */
    protected View playerCoverImg;

    /**
     * 隐藏封面图片
     */
    public void hideCoverImg() {
        if (playerCoverImg == null) {
            return;
        }
        playerCoverImg.setVisibility(View.GONE);
    }

    /**
     * 显示播放封面图片
     */
    public void showCoverImg() {
        hideAll();
        // With no params or an empty cover URL nothing is shown, but hideAll has already run, so
        // every overlay ends up hidden.
        if (mPlayerParams != null && !TextUtils.isEmpty(mPlayerParams.getCoverImage())) {
            // 状态类型 6 时先暂停播放
            if (mPlayerView.getQYVideoView().getCurrentState().getStateType() == BaseState.PLAYING) {
                mPlayerView.getQYVideoView().pause();
            }
            if (playerCoverImg != null) {
                playerCoverImg.setVisibility(View.VISIBLE);
            } else {
                playerCoverImg = getCoverImgView();
            }
        }
    }

    /**
     * 播放非wifi网络下提示View
     */
    protected View playerNoWifiView;

    /**
     * 隐藏非wifi网络下的提示View
     */
    public void hideNoWifi() {
        if (playerNoWifiView == null) {
            return;
        }
        playerNoWifiView.setVisibility(View.GONE);
    }

    /**
     * 显示非wifi网络下的提示View，已显示过则直接继续播放并提示
     */
    public void showNoWifiView() {
        // On the first call, playback is paused and stopped and the prompt is shown. Once the flag
        // is set, calls go straight to playAndToastNoWifi.
        if (!isShowNoWifi) {
            //暂停并停止播放
            hideAll();
            if (mPlayerView != null) {
                mPlayerView.getQYVideoView().pause();
                mPlayerView.getQYVideoView().stopPlayback(false);
            }
            if (playerNoWifiView != null) {
                playerNoWifiView.setVisibility(View.VISIBLE);
            } else {
                playerNoWifiView = getNoWifiView();
                isShowNoWifi = true;
            }
        } else {
            playAndToastNoWifi();
        }
    }

    /**
     * 播放并显示非wifi网络下继续播放toast
     */
    public void playAndToastNoWifi() {
        // Reached from the prompt's continue action and from repeat showNoWifiView calls; it needs
        // both mContext and mPlayerView to be set.
        ToastUtils.showText(mContext, mContext.getString(R.string.mall_not_wifi_title_new));
        showLoading();
        mPlayerView.start(false);
    }

    /**
     * 隐藏所有播放UI View
     */
    public void hideAll() {
        // Each hide method returns early when its view was never built, so this works before any
        // overlay exists.
        hideError();
        hideCoverImg();
        hideLoading();
        hideNoWifi();
    }

    /**
     * 播放时间更新  单位 ms
     *
     * @param currentTime
     */
    protected abstract void onProgressChanged(long currentTime);

    /**
     * 播放开始
     */
    protected abstract void onMovieStart();

    /**
     * 播放状态准备中
     */
    protected abstract void onMoviePrepare();

    public void setPlayerView(RBWPlayerView playerView) {
        mPlayerView = playerView;
    }

    /**
     * 获取播放UI layout id
     *
     * @return resource id
     */
    public abstract int getLayoutId();

    /**
     * 加载播放控制UI并查找其中的View
     *
     * @return 播放控制UI View
     */
    public View initPlayerUIControlViews() {
        // Inflates only once. Later calls reuse mView but still run findViews on it.
        if (mView == null) {
            //按播放器的控制容器加载布局,不直接添加到容器中
            mView = LayoutInflater.from(mContext).inflate(getLayoutId(), mPlayerView.getPlayerUIControlContainer(), false);
        }
        return findViews(mView);
    }

    /**
     * 在加载好的布局中查找控制View
     *
     * @return 播放控制UI View
     */
    public abstract View findViews(View v);

    public void setParams(PlayerParams params) {
        // A null argument keeps whatever params were set before.
        if (params == null) {
            return;
        }
        try {
            mPlayerParams = params;
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * 播放是否正在播放
     *
     * @return boolean
     */
    public boolean isPlaying() {
        // Reports false when no player view is attached, instead of dereferencing null.
        return mPlayerView != null && mPlayerView.isPlaying();
    }

    /**
     * 播放器是否暂停
     *
     * @return boolean
     */
    public boolean isPaused() {
        return mPlayerView != null && mPlayerView.isPaused();
    }

    /**
     * 处理流量等待
     *
     * @param isShow 是否显示
     */
    protected abstract void showOrHideLoading(boolean isShow);

    /**
     * 如果设置的seekbar没有自动隐藏,可忽略
     *
     * @return seek bar layout view
     */
    public abstract View getSeekbarView();

    /**
     * 如果设置的有错误提示View,可忽略
     *
     * @return error view
     */
    public abstract View getErrorView();

    /**
     * 根据业务需求,如果有自己的loading,可忽略
     *
     * @return loading view
     */
    public abstract View getLoadingView();

    /**
     * 如果有自定义的全屏功能,可忽略
     *
     * @return full screen button
     */
    public abstract View getFullScreenView();

    /**
     * 如果有业务需求,自行获取之后添加监听
     *
     * @return mute view
     */
    public abstract View getMuteView();

    /**
     * 如果有业务需求,自行获取之后添加监听
     *
     * @return non wifi view
     */
    public abstract View getNoWifiView();

    /**
     * 如果有业务需求,自行获取之后添加监听
     *
     * @return cover image view
     */
    public abstract View getCoverImgView();

    /**
     * 控制器消息处理
     */
    protected static class PlayerControlHandler extends Handler {
        WeakReference<BasePlayerController> playerUiControllerWeakReference;

        public PlayerControlHandler(BasePlayerController playerUiController) {
            super();
            playerUiControllerWeakReference = new WeakReference<>(playerUiController);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference lets a pending delayed message outlive the controller without
            // keeping it in memory. Messages that arrive after the controller is collected, or
            // before its layout is inflated (mView still null), are dropped.
            BasePlayerController playerUiController = playerUiControllerWeakReference.get();
            if (playerUiController != null && playerUiController.mView != null) {
                int what = msg.what;
                playerUiController.handleMessage(msg);
            }
        }
    }

    /**
     * Returns null at this level; a subclass that has a thin progress bar overrides this to return
     * it.
     */
    public ProgressBar getSimpleProgressBar() {
        return null;
    }

    public FadeInOutLayout getSimpleProgressBarLayout() {
        return null;
    }
}
