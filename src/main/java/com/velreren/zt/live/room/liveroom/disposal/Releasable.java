/*
 * Marks an object that frees its resources when release is called.
 */
package com.velreren.zt.live.room.liveroom.disposal;

public interface Releasable {
    void release();
}
