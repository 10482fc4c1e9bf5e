/*
 * Notified when a presenter's lock state or control visibility changes.
 */
package com.velreren.zt.live.player.ui.screens;

public interface ScreenStateListener {

    void onLockChanged(boolean locked);
    void onVisibilityChanged(boolean visibility);
}
