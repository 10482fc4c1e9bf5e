package com.velreren.zt.live.room.chat.ui.chatlist;

import android.content.Context;

import com.velreren.zt.live.room.chat.ui.chatlist.itemview.ChatItemBinder;

public interface ItemViewFactory {
    /**
     * The value passed in is the item type from getItemViewType, despite the parameter name.
     */
    ChatItemBinder createItemView(int msgType, Context context);
}
