package com.velreren.zt.live.room.liveroom.multivision;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ScreenMode;

/**
 * The one-time hint, in landscape, next to the column of camera views (KEY_LAND_GUIDE_SHOWN); the
 * multi-view button dismisses it too.
 */
public class LandGuideView extends PortGuideView {

    private View target;

    public LandGuideView() {
        super("KEY_LAND_GUIDE_SHOWN");
    }

    /** The landscape container the column sits in. */
    public void bindView(View target) {
        this.target = target;
    }

    @Override
    protected FrameLayout.LayoutParams createLayoutParams(ScreenMode screenMode) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        lp.rightMargin = DensityUtils.dp2px(100f);
        return lp;
    }

    @Override
    protected boolean isShownIn(ScreenMode screenMode) {
        return screenMode.isLandscape();
    }
}
