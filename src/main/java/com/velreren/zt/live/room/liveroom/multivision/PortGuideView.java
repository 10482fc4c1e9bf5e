/*
 * Shows a one-line hint as a BaseExtLayer that is hidden and restored as the screen mode changes.
 * createLayoutParams places it bottom-centre, and isShownIn decides which screen modes allow it;
 * subclasses override both along with the preference key. A tap calls dismiss, which stores true
 * under the key and hides the hint. onScreenChanged hides a visible hint in a disallowed mode and
 * restores it later only if it did the hiding itself.
 */
package com.velreren.zt.live.room.liveroom.multivision;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.extlayer.BaseExtLayer;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.util.PreferenceUtils;

/**
 * The one-time hint, in portrait, that the program has several camera views. It shows until
 * tapped; after that it is not shown again (KEY_PORT_GUIDE_SHOWN).
 */
public class PortGuideView extends BaseExtLayer {

    /**
     * dismiss stores true under this key; LandGuideView passes its own key so each hint is
     * recorded separately.
     */
    protected final String prefKey;
    private View container;
    /**
     * Set only when onScreenChanged hides a visible hint. A hint hidden by hide or dismiss
     * therefore does not come back when the screen changes.
     */
    private boolean hiddenForScreen;

    public PortGuideView() {
        this("KEY_PORT_GUIDE_SHOWN");
    }

    protected PortGuideView(String prefKey) {
        this.prefKey = prefKey;
    }

    /** The view the hint points at. */
    public void setContainer(View container) {
        this.container = container;
    }

    @Override
    protected View createView(final Activity activity) {
        TextView hint = new TextView(activity);
        hint.setText(R.string.zt_multi_vision_guide);
        hint.setTextColor(Color.WHITE);
        hint.setBackgroundColor(Color.parseColor("#CCFF3366"));
        int padding = DensityUtils.dp2px(8f);
        // Vertical padding is half the horizontal, so 8dp gives 4dp at top and bottom.
        hint.setPadding(padding, padding / 2, padding, padding / 2);
        hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return hint;
    }

    @Override
    protected FrameLayout.LayoutParams createLayoutParams(ScreenMode screenMode) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = DensityUtils.dp2px(12f);
        return lp;
    }

    @Override
    public void onScreenChanged(ScreenMode screenMode, int width, int height) {
        // Example: a visible hint in portrait turns landscape, so it is hidden and the flag is
        // set; back in portrait the flag is cleared and the hint shows again. With the flag false
        // it stays as it is.
        if (mView != null && !isShownIn(screenMode)) {
            if (mView.getVisibility() == View.VISIBLE) {
                mView.setVisibility(View.GONE);
                hiddenForScreen = true;
            }
        } else if (mView != null && hiddenForScreen) {
            hiddenForScreen = false;
            mView.setVisibility(View.VISIBLE);
        }
    }

    protected boolean isShownIn(ScreenMode screenMode) {
        return screenMode.isPortrait();
    }

    /** The viewer has seen the hint: it goes and is not shown again. */
    public void dismiss() {
        // Without an activity nothing is stored, but the hint is still hidden.
        if (mActivity != null) {
            PreferenceUtils.putBoolean(mActivity, prefKey, true);
        }
        hide();
    }

    public void hide() {
        // Clearing the flag stops a later screen change from showing the hint again.
        hiddenForScreen = false;
        if (mView != null) {
            mView.setVisibility(View.GONE);
        }
    }
}
