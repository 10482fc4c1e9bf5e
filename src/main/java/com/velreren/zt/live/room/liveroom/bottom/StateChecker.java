/*
 * Reports whether the implementing object is ready for use.
 */
package com.velreren.zt.live.room.liveroom.bottom;

public interface StateChecker {
    boolean isReady();
}
