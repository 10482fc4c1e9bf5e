/*
 * Video preview panel that hosts a PublishPlayerView, forwards lifecycle calls to it and switches
 * between an inline and a full-screen layout. Taps become fragment messages (1210 with a
 * full-screen flag, 1211, 1236), while mute is toggled locally. setFullScreen runs three 200 ms
 * animations together: a panel fade, a container height change with matching player scale, and a
 * top-margin change. initView must run first, since it binds the views and reads the screen size.
 */
package com.iqiyi.mall.rainbow.ui.publish.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.base.UiBaseView;
import com.iqiyi.mall.common.util.AnimUtil;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.util.StatusBarUtil;
import com.iqiyi.mall.common.view.pull2refresh.utils.Utils;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.player.PlayerParams;

public class PreviewVideoView extends UiBaseView {
    private RelativeLayout rl_view, rl_video, rl_pannel;
    private ImageView iv_back, iv_muteSetting, iv_preview, iv_setting, iv_tag;

    /**
     * minHeight and maxWidth both hold the screen width and maxHeight the screen height; the
     * height animation moves between minHeight and maxHeight.
     */
    private int minHeight, maxHeight, maxWidth;
    private PublishPlayerView playerView;

    private int previewWidth = 0, previewHeight = 0;
    /**
     * Player scale at full height. It is computed only on entering full screen and reused on
     * leaving, so the shrink animation returns from that value to 1.
     */
    private float scale;
    private String coverImage;

    public PreviewVideoView(BaseUiFragment fragment, ViewGroup parentView) {
        super(fragment, parentView);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.view_publish_video;
    }

    @Override
    protected int getAddViewIdx() {
        return 2;
    }

    /**
     * topMargin saves the outer layout's margin when full screen is entered; topOffset is the
     * margin given to setTopMargin(int), which the layout returns to on exit.
     */
    private int topMargin, topOffset;
    private boolean isFullScreen;

    /**
     * Forces inline controls and starts playback as soon as the parameters are set.
     */
    public void initPlayer(String url) {
        PlayerParams item = new PlayerParams();
        item.setCoverImage(coverImage);
        item.setPlayAddr(url);
        playerView.setPlayParams(item);
        playerView.setFullScreen(false);
        playerView.start();
    }

    @Override
    protected void initView(Context context, View view) {
        iv_muteSetting = view.findViewById(R.id.iv_muteSetting);
        iv_preview = view.findViewById(R.id.iv_preview);
        iv_setting = view.findViewById(R.id.iv_setting);
        rl_view = view.findViewById(R.id.rl_view);
        rl_pannel = view.findViewById(R.id.rl_pannel);
        iv_back = view.findViewById(R.id.iv_back);
        rl_video = view.findViewById(R.id.rl_video);
        playerView = view.findViewById(R.id.playerView);
        iv_tag = view.findViewById(R.id.iv_tag);
        maxHeight = Utils.getScreenHeight(getContext());
        minHeight = maxWidth = Utils.getScreenWidth(getContext());

        iv_back.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
        setHeight(rl_video, 375f, 2);

        iv_back.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                getFragment().obtainMessage(1210, false);
            }
        });

        iv_muteSetting.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                playerView.setMute(!playerView.isMute());
                iv_muteSetting.setImageResource(playerView.isMute() ? R.mipmap.ic_publish_mute : R.mipmap.ic_publish_unmute);
            }
        });

        iv_preview.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                getFragment().obtainMessage(1210, true);
            }
        });

        iv_setting.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                getFragment().obtainMessage(1211);
                playerView.pause();
            }
        });

        iv_tag.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                getFragment().obtainMessage(1236);
            }
        });

        rl_video.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false consumes nothing, so the container's default touch handling
                // continues.
                return false;
            }
        });
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public boolean isPlaying() {
        return playerView.isPlaying();
    }

    public void onDestroy() {
        playerView.onDestroy();
    }

    @Override
    public void onPause() {
        // Records whether video was playing before pausing, so onResume restarts playback only in
        // that case and a user-paused video stays paused.
        isPlaying = isPlaying();
        playerView.pause();
        playerView.onPause();
    }

    private boolean isPlaying;

    @Override
    public void onResume() {
        playerView.onResume();
        if(isPlaying) {
            playerView.start();
        }
    }

    public void onStop() {
        playerView.onStop();
    }

    public void scrollBy(int offset) {
        // A positive offset moves the panel up by subtracting it from the current margin, e.g.
        // margin 100 and offset 30 gives 70.
        int currentTopMargin = ((RelativeLayout.LayoutParams) rl_view.getLayoutParams()).topMargin;
        setTopMargin(rl_view, currentTopMargin - offset);
        rl_view.requestLayout();
    }

    public void setFullScreen(boolean isFullScreen) {
        // A call with the current state returns early, so the animations are not restarted.
        if(this.isFullScreen == isFullScreen) return;
        this.isFullScreen = isFullScreen;

        //隐藏功能面板
        AnimUtil.showAlphaAnimation(rl_pannel, isFullScreen ? 1f : 0f, !isFullScreen ? 1f : 0f, 200, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The panel is made visible before a fade-in can be seen and hidden only after a
                // fade-out ends, so both fades stay visible; entering fades 1 to 0, leaving fades
                // 0 to 1.
                if (!isFullScreen) {//变为非全屏，显示
                    rl_pannel.setVisibility(View.VISIBLE);
                    StatusBarUtil.showStatusBar(getActivity());
                }else {
                    StatusBarUtil.hideStatusBar(getActivity());
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isFullScreen) {//变为全屏，隐藏
                    rl_pannel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        //高度变化
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(new int[]{isFullScreen ? minHeight : maxHeight, !isFullScreen ? minHeight : maxHeight});
        if (isFullScreen) {
            previewWidth = playerView.getQYVideoView().getSurfaceWidth();
            previewHeight = playerView.getQYVideoView().getSurfaceHeight();


            // Both ratios divide the screen width, and the smaller is kept so the surface's larger
            // side matches the width; e.g. width 1080 with a 1920×1080 surface gives scaleW
            // 0.5625, scaleH 1, scale 0.5625.
            float scaleW = maxWidth * 1f / previewWidth;
            float scaleH = maxWidth * 1f / previewHeight;

            scale = Math.min(scaleW, scaleH);
        }
        iv_back.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Interpolates linearly from 1 at minHeight to scale at maxHeight, e.g. halfway
                // between the heights with scale 0.5 gives 1 + (−0.5 × 0.5) = 0.75.
                float rate = 1 + (scale - 1) * ((value - minHeight) * 1f / (maxHeight - minHeight));
                logDebug("onAnimationUpdate :" + "rate = " + rate);
                playerView.getPlayerView().setScaleX(rate);
                playerView.getPlayerView().setScaleY(rate);
                setHeight(rl_video, value);

                playerView.requestLayout();
                rl_video.requestLayout();
            }
        });

        if (isFullScreen) {
            // Saved only when entering, before the margin animation drives it to 0.
            topMargin = ((RelativeLayout.LayoutParams) rl_view.getLayoutParams()).topMargin;
        }
        playerView.setFullScreen(isFullScreen);

        final ValueAnimator topValueAnimator = ValueAnimator.ofInt(new int[]{isFullScreen ? topMargin : 0, !isFullScreen ? topOffset : 0});
        topValueAnimator.setDuration(200);
        topValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                setTopMargin(rl_view, value);
                rl_view.requestLayout();
            }
        });
        // Both animators use the same 200 ms duration and start together, so the margin and height
        // change in step.
        topValueAnimator.start();
        valueAnimator.start();
    }

    /**
     * Applies the margin at once and records it as the value the panel returns to on leaving full
     * screen.
     */
    public void setTopMargin(int topValue) {
        setTopMargin(rl_view, topValue);
        topOffset = topValue;
    }

    public void showCover(Bitmap bitmap) {
        playerView.showCover(bitmap);
    }
}
