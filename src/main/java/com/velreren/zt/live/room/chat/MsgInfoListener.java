/*
 * Callback that hands one MsgInfo per call to its implementer.
 */
package com.velreren.zt.live.room.chat;

public interface MsgInfoListener {
    void onMsgInfo(MsgInfo msgInfo);
}
