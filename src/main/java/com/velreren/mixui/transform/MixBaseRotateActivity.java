/*
 * Adds large-screen behaviour to the wrapped activity: orientation rules in onCreate, routing of
 * activity starts into split-screen targets, and rescaling of views and fragments when the screen
 * aspect ratio changes. On large screens, startActivityDelegated tries split-screen targets in
 * turn and falls back to a plain start. The targets are a splitScreen target, a SplitScreenHost
 * fragment found in the fragment tree, and a lazily built MixRightPanel. rightPanel links
 * starting, back handling and rescaling: back pops its pages first, and a ratio change clears
 * them.
 */
package com.velreren.mixui.transform;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velreren.baselib.utils.screen.OrientationUtils;
import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.device.utils.DeviceUtils;
import com.velreren.mixui.splitscreen.MixRightPanel;
import com.velreren.mixui.splitscreen.SplitScreenHost;
import com.velreren.mixui.wrap.MixWrappedActivityWithQimo;

import java.util.List;

public abstract class MixBaseRotateActivity extends MixWrappedActivityWithQimo implements Scalable {

    /**
     * Last ratio dispatched; it starts at 0, so the first nonzero ratio always dispatches.
     */
    private float scale2;
    private View contentView;
    /**
     * Null until ensureRightPanel needs it; onBackPressed and sendCastIconClickedEvent check for
     * null.
     */
    private MixRightPanel rightPanel;

    /**
     * Empty here; sendCastIconClickedEvent calls it with each new ratio before the views and
     * fragments receive it.
     */
    @Override
    public void setScale(float scale) {

    }

    /**
     * The field is set before runOnUiThread, so callers see the panel even if the addView is
     * posted rather than run at once.
     */
    private void ensureRightPanel() {
        if (rightPanel == null) {
            rightPanel = new MixRightPanel(this);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup contentView = (ViewGroup) getWindow().getDecorView();
                    contentView.addView(rightPanel);
                }
            });
        }
    }

    private void applyScaleToContent() {
        if (contentView == null) {
            contentView = findViewById(android.R.id.content);
        }
        ScaleDispatcher.dispatchScaleToView(contentView, scale2);
    }

    @Override
    protected void sendCastIconClickedEvent() {
        // 屏幕宽高比，保留两位小数
        float scale =  Math.round((ScreenUtils.getScreenWidth(this)*1f/ ScreenUtils.getScreenHeight((Context) this)*100))/100f;
        // Example: a 2560 by 1600 screen gives 1.6, and 1080 by 2400 gives 0.45. Work runs only
        // when the rounded value changes, and any open panel pages are then cleared.
        if (scale != scale2) {
            scale2 = scale;
            setScale(scale);
            applyScaleToContent();
            ScaleDispatcher.dispatchScaleToFragments(getSupportFragmentManager().getFragments(), scale2);
            if (rightPanel != null) {
                rightPanel.clearPages();
            }
        }
    }

    /**
     * Always false here, so startActivityDelegated skips the right panel unless a subclass returns
     * true.
     */
    public boolean isSplitScreen() {
        return false;
    }

    public SplitScreenHost getSplitScreenFragment() {
        return findSplitScreenFragment(getSupportFragmentManager().getFragments());
    }

    @Override
    public void onBackPressed() {
        if (rightPanel != null && rightPanel.popPage()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Large screens turn an unspecified orientation into BEHIND, and other screens turn BEHIND
        // into PORTRAIT; any other request stays as it is.
        if (DeviceUtils.isLargeScreen(this)) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                OrientationUtils.setOrientation(this, ActivityInfo.SCREEN_ORIENTATION_BEHIND);
            }
        } else {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
                OrientationUtils.setOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        if (DeviceUtils.isLargeScreen(this)) {
            startActivityDelegated(intent, options);
        } else {
            startIntentForResult(intent, -1, options);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        if (DeviceUtils.isLargeScreen(this) && requestCode < 0) {
            // Large screens without a request code use the same split-screen path as startActivity;
            // a request code keeps the plain start so the result is delivered.
            startActivityDelegated(intent, options);
        } else {
            startIntentForResult(intent, requestCode, options);
        }
    }

    /**
     * If getCastIconError is true, only the splitScreen target is tried. Otherwise the fragment
     * host is tried, then the right panel. If no target takes the intent, a plain start with
     * request code -1 follows.
     */
    private void startActivityDelegated(Intent intent, Bundle options) {
        if (getCastIconError()) {
            if (DeviceUtils.tryStartInSplitScreen(false, splitScreen, intent, options)) {
                return;
            }
        } else {
            if (DeviceUtils.tryStartInSplitScreen(true, getSplitScreenFragment(), intent, options)) {
                return;
            }
            if (isSplitScreen()) {
                ensureRightPanel();
                if (DeviceUtils.tryStartInSplitScreen(false, rightPanel, intent, options)) {
                    return;
                }
            }
        }
        startIntentForResult(intent, -1, options);
    }

    /**
     * Depth-first, each fragment before its children, and the first added SplitScreenHost wins. A
     * host that is not added is passed over, but its children are still searched. Null or empty
     * lists give null.
     */
    private SplitScreenHost findSplitScreenFragment(List<Fragment> fragments) {
        if(fragments == null || fragments.size() == 0) {
            return null;
        }
        for(Fragment fragment : fragments) {
            if(fragment.isAdded() && fragment instanceof SplitScreenHost) {
                return (SplitScreenHost) fragment;
            }
            SplitScreenHost splitScreenFragment = findSplitScreenFragment(fragment.getChildFragmentManager().getFragments());
            if(splitScreenFragment != null) {
                return splitScreenFragment;
            }
        }
        return null;
    }
}
