/*
 * Contract for a screen-mode presenter that runs the player's control overlay for one screen
 * layout. It locks and shows controls, adds and removes player buttons, and handles touch, back
 * and focus events. It reports lock and visibility changes to a ScreenStateListener. It also takes
 * activity lifecycle callbacks and a registry key through the two interfaces it extends.
 */
package com.velreren.zt.live.player.ui.screens;

import com.velreren.zt.live.player.ui.DefaultControllerView;

import android.view.MotionEvent;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.player.IActivityLifeCycle;
import com.velreren.zt.live.player.player.PlayerRegistry;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;

public interface IScreenPresenter extends IActivityLifeCycle, PlayerRegistry.Keyed {
    void setLocked(boolean locked);

    boolean isScreenLocked();

    void setControlVisible(boolean visible);

    void onScreenChanged(int flag, int defaultBtnSetting, final ScreenMode screenMode, boolean isLocked);

    void attach(DefaultControllerView controller);

    boolean addPlayerBtn(IPlayerBtn btn);

    boolean removePlayerBtn(IPlayerBtn btn);

    void clearPlayerBtns();

    boolean isTrialLocked();

    boolean isGravityBlocked();

    void setEnabled(boolean enabled);

    boolean onTouchEvent(MotionEvent ev);

    /**
     * The boolean says whether back was consumed; both fullscreen presenters return true in every
     * case.
     */
    boolean onBackPressed();

    boolean isAttached();
    boolean isButtonAllowed(IPlayerBtn playerBot);
    boolean isButtonRemovable(IPlayerBtn playerBot);

    void setStateListener(ScreenStateListener listener);
    void onWindowFocusChanged(boolean hasFocus);
    void onLandscapeReverse(boolean reverse);


}
