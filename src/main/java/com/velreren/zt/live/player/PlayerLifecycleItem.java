package com.velreren.zt.live.player;

/**
 * Hears the clicks of the player buttons, by button id.
 */
public interface PlayerLifecycleItem {

    void onEvent(long btnId, Object event);
}
