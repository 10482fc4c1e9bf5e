package com.iqiyi.video.qyplayersdk.player;

/** Hears the player panel close. */
public interface PlayerPanelListener {
    void onPanelClosed();
}
