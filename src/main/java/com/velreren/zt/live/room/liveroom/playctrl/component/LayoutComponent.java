/*
 * Shows the flavor string as small, half-transparent white text on the player's extension layer
 * and keeps it anchored as the screen mode changes. getLayoutParams builds fresh params for the
 * first layout, and onScreenChanged edits the view's current ones. Both paths go through
 * adjustLayoutParams, so a subclass that overrides only that method controls placement in both.
 */
package com.velreren.zt.live.room.liveroom.playctrl.component;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.extlayer.BaseExtLayer;

/**
 * A faint line of text over the picture (the room's studio id), placed per screen mode:
 * by default in the bottom-right corner. Subclasses move it for their modes.
 */
public class LayoutComponent extends BaseExtLayer {

    private final String flavor;

    public LayoutComponent(String flavor) {
        this.flavor = flavor;
    }

    @Override
    protected View createView(Activity activity) {
        TextView view = new TextView(activity);
        view.setText(flavor);
        view.setTextSize(10);
        // ARGB hex: alpha 0x80 over white, so the text is about half opaque.
        view.setTextColor(Color.parseColor("#80FFFFFF"));
        return view;
    }

    @Override
    public FrameLayout.LayoutParams getLayoutParams(ScreenMode screenMode) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        adjustLayoutParams(screenMode, params);
        return params;
    }

    @Override
    public void onScreenChanged(ScreenMode screenMode, int width, int height) {
        // Skips the update before the view exists, or when its parent gave it non-frame params,
        // because adjustLayoutParams only handles FrameLayout params.
        if (mView != null && mView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mView.getLayoutParams();
            adjustLayoutParams(screenMode, params);
            // Setting the params back is what makes the view lay out again; editing the object in
            // place alone would not be applied.
            mView.setLayoutParams(params);
        }
    }

    protected void adjustLayoutParams(ScreenMode mode, FrameLayout.LayoutParams params) {
        params.gravity = Gravity.BOTTOM | Gravity.END;
        // Resets leftMargin because the same params object is reused across mode changes, so a
        // margin left by a subclass for an earlier mode would otherwise stay.
        params.leftMargin = 0;
        params.rightMargin = DensityUtils.dp2px(8f);
        params.bottomMargin = DensityUtils.dp2px(4f);
    }
}
