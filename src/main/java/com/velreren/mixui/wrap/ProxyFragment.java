/*
 * Fragment that embeds an ActivityProxy inside a host activity. The two-argument constructor
 * creates the proxy class through its no-argument constructor, calls attachHost with the host and
 * then hands the proxy this fragment; each lifecycle callback calls super and then forwards to the
 * proxy, and onCreateView shows the proxy's content view. If construction fails the exception is
 * only printed, and with no proxy every forward is skipped and onCreateView returns null.
 */
package com.velreren.mixui.wrap;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velreren.mixui.splitscreen.SplitScreenHost;

public class ProxyFragment extends Fragment {

    private ActivityProxy proxy;

    /**
     * Leaves proxy null, so an instance made this way, as the fragment framework does when
     * recreating fragments, forwards nothing.
     */
    public ProxyFragment() {
    }

    public void setSplitScreen(SplitScreenHost splitScreen) {
        if (proxy != null) {
            proxy.setSplitScreen(splitScreen);
        }
    }

    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
        if (proxy != null) {
            proxy.onAttachFragment(childFragment);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (proxy != null) {
            proxy.create(savedInstanceState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The proxy's root container, built in attachHost, becomes this fragment's view.
        if (proxy != null) {
            return proxy.getContentView();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (proxy != null) {
            proxy.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (proxy != null) {
            proxy.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (proxy != null) {
            proxy.resume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (proxy != null) {
            proxy.start4();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (proxy != null) {
            proxy.stop();
        }
    }

    /**
     * attachHost runs before setFragment, and both happen before any lifecycle callback can
     * forward to the proxy.
     */
    public ProxyFragment(FragmentActivity hostActivity, Class<? extends ActivityProxy> proxyClass) {
        try {
            proxy = proxyClass.newInstance();
            proxy.attachHost(hostActivity);
            proxy.setFragment(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIntent(Intent intent) {
        if (proxy != null) {
            proxy.setIntent(intent);
        }
    }

}
