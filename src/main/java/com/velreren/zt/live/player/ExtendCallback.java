package com.velreren.zt.live.player;

/**
 * Host hook for the player buttons' clicks, by button id.
 */
public interface ExtendCallback {

    void onBtnEvent(long btnId, Object event);
}
