/*
 * Presenter for the regular portrait player. It makes the top area fit system windows and requests
 * insets, then fills all five areas from the skin layouts, passing 1 to the base addButton, and
 * starts unlocked. Orientation lock comes from the portrait flags and is false when there is no
 * player. Permission is refused while a portrait seek bar is present and disabled.
 */
package com.velreren.zt.live.player.ui.screens;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.flags.PlayerFlags;
import com.velreren.zt.live.player.ui.AbsControllerView;
import com.velreren.zt.live.player.ui.SkinConfig;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.seekbar.PortraitProgressSeekBar;

public class PortraitScreenPresenterImpl extends AbsScreenPresenter {

    public PortraitScreenPresenterImpl(Activity context, AbsControllerView controllerView, ViewGroup container,
                                       long _flag, SkinConfig.ScreenLayouts screenlayouts) {
        super(context, container, controllerView, _flag);

        if(topLayout != null) {
            // Fitting system windows lets the top area take the system insets as padding;
            // requestApplyInsets asks for them to be dispatched again now that the flag is set.
            topLayout.setFitsSystemWindows(true);
            ViewCompat.requestApplyInsets(topLayout);
        }
        bindButtons(screenlayouts);
    }

    private void bindButtons(SkinConfig.ScreenLayouts screenlayouts) {
        addButton(topLayout, screenlayouts.getTop(), IPlayerBtn.Gravity.TOP);
        addButton(bottomLayout, screenlayouts.getBottom(), IPlayerBtn.Gravity.BOTTOM);
        addButton(leftLayout, screenlayouts.getLeft(), IPlayerBtn.Gravity.LEFT);
        addButton(rightLayout, screenlayouts.getRight(), IPlayerBtn.Gravity.RIGHT);
        addButton(group, screenlayouts.getCustom(), IPlayerBtn.Gravity.CUSTOM);
        //初始化锁屏状态为false
        setLocked(false);
    }

    @Override
    public boolean isOrientationLocked() {
        if(player == null)
            return false;
        return PlayerFlags.hasFlag(player.getPlayerConfig().getPortraitFlags(), PlayerFlags.ORIENTATION_LOCKED);
    }

    @Override
    protected ScreenMode getScreenMode() {
        return ScreenMode.PORTRAIT;
    }

    @Override
    boolean isAllowed() {
        // With no portrait seek bar present, only the base check decides.
        PortraitProgressSeekBar seekBar = findButton(PortraitProgressSeekBar.class);
        boolean barDisabled = seekBar != null && seekBar.isDisabled();

        return super.isAllowed() && !barDisabled;
    }

    private void addButton(ViewGroup group, int btn, IPlayerBtn.Gravity gravity) {
        addButton(group, btn, gravity, 1);
    }
}
