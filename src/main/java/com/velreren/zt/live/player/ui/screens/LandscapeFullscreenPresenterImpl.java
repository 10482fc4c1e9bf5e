/*
 * Presenter for landscape full screen. It fills the top, bottom, left, right and custom areas from
 * the skin layouts, passing 2 to the base addButton, and starts unlocked. Drags are ignored while
 * locked. Back while locked shows the controls with a toast; otherwise it asks the video view for
 * portrait mode. Orientation lock comes from the landscape flags, and permission is refused while
 * the landscape seek bar is disabled. Notch handling pads the root group and shifts both
 * background strips by the notch height, depending on which landscape direction was requested.
 */
package com.velreren.zt.live.player.ui.screens;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.zt.live.base.util.ScreenUtils;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.flags.PlayerFlags;
import com.velreren.zt.live.player.ui.AbsControllerView;
import com.velreren.zt.live.player.ui.SkinConfig;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.seekbar.LandProgressSeekBar;
import com.velreren.zt.live.player.util.DolbyUtils;
import com.velreren.zt.live.player.util.NotchUtil;
import com.velreren.zt.live.player.util.ToastUtils;

public class LandscapeFullscreenPresenterImpl extends AbsScreenPresenter {

    public LandscapeFullscreenPresenterImpl(Activity context, AbsControllerView controllerView, ViewGroup container,
                                            long _flag, SkinConfig.ScreenLayouts screenlayouts, boolean autoHideCtl) {
        super(context, container, controllerView, _flag);
        bindButtons(screenlayouts);
    }

    private void bindButtons(SkinConfig.ScreenLayouts screenlayots) {
        addButton(topLayout, screenlayots.getTop(), IPlayerBtn.Gravity.TOP);
        addButton(bottomLayout, screenlayots.getBottom(), IPlayerBtn.Gravity.BOTTOM);
        addButton(leftLayout, screenlayots.getLeft(), IPlayerBtn.Gravity.LEFT);
        addButton(rightLayout, screenlayots.getRight(), IPlayerBtn.Gravity.RIGHT);
        // Custom buttons go into the root group itself rather than one of the edge layouts.
        addButton(group, screenlayots.getCustom(), IPlayerBtn.Gravity.CUSTOM);
        //初始化锁屏状态为false
        setLocked(false);
    }


    @Override
    public void onDragStart(int position, float xy) {
        // While locked, drags are dropped before the base handler sees them; onDragEnd does the
        // same.
        if(locked) return;

        super.onDragStart(position, xy);
    }

    @Override
    public void onDragEnd(int position, float xy) {
        if (locked) return;

        super.onDragEnd(position, xy);
    }

    @Override
    public boolean isOrientationLocked() {
        // ORIENTATION_LOCKED is the same bit PortraitScreenPresenterImpl tests, but here it is read from the
        // landscape flag.
        return PlayerFlags.hasFlag(player.getPlayerConfig().getLandscapeFlags(), PlayerFlags.ORIENTATION_LOCKED);
    }

    @Override
    protected ScreenMode getScreenMode() {
        return ScreenMode.LANDSCAPE;
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed: while locked it only shows the controls and a toast, otherwise
        // it requests portrait mode.
        if (locked) {
            setControlVisible(true);
            ToastUtils.show(activity, R.string.screen_locked);
            return true;
        }
        switchToPortrait();
        return true;
    }



    @Override
    public void onLandscapeReverse(boolean reverse) {
        //凹槽处理
        if (NotchUtil.hasNotch(activity, null)) {
            // Margins are recomputed from the orientation the activity requested, and only when
            // NotchUtil reports a notch.
            applyNotchMargins(activity.getRequestedOrientation());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!enabled) return;
        // The window is updated only when the presenter is enabled, the window has focus and the
        // presenter is resumed.
        if (hasFocus && isResumed()) {
            DolbyUtils.updateWindowForActivity(activity, activity.getWindow() ,true);
        }
    }

    @Override
    boolean isAllowed() {
        // With no landscape seek bar present, only the base check decides.
        LandProgressSeekBar seekBar = findButton(LandProgressSeekBar.class);
        boolean barDisabled =  seekBar != null && seekBar.isDisabled();
        return super.isAllowed() && !barDisabled;
    }

    public void switchToPortrait() {
        // Without a controller view this does nothing.
        if(controllerView != null)
            controllerView.getLiveVideoView().switchScreenMode(ScreenMode.PORTRAIT);
    }

    private void addButton(ViewGroup group, int btn, IPlayerBtn.Gravity gravity) {
        addButton(group, btn, gravity, 2);
    }

    @Override
    public void applyNotchMargins(int requestedOrientation) {
        // 适配刘海屏
        View titleLayout = group.findViewById(R.id.player_top_backgroud);
        View bottomLayout = group.findViewById(R.id.player_bottom_backgroud);
        // Both background strips must exist in group with margin layout params, or the casts and
        // margin writes fail.
        ViewGroup.MarginLayoutParams titleLp = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
        ViewGroup.MarginLayoutParams bottomLp = (ViewGroup.MarginLayoutParams) bottomLayout.getLayoutParams();

        int notchHeight = NotchUtil.getNotchHeight(activity);

        // For SCREEN_ORIENTATION_LANDSCAPE the padding goes on the left, and both strips get the
        // matching negative left margin; for example, a notch of 80px gives left padding 80 and
        // left margins of -80. Any other requested orientation leaves padding and margins
        // untouched.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            group.setPadding(notchHeight, 0, 0, 0);
            titleLp.leftMargin = bottomLp.leftMargin = -notchHeight;
            bottomLp.rightMargin = 0;
            titleLp.rightMargin = 0;
        } else if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            // In reverse landscape, a full-screen current vision zeroes all padding and margins.
            // Otherwise the right side gets the notch padding and both strips get the negative
            // right margin.
            if (null != player.getCurVision() && player.getCurVision().isFullScreen()) {
                //player_backgroud始终保持和播放器一样的位置，左右两侧都没有黑边
                group.setPadding(0, 0, 0, 0);
                bottomLp.rightMargin = 0;
                bottomLp.leftMargin = 0;
                titleLp.rightMargin = 0;
                titleLp.leftMargin = 0;
            } else {
                group.setPadding(0, 0, notchHeight, 0);
                bottomLp.leftMargin = 0;
                titleLp.leftMargin = 0;
                titleLp.rightMargin = bottomLp.rightMargin = -notchHeight;
            }
        }

    }
}
