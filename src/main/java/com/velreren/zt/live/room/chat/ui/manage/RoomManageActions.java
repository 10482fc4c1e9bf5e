/*
 * Operations for room management: confirmed ban, unban and admin changes, reloading a user's
 * authority, deleting messages and releasing requests.
 */
package com.velreren.zt.live.room.chat.ui.manage;

public interface RoomManageActions {
    void ban(long toUserId, String banType, String title);

    void refreshAuthority(long toUserId);

    void unban(long toUserId);

    void addAdmin(long toUserId);

    void removeAdmin(long toUserId);

    void deleteMsg(String msgId, String msgType);

    void dispose();
}
