/*
 * Single-method callback signalling a room event, with no arguments.
 */
package com.velreren.zt.live.room.liveroom;

public interface RoomEventListener {
    void onRoomEvent();

}
