/*
 * Supplies the default control layout for the player: a seek bar with current and total time, two
 * play/pause buttons, and mute and full-screen buttons. It also provides cover, error, loading and
 * non-Wi-Fi overlays, which are inflated from ViewStubs the first time the base class asks for
 * them. findViews must run, through initPlayerUIControlViews, before any method that touches the
 * button or bar fields. Playback callbacks set the bar range to the duration in milliseconds and
 * advance the progress. User taps toggle playback and record isPauseByUser, a flag read by the
 * cover play icon, by hideLoading and by both pause checks. Every tap also restarts the delayed
 * seek bar hide message.
 */
package com.iqiyi.mall.rainbow.ui.player;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.mall.common.util.AppPrefs;
import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.common.view.FadeInOutLayout;
import com.iqiyi.mall.rainbow.R;

public class DefaultPlayerUIController extends BasePlayerController implements View.OnClickListener {
    private SeekBar mPlayerSeekbar;
    private ProgressBar mSimpleProgressBar;
    public FadeInOutLayout mSimpleProgressBarLayout;
    private ImageView mSeekbarPlayBtn;
    private ImageView mPlayBtn;
    private ImageView mFullScreenIv;
    private ImageView mMuteIv;
    private TextView currentTime;
    private TextView durationTime;
    /**
     * Mirrors the last value passed to setMute, so the mute button can invert it on each tap.
     */
    private boolean isMute = false;
    /**
     * Set when the user pauses with a play button; cleared when the user resumes from a play
     * button or from the cover icon.
     */
    private boolean isPauseByUser = false;
    public FadeInOutLayout playerSeekbarLayout;

    public DefaultPlayerUIController(Context context) {
        super(context);
    }

    @Override
    public View findViews(View view) {
        playerSeekbarLayout = view.findViewById(R.id.playControlMainLayout);
        mPlayerSeekbar = view.findViewById(R.id.play_progress);
        // Attached here so that dragging updates the time label and releasing the thumb performs
        // the seek.
        mPlayerSeekbar.setOnSeekBarChangeListener(new MySeekBarListener());
        mSimpleProgressBarLayout = view.findViewById(R.id.fl_simple_progress_bar);
        mSimpleProgressBar = view.findViewById(R.id.view_simple_progress_bar);
        currentTime = view.findViewById(R.id.current_time);
        durationTime = view.findViewById(R.id.durationTime);
        mSeekbarPlayBtn = view.findViewById(R.id.btn_seekbar_play);
        mPlayBtn = view.findViewById(R.id.btn_play);
        mMuteIv = view.findViewById(R.id.iv_mute);
        mFullScreenIv = view.findViewById(R.id.iv_full_screen);
        mSeekbarPlayBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mMuteIv.setOnClickListener(this);
        mFullScreenIv.setOnClickListener(this);
        return view;
    }


    @Override
    public View getCoverImgView() {
        // The base class caches the returned layout, so the stub is looked up and inflated only
        // once.
        View coverLayout = ((ViewStub) mView.findViewById(R.id.player_cover_img)).inflate();
        SimpleDraweeView coverImageView = coverLayout.findViewById(R.id.iv_cover_img);
        ImageView playIcon = coverLayout.findViewById(R.id.iv_play_icon);
        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A video the user paused resumes where it stopped. Otherwise, for example when
                // completion brought up the cover, playback is restarted through the player view
                // and the loading state is shown.
                if (isPauseByUser()) {
                    hideAll();
                    mPlayerView.getQYVideoView().start();
                    mSeekbarPlayBtn.setImageResource(R.mipmap.play_portrait_btn_pause_normal);
                    mPlayBtn.setImageResource(R.drawable.fourtry_video_pause);
                    isPauseByUser = false;
                } else {
                    showLoading();
                    mPlayerView.start(false);
                }
            }
        });
        // Reached only from showCoverImg, which has already checked that params and a non-empty
        // cover URL are present.
        FrescoUtil.loadingImage(coverImageView, mPlayerParams.getCoverImage());
        return coverLayout;
    }

    @Override
    public View getErrorView() {
        return ((ViewStub) mView.findViewById(R.id.player_error)).inflate();
    }


    @Override
    public View getFullScreenView() {
        return mFullScreenIv;
    }

    @Override
    public View getLoadingView() {
        View loadLayout = ((ViewStub) mView.findViewById(R.id.player_loading)).inflate();
        ImageView loadingView = loadLayout.findViewById(R.id.loading_view);
        // The cast requires the loading image's drawable in the layout to be an AnimationDrawable;
        // starting it here runs the animation from the moment the layout is first inflated.
        AnimationDrawable loadingAnimationDrawable = (AnimationDrawable) loadingView.getDrawable();
        loadingAnimationDrawable.start();
        return loadLayout;
    }

    @Override
    public View getMuteView() {
        return mMuteIv;
    }


    @Override
    public View getNoWifiView() {
        View noWifiLayout = ((ViewStub) mView.findViewById(R.id.player_no_wifi)).inflate();
        TextView continueTv = noWifiLayout.findViewById(R.id.tv_continue);
        continueTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue on the prompt follows the base flow: it toasts, shows loading and
                // starts playback.
                playAndToastNoWifi();
            }
        });
        return noWifiLayout;
    }

    public View getPauseView() {
        return mSeekbarPlayBtn;
    }

    @Override
    public View getSeekbarView() {
        return playerSeekbarLayout;
    }

    @Override
    public ProgressBar getSimpleProgressBar() {
        return mSimpleProgressBar;
    }

    @Override
    public FadeInOutLayout getSimpleProgressBarLayout() {
        return mSimpleProgressBarLayout;
    }

    @Override
    public void hideLoading() {
        // Unlike the base method, this does not hide an overlay view. It replaces the animated
        // refresh drawable that showLoading put on the seek bar button with the play or pause icon
        // that matches whether the user paused. Because hideAll calls this, every show method also
        // resets these icons.
        if (isPauseByUser()) {
            mSeekbarPlayBtn.setImageResource(R.mipmap.play_portrait_btn_player_normal);
            mPlayBtn.setImageResource(R.drawable.fourtry_video_start);
        } else {
            mSeekbarPlayBtn.setImageResource(R.mipmap.play_portrait_btn_pause_normal);
            mPlayBtn.setImageResource(R.drawable.fourtry_video_pause);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_default_player_ui_control;
    }

    @Override
    public boolean isPaused() {
        // True only for a pause the user did not request. If the player is paused and
        // isPauseByUser is false, this returns true; a pause made by the user reports false.
        return !isPauseByUser && mPlayerView.isPaused();
    }

    class MySeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int currentProgress, boolean b) {
            // Also fires for the programmatic setProgress calls made during playback, so the label
            // follows both dragging and normal play.
            currentTime.setText(StringUtils.stringForTime(currentProgress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks only when the thumb is released. Progress is in milliseconds because
            // onMovieStart sets the max to the duration.
            mPlayerView.getQYVideoView().seekTo(seekBar.getProgress());
            currentTime.setText(StringUtils.stringForTime(seekBar.getProgress()));
            resetHideSeekbarMessage();
        }
    }

    @Override
    public void onClick(View v) {
        // Runs before the switch, so every tap, including ones the switch ignores, restarts the
        // hide timer.
        resetHideSeekbarMessage();
        switch (v.getId()) {
            case R.id.btn_seekbar_play:
            case R.id.btn_play: {
                //当前正在播放,则点击为暂停
                if (mPlayerView.getQYVideoView().isPlaying()) {
                    mPlayerView.getQYVideoView().pause();
                    mSeekbarPlayBtn.setImageResource(R.mipmap.play_portrait_btn_player_normal);
                    mPlayBtn.setImageResource(R.drawable.fourtry_video_start);
                    isPauseByUser = true;
                    //如果播放暂停,则点击播放
                } else {
                    mPlayerView.getQYVideoView().start();
                    mSeekbarPlayBtn.setImageResource(R.mipmap.play_portrait_btn_pause_normal);
                    mPlayBtn.setImageResource(R.drawable.fourtry_video_pause);
                    isPauseByUser = false;
                }
                break;
            }
            case R.id.iv_mute:
                setMute(!isMute);
                // Saved under the key that onMoviePrepare reads, so the choice carries over to the
                // next video.
                AppPrefs.getInstance().putBoolean("KEY_PLAYER_MUTE", isMute);
                break;
            case R.id.iv_full_screen:
                // Without a listener nothing can switch screen modes, so the tap is ignored.
                if (mPlayerView.getOnPlayerListener() == null) {
                    return;
                }

                if (mPlayerView.isFullScreen()) {
                    mPlayerView.getOnPlayerListener().exitFullScreen();
                } else {
                    // The current position is passed so the full-screen player can continue from
                    // the same point.
                    int currentPosition = (int) mPlayerView.getQYVideoView().getCurrentPosition();
                    mPlayerView.getOnPlayerListener().changeToFullScreen(currentPosition);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCompletion() {
        // When replay is not needed the cover is shown instead, and showCoverImg pauses the video
        // first if it is still playing.
        if (mPlayerView.isNeedReplay()) {
            mPlayerView.replay();
        } else {
            showCoverImg();
        }
    }

    @Override
    protected void onMoviePrepare() {
        // Applies the saved mute choice before playback begins; when nothing has been saved,
        // isModeModeOpen supplies the default.
        setMute(AppPrefs.getInstance().getBoolean("KEY_PLAYER_MUTE", mPlayerView.isModeModeOpen));
    }

    @Override
    protected void onMovieStart() {
        hideLoading();
        // The duration is cast from long to int milliseconds, and both bars share this max so
        // their progress values line up.
        mPlayerSeekbar.setMax((int) mPlayerView.getQYVideoView().getDuration());
        mSimpleProgressBar.setMax((int) mPlayerView.getQYVideoView().getDuration());
        durationTime.setText(StringUtils.stringForTime((int) mPlayerView.getQYVideoView().getDuration()));
    }

    @Override
    protected void onProgressChanged(long currentTime) {
        // Updates past the bar's max are ignored. Example: with max 60000, a tick at 30000 ms with
        // 5000 ms buffered sets progress to 30000 and secondary progress to 35000.
        if (currentTime <= mPlayerSeekbar.getMax()) {
            this.currentTime.setText(StringUtils.stringForTime((int) currentTime));
            mPlayerSeekbar.setProgress((int) currentTime);
            mPlayerSeekbar.setSecondaryProgress(mPlayerView.getQYVideoView().getBufferLength() + (int) currentTime);
            mSimpleProgressBar.setProgress((int) currentTime);
        }
    }

    public void resetHideSeekbarMessage() {
        int hideSeekBarDelayedMillis = mPlayerView.getHideSeekBarDelayedMillis();
        // Reschedules only when auto-hide is enabled (delay above 0) and the bar is showing.
        // Removing the old message first leaves a single pending one. With a 3000 ms delay, taps
        // at 0 ms and 2000 ms hide the bar at 5000 ms.
        if (hideSeekBarDelayedMillis > 0 && playerSeekbarLayout.getVisibility() == View.VISIBLE) {
            //重置自动隐藏Seekbar总时间
            playerControlHandler.removeMessages(MSG_HIDE_SEEKBAR);
            playerControlHandler.sendEmptyMessageDelayed(MSG_HIDE_SEEKBAR, hideSeekBarDelayedMillis);
        }
    }

    public void setMute(boolean isMute) {
        // Applies mute to the player first, then updates the icon and records the state so the
        // next toggle inverts it.
        mPlayerView.getQYVideoView().setMute(isMute);
        mMuteIv.setBackgroundResource(isMute ? R.mipmap.rbw_sound_closed : R.mipmap.rbw_sound_opened);
        this.isMute = isMute;
    }

    @Override
    public void showError() {
        super.showError();
        // super.showError has just built or reused playerErrorView, so the lookup here has a view
        // to search; the retry listener is set again on every call.
        TextView tvErrorRetry = playerErrorView.findViewById(R.id.tv_error_retry);
        tvErrorRetry.setOnClickListener(v -> {
            showLoading();
            mPlayerView.start(false);
        });
    }

    @Override
    public void showLoading() {
        hideAll();
        // The base loading overlay is not used here. Instead, the seek bar play button shows an
        // animated refresh drawable until hideLoading swaps it out.
        mSeekbarPlayBtn.setImageResource(R.drawable.ani_refresh);
        AnimationDrawable animationDrawable = (AnimationDrawable) mSeekbarPlayBtn.getDrawable();
        animationDrawable.start();
    }

    /**
     * 处理流量等待
     *
     * @param isShow 是否显示
     */
    @Override
    protected void showOrHideLoading(boolean isShow) {
        if (isShow) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    @Override
    public void showError(String errMsg, boolean errCodeHidden) {
        // The base method calls showError(), which dispatches to the override above. The retry
        // listener is therefore already attached before its visibility and listener are adjusted
        // below.
        super.showError(errMsg, errCodeHidden);
        // An empty message leaves whatever text the error layout already shows.
        if (!TextUtils.isEmpty(errMsg)) {
            TextView tvError = playerErrorView.findViewById(R.id.tv_error);
            tvError.setText(errMsg);
        }
        TextView tvErrorRetry = playerErrorView.findViewById(R.id.tv_error_retry);
        if (errCodeHidden) {
            tvErrorRetry.setVisibility(View.GONE);
        } else {
            tvErrorRetry.setVisibility(View.VISIBLE);
            tvErrorRetry.setOnClickListener(v -> {
                showLoading();
                mPlayerView.start(false);
            });
        }
    }

    public boolean isPauseByUser() {
        // The player must also be paused, so a flag still set after playback resumed some other
        // way is not reported.
        return isPauseByUser && mPlayerView.isPaused();
    }
}
