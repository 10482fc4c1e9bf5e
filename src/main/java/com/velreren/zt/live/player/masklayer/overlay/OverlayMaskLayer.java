/*
 * Provides a full-cover mask view whose only work is choosing a background drawable for the
 * current screen mode. getView inflates the view once and caches it. bind and onScreenChanged then
 * swap its background depending on whether the mode is portrait full screen.
 */
package com.velreren.zt.live.player.masklayer.overlay;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.masklayer.MaskLayer;
import com.velreren.zt.live.player.masklayer.model.EndMask;
import com.velreren.zt.live.player.ui.AbsControllerView;

public class OverlayMaskLayer implements MaskLayer<EndMask> {

    private View maskView = null;
    private Activity activity = null;
    private EndMask state = null;

    public OverlayMaskLayer(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View getView() {
        // Inflation happens once; every later call returns the same cached view, which bind and
        // onScreenChanged rely on.
        if (maskView == null) {
            maskView = LayoutInflater.from(activity).inflate(R.layout.layout_mask_over, null);
        }
        return maskView;
    }

    @Override
    public int getType() {
        return 262;
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isShownAlways() {
        return true;
    }

    @Override
    public int getLayoutMargin(ScreenMode mode, EndMask endMask) {
        return 0;
    }

    @Override
    public void handleCutout(int offset) {

    }

    @Override
    public void onScreenChanged(ScreenMode newScreenMode, int sysTopSpace, int sysBottomSpace) {
        // Before getView has run there is no view to update. A hidden mask keeps its old
        // background until bind sets it again.
        if (maskView != null) {
            int visible = maskView.getVisibility();
            if (visible == View.VISIBLE) {
                maskView.setBackgroundResource(newScreenMode.isPortraitFull() ?
                        R.drawable.player_err_bg_portrait : R.drawable.player_err_bg_land);
            }
        }
    }

    @Override
    public EndMask getMask() {
        return this.state;
    }

    @Override
    public void bind(AbsControllerView controllerView, EndMask endMask) {
        this.state = endMask;
        // getView must run before bind, because maskView is used here without a null check.
        maskView.setBackgroundResource(controllerView.getScreenMode().isPortraitFull()
                ? R.drawable.player_gaosi_bg_portrait : R.drawable.player_err_bg_land);
    }
}
