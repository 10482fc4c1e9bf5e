package com.velreren.zt.live.player;

/**
 * A part of the player that follows whether the controls are shown.
 */
public interface PlayerComponent {

    void onControlVisibilityChanged(boolean visible);
}
