/*
 * Drops clicks that come within a fixed interval of the last accepted one; an accepted click runs
 * the delegate, then the onDebouncedClick hook, then restarts the timer.
 */
package com.velreren.zt.live.widgets;

import android.view.View;

public class DebouncedClickListener implements View.OnClickListener {

    private View.OnClickListener delegate;
    private long lastClickTime = 0;
    private long intervalMillis = 2000L;

    public DebouncedClickListener setDelegate(View.OnClickListener delegate) {
        this.delegate = delegate;
        return this;
    }

    @Override
    public final void onClick(View v) {
        long curTime = System.currentTimeMillis();
        boolean isValid = (curTime - lastClickTime) >= intervalMillis;
        if (isValid) {
            if (delegate != null) {
                delegate.onClick(v);
            }
            onDebouncedClick(v);
            // The gap counts from when both callbacks finish, and the zero start lets the first
            // click through.
            lastClickTime = System.currentTimeMillis();
        }
    }

    public void onDebouncedClick(View v) {
    }

}
