/*
 * Callback that receives a batch of MsgInfo values as one list.
 */
package com.velreren.zt.live.room.chat;

import java.util.List;

public interface MsgListListener {
    void onMessagesReceived(List<MsgInfo> list);
}
