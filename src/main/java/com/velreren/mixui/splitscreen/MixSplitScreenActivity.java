/*
 * Abstract activity whose root layout holds a SplitScreenFragment, with the fragment from
 * ensureRightPanel() as that fragment's content. Page operations, scale and orientation checks all
 * forward to splitFragment. splitFragment is created in onCreate, so none of the forwarding
 * methods can be used before onCreate runs.
 */
package com.velreren.mixui.splitscreen;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velreren.mixui.api.R;
import com.velreren.mixui.transform.MixBaseRotateActivity;
import com.velreren.mixui.wrap.ActivityProxy;
import com.velreren.mixui.wrap.ProxyFragment;

import java.util.concurrent.Executor;

public abstract class MixSplitScreenActivity extends MixBaseRotateActivity implements SplitScreenHost {

    private SplitScreenFragment splitFragment;

    /**
     * Called once from each onCreate. The returned fragment goes into the split fragment's left
     * container.
     */
    protected abstract Fragment ensureRightPanel();

    @Override
    public void setScale(float scale) {
        splitFragment.setScale(scale);
    }

    @Override
    public void addPage(Class<? extends ActivityProxy> cls, Bundle extra) {
        splitFragment.addPage(cls, extra);
    }

    @Override
    public Executor getMainExecutor() {
        return super.getMainExecutor();
    }

    @Override
    public boolean isLandscape() {
        return splitFragment.isLandscape();
    }

    /**
     * Forwarded only after onCreate has created splitFragment; fragments attached earlier are not
     * passed on.
     */
    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        if (splitFragment != null) {
            splitFragment.onAttachFragment(fragment);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_split_activity);

        splitFragment = new SplitScreenFragment();
        // Must be set before the transaction commits, because the split fragment reads its content
        // in onAttach and onCreateView.
        splitFragment.setContentFragment(ensureRightPanel());

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.layout_root, splitFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void replacePage(Class<? extends ActivityProxy> cls, Bundle extra) {
        splitFragment.replacePage(cls, extra);
    }

    @Override
    public void removePage(ProxyFragment proxyFragment) {
        splitFragment.removePage(proxyFragment);
    }

    @Override
    public boolean isOverlayMode() {
        // False, because pages share the screen with the content instead of covering it.
        return false;
    }
}
