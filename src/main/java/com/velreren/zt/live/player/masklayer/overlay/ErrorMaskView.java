/*
 * Error overlay for ErrorMask. getView inflates and caches the layout once, and bind fills the
 * message and retry button from the mask and picks a background from the controller's screen mode.
 * onScreenChanged swaps that background later while the overlay is visible. Tapping retry swaps in
 * a LoadingMask and restarts playback a second later through the controller kept by bind.
 */
package com.velreren.zt.live.player.masklayer.overlay;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.masklayer.MaskLayer;
import com.velreren.zt.live.player.masklayer.model.ErrorMask;
import com.velreren.zt.live.player.masklayer.model.LoadingMask;
import com.velreren.zt.live.player.ui.AbsControllerView;

public class ErrorMaskView implements MaskLayer<ErrorMask>, View.OnClickListener {

    private View rootView = null;
    private TextView errorText = null;
    private TextView retryButton = null;
    private ErrorMask mask = null;
    private Activity activity = null;
    private AbsControllerView controller = null;

    public ErrorMaskView(Activity context) {
        this.activity = context;
    }

    @Override
    public View getView() {
        // Inflated lazily and cached, so the child lookups and the click listener are set up only
        // once. bind depends on this having run first, since it writes to these child views.
        if (null == rootView) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.layout_mask_error, null);
            errorText = rootView.findViewById(R.id.tv_error);
            retryButton = rootView.findViewById(R.id.tv_retry);
            retryButton.setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void handleCutout(int cutoutHeight) {

    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.tv_retry) {
            // With no controller from bind there is nothing to show the loading mask on or
            // restart, so the tap is ignored.
            if (null == controller)
                return;
            // A new LoadingMask has state 0, so LoadingMaskView shows its circle spinner layout
            // rather than the animation one.
            controller.showMask(new LoadingMask());
            // Playback restarts 1000 ms after the tap through the view's handler, using the
            // controller field as it is when the delay ends.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    controller.getLivePlayer().startPlay();
                }
            }, 1000);
        }
    }

    @Override
    public void onScreenChanged(ScreenMode mode, int orientation,
                                int reqOrientation) {
        // Only a visible root gets a new background; a hidden or not yet inflated one keeps
        // whatever bind set.
        if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
            if (mode.isPortraitFull()) {
                rootView.setBackgroundResource(R.drawable.player_err_bg_portrait);
            } else {
                rootView.setBackgroundResource(R.drawable.player_err_bg_land);
            }
        }
    }

    @Override
    public ErrorMask getMask() {
        return mask;
    }

    @Override
    public void bind(AbsControllerView controller, ErrorMask mask) {
        this.controller = controller;
        this.mask = mask;
        // Free text wins. When it is null or empty, the resource id from getErrorCode is shown,
        // which is loading_fail if no code was given.
        if (!TextUtils.isEmpty(mask.getText())) {
            errorText.setText(mask.getText());
        } else {
            errorText.setText(mask.getErrorCode());
        }
        retryButton.setVisibility(mask.isShowRetry() ? View.VISIBLE : View.GONE);
        if (controller.getScreenMode().isPortraitFull()) {
            rootView.setBackgroundResource(R.drawable.player_err_bg_portrait);
        } else {
            rootView.setBackgroundResource(R.drawable.player_err_bg_land);
        }
    }

    @Override
    public int getType() {
        return 260;
    }

    @Override
    public int getLayoutMargin(ScreenMode screenMode, ErrorMask mask) {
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
