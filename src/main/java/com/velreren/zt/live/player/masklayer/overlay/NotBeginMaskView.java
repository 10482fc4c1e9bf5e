/*
 * Overlay for NotBeginMask that only inflates a fixed layout and sets its background. bind picks
 * the background from the controller's screen mode, and onScreenChanged swaps it while the root is
 * visible. It keeps the mask only for getMask and has no click handling.
 */
package com.velreren.zt.live.player.masklayer.overlay;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.masklayer.MaskLayer;
import com.velreren.zt.live.player.masklayer.model.NotBeginMask;
import com.velreren.zt.live.player.ui.AbsControllerView;

public class NotBeginMaskView implements MaskLayer<NotBeginMask> {

    private View rootView = null;
    private Activity activity = null;
    private NotBeginMask mask = null;

    public NotBeginMaskView(Activity context) {
        this.activity = context;
    }

    @Override
    public View getView() {
        // Inflated once and cached; bind writes to rootView, so getView must come first.
        if (null == rootView) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.layout_mask_not_begin, null);
        }
        return rootView;
    }

    @Override
    public void handleCutout(int cutoutHeight) {

    }

    @Override
    public void onScreenChanged(ScreenMode mode, int orientation,
                                int reqOrientation) {
        // Only a visible root is updated; a hidden one keeps the background from bind.
        if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
            if (mode.isPortraitFull()) {
                rootView.setBackgroundResource(R.drawable.player_err_bg_portrait);
            } else {
                rootView.setBackgroundResource(R.drawable.player_err_bg_land);
            }
        }
    }

    @Override
    public NotBeginMask getMask() {
        return mask;
    }

    @Override
    public void bind(AbsControllerView controller, NotBeginMask mask) {
        this.mask = mask;
        // Portrait full screen gets the gaosi background here; any other mode gets the landscape
        // error background.
        if (controller.getScreenMode().isPortraitFull()) {
            rootView.setBackgroundResource(R.drawable.player_gaosi_bg_portrait);
        } else {
            rootView.setBackgroundResource(R.drawable.player_err_bg_land);
        }
    }

    @Override
    public int getType() {
        return 261;
    }

    @Override
    public int getLayoutMargin(ScreenMode screenMode, NotBeginMask mask) {
        return 0;
    }

    @Override
    public boolean isShownAlways() {
        return true;
    }

    @Override
    public void release() {

    }
}
