/*
 * ChatInfo holds the room's chat settings from the room info reply: whether chat is on, whether
 * popups show, a chat id, and the list of danmaku colour choices. It has only getters, so every
 * value comes from the parsed reply. A missing list stays null.
 */
package com.velreren.zt.live.room.bean.liveroom;

import java.util.List;

public class ChatInfo {
    private String chatFlatIconMC;
    private boolean enable;
    private int presenter;
    private boolean showPopups;
    private int dmFullShow;
    private List<DanmakuColorInfo> danmakuColor;
    private long chatId;

    public String getChatFlatIconMC() {
        return chatFlatIconMC;
    }

    public boolean isEnable() {
        return enable;
    }

    public int getPresenter() {
        return presenter;
    }

    public boolean isShowPopups() {
        return showPopups;
    }

    public int getDmFullShow() {
        return dmFullShow;
    }

    public List<DanmakuColorInfo> getDanmakuColor() {
        return danmakuColor;
    }

    public long getChatId() {
        return chatId;
    }

}
