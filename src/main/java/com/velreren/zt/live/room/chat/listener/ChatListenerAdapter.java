package com.velreren.zt.live.room.chat.listener;

import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.MsgInfoListener;

/** A chat message listener whose subclass handles each message in onMsgReceived. */
public abstract class ChatListenerAdapter implements MsgInfoListener {

    @Override
    public void onMsgInfo(MsgInfo msgInfo) {
        if (msgInfo != null) {
            onMsgReceived(msgInfo);
        }
    }

    protected abstract void onMsgReceived(MsgInfo msg);
}
