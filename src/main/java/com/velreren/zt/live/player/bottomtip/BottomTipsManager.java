/*
 * Inflates the bottom-tips layout into a container given by the caller and drives three tip views
 * placed in it: a floating tip, a common bottom tip and a custom tip. Callers pass an
 * IBottomTipsBean to showTips or hideTips, and the bean's type picks which view receives it.
 * Visibility changes, screen changes and release are sent to all three views. Only the common
 * bottom tip gets the TipsCallback. That callback asks the player, reached through the controller
 * view, for position and Dolby state each time it is called. The constructor builds every view, so
 * the other methods can be called right after it.
 */
package com.velreren.zt.live.player.bottomtip;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.bottomtip.view.BottomTipsView;
import com.velreren.zt.live.player.bottomtip.view.CommonBottomTips;
import com.velreren.zt.live.player.bottomtip.view.CustomBottomTips;
import com.velreren.zt.live.player.bottomtip.view.FloatTips;
import com.velreren.zt.live.player.bottomtip.view.TipsCallback;
import com.velreren.zt.live.player.bottomtip.bean.IBottomTipsBean;
import com.velreren.zt.live.player.model.AudioTrackInfo;
import com.velreren.zt.live.player.player.IActivityLifeCycle;
import com.velreren.zt.live.player.player.ILivePlayer;
import com.velreren.zt.live.player.ui.AbsControllerView;
import com.velreren.zt.live.player.util.AudioTrackUtils;
import com.velreren.zt.live.player.util.DensityUtil;

public class BottomTipsManager implements IActivityLifeCycle {

    private FrameLayout floatTipsLayout = null;
    private FrameLayout bottomTipsLayout = null;
    private FrameLayout customTipsLayout = null;

    /**
     * 浮动提示
     */
    private BottomTipsView floatTips = null;

    /**
     * 底部的tips
     */
    private BottomTipsView bottomTips = null;

    /**
     * 自定义的底部的tips
     */
    private BottomTipsView customTips = null;

    private AbsControllerView controllerView;

    private ViewGroup rootView;

    private Activity activity;

    private TipsCallback callback;

    public BottomTipsManager(Activity activity, AbsControllerView controllerView, ViewGroup layoutContainer) {
        this.controllerView = controllerView;
        this.activity = activity;
        // With attachToRoot set to true, inflate returns the container itself, so rootView is
        // layoutContainer and the lookups below search the whole container.
        rootView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.player_bottom_tips_view, layoutContainer, true);

        floatTipsLayout = (FrameLayout) rootView.findViewById(R.id.layout_float_tips);
        bottomTipsLayout = (FrameLayout) rootView.findViewById(R.id.bottom_tips_container);
        customTipsLayout = (FrameLayout)rootView.findViewById(R.id.layout_custom_tips);
        // Must run after the three layouts are found, because each tip view is built on one of
        // them.
        initTips();
    }

    /**
     * Looked up fresh on every call, so it may be null before the controller has a player; every
     * callback method guards against that.
     */
    private ILivePlayer getLivePlayer() {
        return controllerView.getLivePlayer();
    }

    private void initTips() {
        callback = new TipsCallback() {
            @Override
            public long getCurrentPosition() {
                // With no player the position reads as 0.
                if (getLivePlayer() == null) {
                    return 0;
                }
                return getLivePlayer().getCurrentPosition();
            }

            @Override
            public boolean isDolbyTryEnd() {
                // Both Dolby checks report false while there is no player.
                return getLivePlayer() != null && getLivePlayer().isDolbyTryEnd();
            }

            @Override
            public boolean isDolbyTryEndChanging() {
                return getLivePlayer() != null && getLivePlayer().isDolbyTryEndChanging();
            }

            /**
             * 是否显示了overlay，默认没有显示
             */
            @Override
            public boolean isOverlayBlocked() {
                // Always reports no overlay, so the bottom tip is never told it is covered.
                return false;
            }

            @Override
            public void onSlide(float velocity) {
                // Slide events reach the floating tip even though only the bottom tip holds this
                // callback.
                if (floatTips != null) {
                    floatTips.onSlide(velocity);
                }
            }

            @Override
            public boolean isDolbyAudio() {
                if (getLivePlayer() == null) {
                    return false;
                }
                // Dolby is reported only when a player exists, it has an audio track, and
                // AudioTrackUtils judges that track to be Dolby.
                AudioTrackInfo audioTrackInfo = getLivePlayer().getAudioTrackInfo();
                return audioTrackInfo != null && AudioTrackUtils.isDolby(audioTrackInfo);
            }
        };

        floatTips = new FloatTips(activity, controllerView, floatTipsLayout);
        customTips = new CustomBottomTips(activity, controllerView, customTipsLayout);
        bottomTips = new CommonBottomTips(activity, controllerView, bottomTipsLayout);
        // Only the common bottom tip gets the callback; the floating and custom tips are built
        // without it.
        bottomTips.setCallback(callback);
    }

    /**
     * Releases all three views. The fields keep their references, so the views are not rebuilt
     * after this.
     */
    public void release() {
        if (bottomTips != null) {
            bottomTips.release();
        }

        if (floatTips != null){
            floatTips.release();
        }

        if (customTips != null) {
            customTips.release();
        }
    }

    /**
     * 展示提示
     * @param bean
     */
    public void showTips(IBottomTipsBean bean) {
        if (bean == null) {
            return;
        }

        // 10: 浮动提示, 11: 底部提示, 12: 自定义提示
        switch (bean.getType()) {
            case 10:
                if (floatTips != null) {
                    floatTips.showTips(bean);
                }
                break;
            case 11:
                if (bottomTips != null) {
                    bottomTips.showTips(bean);
                }
                break;
            case 12:
                if (customTips != null){
                    customTips.showTips(bean);
                }
                break;
        }
    }

    /**
     * 隐藏提示
     * @param bean
     */
    public void hideTips(IBottomTipsBean bean) {
        if (bean == null) {
            return;
        }
        // Uses the same type mapping as showTips. A bean must carry the same type to hide the tip
        // that view showed.
        switch (bean.getType()) {
            case 10:
                if (floatTips != null) {
                    floatTips.hideTips(bean);
                }
                break;
            case 11:
                if (bottomTips != null) {
                    bottomTips.hideTips(bean);
                }
                break;
            case 12:
                if (customTips != null){
                    customTips.hideTips(bean);
                }
                break;
        }
    }

    /**
     * Applies the same visibility to all three views, whatever tip each one currently holds.
     */
    public void setTipsVisible(boolean visible) {
        if (bottomTips != null) {
            bottomTips.setTipsVisible(visible);
        }
        if (floatTips != null) {
            floatTips.setTipsVisible(visible);
        }
        if (customTips != null) {
            customTips.setTipsVisible(visible);
        }
    }

    /**
     * Does nothing, so panel visibility has no effect on the tips.
     */
    public void onPanelVisibilityChanged(boolean isVisible) {
    }

    /**
     * The floating tip gets a left margin and the custom tip a right margin: 15dp in full screen,
     * 20dp otherwise. Each view is then told the new size.
     */
    public void updateLayoutForScreen(ScreenMode screenMode, int width, int height) {
        if (floatTipsLayout != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) floatTipsLayout.getLayoutParams();
            lp.leftMargin = DensityUtil.dp2px(screenMode.isFullScreen() ? 15 : 20);
            // Setting the params again is what applies the changed margin; editing the object
            // alone would not relayout the view.
            floatTipsLayout.setLayoutParams(lp);
        }
        if (customTipsLayout != null){
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) customTipsLayout.getLayoutParams();
            lp.rightMargin = DensityUtil.dp2px(screenMode.isFullScreen() ? 15 : 20);
            customTipsLayout.setLayoutParams(lp);
        }

        if (bottomTips != null) {
            bottomTips.onScreenChanged(screenMode, width, height);
        }
        if (floatTips != null) {
            floatTips.onScreenChanged(screenMode, width, height);
        }
        if (customTips != null){
            customTips.onScreenChanged(screenMode, width, height);
        }
    }
}
