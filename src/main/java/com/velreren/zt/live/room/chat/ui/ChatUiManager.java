package com.velreren.zt.live.room.chat.ui;

import com.velreren.zt.live.room.chat.ui.chatlist.itemview.ChatItemStyle;

/**
 * The chat list's look shared by the room: the item style a host sets. Without one, each chat
 * list uses its own default style.
 */
public class ChatUiManager {

    private static final ChatUiManager INSTANCE = new ChatUiManager();

    private ChatItemStyle itemViewConfig;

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
