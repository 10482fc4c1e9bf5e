/*
 * Callback for room-info loading; RoomInfoLoader offers a type-1 version update first and skips
 * onRoomInfo when onVersionUpdate returns true.
 */
package com.velreren.zt.live.room.liveroom;

import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.bean.liveroom.VersionInfo;

public interface LiveRoomListener {

    void onRoomInfo(LiveRoomInfo liveRoomInfo, boolean fromCache);

    void onError(String msg);

    boolean onVersionUpdate(VersionInfo versionInfo);
}
