package com.velreren.zt.live.player.model;

/**
 * Which play modes the user may use. Only the plain stream is free; VR, gyro and Dolby modes
 * need rights this player has not been given.
 */
public class PlayerModel {

    public boolean isAllowed(PlayMode.Mode mode) {
        return mode == null;
    }
}
