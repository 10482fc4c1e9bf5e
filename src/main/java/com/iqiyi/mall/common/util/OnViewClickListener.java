/*
 * Per-instance click throttle: it forwards a click to the abstract onClick() only when at least
 * 500 ms have passed since the last forwarded click.
 */
package com.iqiyi.mall.common.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores a second click within 500 ms.
 */
public abstract class OnViewClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 500;
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Measured with elapsedRealtime, which changes to the wall clock do not move;
        // lastClickTime starts at 0, so the first click passes, and ignored clicks do not restart
        // the window.
        if (now - lastClickTime < MIN_INTERVAL) return;
        lastClickTime = now;
        onClick();
    }

    public abstract void onClick();
}
