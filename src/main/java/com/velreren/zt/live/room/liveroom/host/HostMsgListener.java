/*
 * Callback for paged host messages, with nextId for the following page, plus toasts and loading
 * state.
 */
package com.velreren.zt.live.room.liveroom.host;

import com.velreren.zt.live.room.bean.HostMsgData;

import java.util.List;

interface HostMsgListener {
    void onMessages(List<HostMsgData.HostMsg> msgList, String nextId);
    void showToast(String msg);
    void setLoading(boolean isLoading);
}
