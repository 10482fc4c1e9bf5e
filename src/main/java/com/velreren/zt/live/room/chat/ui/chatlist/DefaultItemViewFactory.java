/*
 * Picks the item view class for each chat item type, falling back to MsgCustomView for any type
 * not listed so that every type gets a view.
 */
package com.velreren.zt.live.room.chat.ui.chatlist;

import android.content.Context;

import com.velreren.zt.live.room.chat.ui.chatlist.itemview.ChatItemBinder;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.MsgAdminView;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.MsgAuditView;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.MsgBanView;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.MsgChatTextView;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.MsgCustomView;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.MsgEnterRoomTextView;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.MsgFollowTextView;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.MsgGiftTextView;

public class DefaultItemViewFactory implements ItemViewFactory {
    @Override
    public ChatItemBinder createItemView(int itemType, Context context) {
        // No breaks are needed because each case returns.
        switch (itemType) {
            case 51:
                return new MsgChatTextView(context);
            case 1010:
                return new MsgFollowTextView(context);
            case 1016:
                return new MsgAuditView(context);
            case 2000:
                return new MsgGiftTextView(context);
            case 1000:
                return new MsgEnterRoomTextView(context);
            case 1001:
                return new MsgAdminView(context);
            case 1002:
                return new MsgBanView(context);
        }
        // Any item type not matched above, including unknown values, gets this generic view.
        return new MsgCustomView(context);
    }
}
