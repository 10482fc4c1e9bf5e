/*
 * Look-back overlay for LookBackMask. getView inflates and caches a layout with one tappable text,
 * bind stores the controller and sets a background by screen mode, and onScreenChanged updates
 * that background while the root is visible. Tapping the text replaces the overlay with a
 * LoadingMask and starts playback one second later through the stored controller.
 */
package com.velreren.zt.live.player.masklayer.overlay;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.masklayer.MaskLayer;
import com.velreren.zt.live.player.masklayer.model.LoadingMask;
import com.velreren.zt.live.player.masklayer.model.LookBackMask;
import com.velreren.zt.live.player.ui.AbsControllerView;

public class LookBackMaskView implements MaskLayer<LookBackMask>, View.OnClickListener {

    private View rootView = null;
    private TextView lookBackText = null;
    private Activity activity = null;
    private AbsControllerView controller = null;
    private LookBackMask mask = null;

    public LookBackMaskView(Activity context) {
        this.activity = context;
    }

    @Override
    public View getView() {
        // Inflated once. The click listener is attached here, so taps work only after getView, and
        // bind needs the cached rootView.
        if (null == rootView) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.layout_mask_look_back, null);
            lookBackText = rootView.findViewById(R.id.tv_look_back);
            lookBackText.setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void handleCutout(int cutoutHeight) {
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.tv_look_back) {
            // Before any bind there is no controller to act on, so the tap does nothing.
            if (null == controller) {
                return;
            }
            // A new LoadingMask has state 0, which LoadingMaskView shows as its circle spinner
            // layout.
            controller.showMask(new LoadingMask());
            // The 1000 ms delay runs on the tapped view's handler, and the run reads the
            // controller field at that moment.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    controller.getLivePlayer().startPlay();
                }
            }, 1000);
        }
    }

    @Override
    public void onScreenChanged(ScreenMode mode, int orientation, int reqOrientation) {
        if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
            if (mode.isPortraitFull()) {
                rootView.setBackgroundResource(R.drawable.player_err_bg_portrait);
            } else {
                rootView.setBackgroundResource(R.drawable.player_err_bg_land);
            }
        }
    }

    @Override
    public LookBackMask getMask() {
        return mask;
    }

    @Override
    public void bind(AbsControllerView controller, LookBackMask mask) {
        // Kept for onClick, which needs it to show the loading mask and restart playback.
        this.controller = controller;
        this.mask = mask;
        if (controller.getScreenMode().isPortraitFull()) {
            rootView.setBackgroundResource(R.drawable.player_err_bg_portrait);
        } else {
            rootView.setBackgroundResource(R.drawable.player_err_bg_land);
        }
    }

    @Override
    public int getType() {
        return 263;
    }

    @Override
    public int getLayoutMargin(ScreenMode screenMode, LookBackMask mask) {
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
