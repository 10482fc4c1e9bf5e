/*
 * Shows a 60×24 dp image, loaded from imageUrl, in the top-right corner of the player's extension
 * layer. Visibility is decided only in onScreenChanged, from the enabled flag and the showCode bit
 * mask for the current mode.
 */
package com.velreren.zt.live.room.liveroom.playctrl.overlay;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.extlayer.BaseExtLayer;
import com.velreren.zt.live.room.util.ImageLoader;

/**
 * The room's watermark picture in the picture's top-right corner. showCode holds one bit per screen
 * it shows on: 1 portrait, 2 landscape, 4 portrait full (0: all).
 */
public class WatermarkBtn extends BaseExtLayer {

    private final boolean enabled;
    private final int showCode;
    private final String imageUrl;

    public WatermarkBtn(boolean enabled, int showCode, String imageUrl) {
        this.enabled = enabled;
        this.showCode = showCode;
        this.imageUrl = imageUrl;
    }

    @Override
    protected View createView(Activity activity) {
        SimpleDraweeView view = new SimpleDraweeView(activity);
        ImageLoader.setImageUri(view, imageUrl);
        return view;
    }

    @Override
    protected FrameLayout.LayoutParams createLayoutParams(ScreenMode screenMode) {
        // Size and the 12 dp margins are the same in every mode; only visibility varies by mode.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtils.dp2px(60f),
                DensityUtils.dp2px(24f), Gravity.TOP | Gravity.END);
        lp.topMargin = DensityUtils.dp2px(12f);
        lp.rightMargin = DensityUtils.dp2px(12f);
        return lp;
    }

    @Override
    public void onScreenChanged(ScreenMode screenMode, int width, int height) {
        if (mView == null) {
            return;
        }
        // Maps the mode to its bit. Portrait full is checked first, then landscape; any other mode
        // counts as portrait (1).
        int bit = screenMode.isPortraitFull() ? 4 : screenMode.isLandscape() ? 2 : 1;
        // Example: with showCode 5 (1|4) in landscape, 5 & 2 = 0, so the image is hidden; in
        // portrait, 5 & 1 = 1 shows it. When enabled is false, the image is hidden in every mode.
        boolean show = enabled && (showCode == 0 || (showCode & bit) != 0);
        // GONE rather than INVISIBLE, so the hidden image takes no space.
        mView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
