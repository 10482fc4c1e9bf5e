package com.velreren.zt.live.room.chat.listener;

import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.MsgInfoListener;

/** A chat message listener that first asks accept() and then hands accepted messages to onReceive. */
public abstract class AbstractMsgListener implements MsgInfoListener {

    @Override
    public void onMsgInfo(MsgInfo msgInfo) {
        if (msgInfo != null && accept(msgInfo)) {
            onReceive(msgInfo);
        }
    }

    protected abstract boolean accept(MsgInfo msg);

    protected abstract void onReceive(MsgInfo msg);
}
