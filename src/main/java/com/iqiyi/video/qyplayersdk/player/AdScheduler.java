package com.iqiyi.video.qyplayersdk.player;

import android.os.Handler;
import android.os.Looper;

/** Runs the ad views' timed work (load timeouts, delayed shows) on the main thread. */
public class AdScheduler extends Handler {
    public AdScheduler() {
        super(Looper.getMainLooper());
    }
}
