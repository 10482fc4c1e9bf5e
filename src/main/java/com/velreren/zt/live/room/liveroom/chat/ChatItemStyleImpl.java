/*
 * Supplies per-message-type styling for chat list items, taking colors from the app theme held by
 * the LiveRoomManager singleton. Background, avatar visibility, text size and item factory are the
 * same for every type.
 */
package com.velreren.zt.live.room.liveroom.chat;

import android.content.Context;

import androidx.annotation.DrawableRes;

import com.velreren.zt.live.room.bean.liveroom.AppTheme;
import com.velreren.zt.live.room.chat.ui.chatlist.DefaultItemViewFactory;
import com.velreren.zt.live.room.chat.ui.chatlist.ItemViewFactory;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.ChatItemStyle;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;

public class ChatItemStyleImpl implements ChatItemStyle {
    @DrawableRes
    @Override
    public int getBackgroundRes(int msgType) {
        // Every type gets 0, which Android never uses as a valid resource id.
        return 0;
    }

    @Override
    public int getTitleColor(Context context, int msgType) {
        // The theme is looked up on each call rather than cached, so a later call reflects any
        // theme LiveRoomManager holds by then.
        AppTheme theme = LiveRoomManager.getInstance().getAppTheme();
        // Types -303 and -304 get the same color as the fallback; only type 51 (txtColor1) and
        // type 1016 (warning color) differ from it.
        if (msgType == -303 || msgType == -304) {
            return theme.getTxtColor3();
        } else if (msgType == 51) {
            return theme.getTxtColor1();
        } else if (msgType == 1016) {
            return theme.getWarnTxtColor();
        }

        return theme.getTxtColor3();
    }

    @Override
    public int getContentColor(Context context, int msgType) {
        AppTheme theme = LiveRoomManager.getInstance().getAppTheme();
        if (msgType == 2000) {
            return theme.getTxtColor1();
        }
        return theme.getTxtColor3();
    }

    @Override
    public int getThemeColor(Context context, int msgType) {
        return LiveRoomManager.getInstance().getAppTheme().getBrandColor();
    }

    @Override
    public ItemViewFactory createHolder() {
        return new DefaultItemViewFactory();
    }

    @Override
    public boolean isAvatarVisible(int msgType) {
        return true;
    }

    @Override
    public int getTextSize(int msgType) {
        return 14;
    }
}
