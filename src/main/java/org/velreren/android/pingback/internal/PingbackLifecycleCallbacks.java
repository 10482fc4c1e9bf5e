/*
 * Counts started activities and flushes the default biz key's manager each time that count drops
 * to zero. All other lifecycle callbacks do nothing.
 */
package org.velreren.android.pingback.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.velreren.android.pingback.DefaultPingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.PingbackManagerImpl;
import org.velreren.android.pingback.PingbackManagerRegistry;

/**
 * Sends the waiting delayed pingbacks when the app's last activity stops (the app goes to background).
 */
public class PingbackLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Number of activities between onStart and onStop. Android calls these callbacks on the main
     * thread, so the field needs no lock.
     */
    private int started;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // For example, A starts (1), B starts (2), A stops (1) and B stops (0), and only then does
        // the flush run. The reset to zero covers a stop whose start was never counted.
        if (--started <= 0) {
            started = 0;
            PingbackManager manager = PingbackManagerRegistry.find(DefaultPingback.getDefaultBizKey());
            // Only PingbackManagerImpl has flush. When there is no default manager, find gives
            // null and nothing happens.
            if (manager instanceof PingbackManagerImpl) {
                ((PingbackManagerImpl) manager).flush();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
