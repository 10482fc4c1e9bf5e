/*
 * In portrait full-screen mode, this control bar sits at the bottom with an 8dp left margin and a
 * 3dp bottom margin; every other mode keeps the parent component's layout.
 */
package com.iqiyi.mall.rainbow.ui.live.player;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.liveroom.playctrl.component.LayoutComponent;

public class ControlBarLayout extends LayoutComponent {
    public ControlBarLayout(String flavor) {
        super(flavor);
    }

    @Override
    protected void adjustLayoutParams(ScreenMode mode, FrameLayout.LayoutParams params) {
        // Only gravity and these two margins are set here, and other fields of params keep
        // whatever the caller passed in.
        if (mode.isPortraitFull()) {
            params.leftMargin = DensityUtils.dpToPx(8.f);
            params.bottomMargin = DensityUtils.dpToPx(3.f);
            params.gravity = Gravity.BOTTOM;
        } else {
            super.adjustLayoutParams(mode, params);
        }
    }
}
