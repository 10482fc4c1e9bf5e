package com.velreren.zt.live.room.chat.ui;

import com.velreren.zt.live.room.chat.ui.chatlist.itemview.ChatItemStyle;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.TitleChatItemStyle;

/**
 * The chat list's look shared by the room: the item style a host sets, the title style until one
 * is set (the room's chat tab swaps that for its own).
 */
public class ChatUiManager {

    private static final ChatUiManager INSTANCE = new ChatUiManager();

    private ChatItemStyle itemViewConfig = new TitleChatItemStyle();

    public static ChatUiManager getInstance() {
        return INSTANCE;
    }

    public ChatItemStyle getItemViewConfig() {
        return itemViewConfig;
    }

    public ChatItemStyle getItemConfig() {
        return itemViewConfig;
    }

    public void setItemViewConfig(ChatItemStyle itemViewConfig) {
        this.itemViewConfig = itemViewConfig;
    }
}
