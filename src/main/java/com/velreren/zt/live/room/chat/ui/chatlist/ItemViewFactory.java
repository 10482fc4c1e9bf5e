package com.velreren.zt.live.room.chat.ui.chatlist;

import android.content.Context;

import com.velreren.zt.live.room.chat.ui.chatlist.itemview.ChatItemBinder;

public interface ItemViewFactory {
    /**
     * The value passed in is the item type from getItemViewType.
     */
    ChatItemBinder createItemView(int itemType, Context context);
}
