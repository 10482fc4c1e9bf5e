package com.velreren.zt.live.room.liveroom.dialog;

/** The dialogs the room asks its host screen to show (LiveRoomCallback.showDialog). */
public enum CommonDialogType {
    RECHARGE,
    BALANCECONFIRM,
    SUBSCIBE,
    FOLLOW
}
