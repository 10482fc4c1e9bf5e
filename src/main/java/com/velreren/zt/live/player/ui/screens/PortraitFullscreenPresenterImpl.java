/*
 * Presenter for portrait full screen. It fills the four edge areas from the skin layouts with no
 * custom area, passing 3 to the base addButton. It starts unlocked and clears FLAG_ENABLED from
 * its own flags. It draws its own top and bottom gradient strips and keeps the controls shown
 * whatever is asked. Drags are ignored while locked. Back while locked shows the controls with a
 * toast; otherwise it switches to portrait.
 */
package com.velreren.zt.live.player.ui.screens;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.flags.FlagUtils;
import com.velreren.zt.live.player.flags.PlayerFlags;
import com.velreren.zt.live.player.ui.AbsControllerView;
import com.velreren.zt.live.player.ui.SkinConfig;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.player.util.DolbyUtils;
import com.velreren.zt.live.player.util.ToastUtils;

public class PortraitFullscreenPresenterImpl extends AbsScreenPresenter {

    public PortraitFullscreenPresenterImpl(Activity context, AbsControllerView controllerView, ViewGroup container,
                                           long _flag, SkinConfig.ScreenLayouts screenlayouts, boolean autoHideCtl) {
        super(context, container, controllerView, _flag);
        bindButtons(screenlayouts);
    }

    private void bindButtons(SkinConfig.ScreenLayouts screenlayots) {
        addButton(topLayout, screenlayots.getTop(), IPlayerBtn.Gravity.TOP);
        addButton(bottomLayout, screenlayots.getBottom(), IPlayerBtn.Gravity.BOTTOM);
        addButton(leftLayout, screenlayots.getLeft(), IPlayerBtn.Gravity.LEFT);
        addButton(rightLayout, screenlayots.getRight(), IPlayerBtn.Gravity.RIGHT);
        //初始化锁屏状态为false
        setLocked(false);

        // Runs last in construction, after the buttons are added and the lock is cleared.
        clearPlayerFlag();
    }

    @Override
    public void onDragStart(int position, float xy) {
        if(locked) return;

        super.onDragStart(position, xy);
    }


    @Override
    public void onDragEnd(int position, float xy) {
        if(locked) return;

        super.onDragEnd(position, xy);
    }

    @Override
    protected void addBackgrounds() {
        // The strips get the ids that the landscape notch code looks up. The top strip is 90dp and
        // the bottom strip 290dp, and they are added to group in that order.
        topBackground = new View(activity);
        int topBgHeight = DensityUtils.dp2px(90f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, topBgHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topBackground.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.player_top_gradient_bg));
        topBackground.setId(R.id.player_top_backgroud);
        group.addView(topBackground, layoutParams);

        bottomBackground = new View(activity);
        int bottomHeight = DensityUtils.dp2px(290f);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomBackground.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.player_portrait_bottom_gradient_bg));
        bottomBackground.setId(R.id.player_bottom_backgroud);
        group.addView(bottomBackground, layoutParams);
    }

    @Override
    protected ScreenMode getScreenMode() {
        return ScreenMode.PORTRAIT_FULL;
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed, as in the landscape presenter.
        if (locked) {
            setControlVisible(true);
            ToastUtils.show(activity, R.string.screen_locked);
            return true;
        }
        switchToPortrait();
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!enabled) return;
        // The window is updated only when the presenter is enabled, focused and resumed.
        if (hasFocus && isResumed()) {
            DolbyUtils.updateWindow(activity.getWindow(), false, true);
        }
    }

    /**
     * The argument is ignored, so a caller asking to hide the controls still passes true to the
     * base.
     */
    @Override
    public void setControlVisible(boolean visible) {
        // 竖屏全屏下控件始终显示
        super.setControlVisible(true);
    }

    public void switchToPortrait() {
        // Without a controller view this does nothing.
        if(controllerView != null)
            controllerView.getLiveVideoView().switchScreenMode(ScreenMode.PORTRAIT);
    }

    private void addButton(ViewGroup group, int btn, IPlayerBtn.Gravity gravity) {
        addButton(group, btn, gravity, 3);
    }

    private void clearPlayerFlag() {
        long playerFlag = this.flags;
        // Flags are rewritten only when FLAG_ENABLED is set. They go through PlayerFlags with the
        // enabled flag turned off and are stored back as a long; flags without that bit are left
        // as they are.
        if (FlagUtils.hasFlag(playerFlag, PlayerFlags.FLAG_ENABLED)) {
            PlayerFlags flags = new PlayerFlags(playerFlag);
            flags.setFlagEnabled(false);
            this.flags = flags.toLong();
        }
    }
}
