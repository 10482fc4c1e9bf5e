package com.velreren.zt.live.room.chat;

/** A chat-room message payload kept as its raw JSON text (for example a user's dress info). */
public class MsgJsonStr {
    private String json;

    public MsgJsonStr() {
    }

    public MsgJsonStr(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }

    @Override
    public String toString() {
        return json;
    }
}
