/*
 * The three stages of a vision change: preparing, succeeded or failed.
 */
package com.velreren.zt.live.player.model.multivision;

public enum VisionChangeStatus {
    PREPARING, SUCCESS, FAILED
}
