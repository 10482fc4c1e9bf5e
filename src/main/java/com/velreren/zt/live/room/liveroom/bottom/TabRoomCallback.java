/*
 * Lets tabs act on their live room: showing, finding or hiding tabs, passing room info and state,
 * toggling loading, and triggering or reporting a refresh.
 */
package com.velreren.zt.live.room.liveroom.bottom;

import androidx.fragment.app.Fragment;

import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;

public interface TabRoomCallback {
    void showTab(String tabId);
    Fragment findTabFragment(String tabId);
    void hideTabs();
    void setRoomInfo(LiveRoomInfo roomInfo);
    void setRoomState(boolean isExist, boolean isTerminate);
    boolean isTabShowing();
    void setLoading(boolean show);
    boolean isRoomClosed();
    void refreshRoom();

    void onRoomRefreshed();
}
