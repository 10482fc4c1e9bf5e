/*
 * Callbacks that return loaded authority and message-deletion success to the screen.
 */
package com.velreren.zt.live.room.chat.ui.manage;

import com.velreren.zt.live.room.liveroom.tab.chat.RoomAuthority;

public interface RoomManageView {
    void onAuthorityLoaded(RoomAuthority roomAuthority);

    void onMessageDeleted();
}
