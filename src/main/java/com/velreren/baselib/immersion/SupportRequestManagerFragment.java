/*
 * Lazily creates a LifecycleDelegate on the first getRequestManager call and forwards the
 * fragment's activity-created, resume, destroy and configuration-change callbacks to it; callbacks
 * arriving before that first call do nothing.
 */
package com.velreren.baselib.immersion;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 基于support v4包的生命周期管理fragment
 */
public final class SupportRequestManagerFragment extends Fragment {
    private LifecycleDelegate lifecycleDelegate;

    public RequestManager getRequestManager(Object object) {
        // Only the first object is used; later calls return the existing delegate's manager
        // regardless of the argument.
        if (lifecycleDelegate == null) {
            lifecycleDelegate = new LifecycleDelegate(object);
        }

        return lifecycleDelegate.getRequestManager();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (lifecycleDelegate != null) {
            lifecycleDelegate.onActivityCreated(getResources().getConfiguration());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lifecycleDelegate != null) {
            lifecycleDelegate.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lifecycleDelegate != null) {
            lifecycleDelegate.onDestroy();
            // Dropping the delegate means a getRequestManager call after destroy builds a new one.
            lifecycleDelegate = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (lifecycleDelegate != null) {
            lifecycleDelegate.onConfigurationChanged(configuration);
        }
    }
}
