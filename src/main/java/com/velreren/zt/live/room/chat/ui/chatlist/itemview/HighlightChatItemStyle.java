/*
 * Supplies the highlighted chat-item look: a title color chosen per message type by a switch, plus
 * one content color, theme color, background drawable, text size of 14 and visible avatar for
 * every type. The color methods return resolved color values, not resource ids, and return 0 when
 * the context is null.
 */
package com.velreren.zt.live.room.chat.ui.chatlist.itemview;

import android.content.Context;

import androidx.annotation.DrawableRes;

import com.velreren.zt.live.room.chat.R;
import com.velreren.zt.live.room.chat.ui.chatlist.DefaultItemViewFactory;
import com.velreren.zt.live.room.chat.ui.chatlist.ItemViewFactory;

/**
 * 高亮的消息样式
 */
public class HighlightChatItemStyle implements ChatItemStyle {

    @Override
    public int getTitleColor(Context context, int msgType) {
        // Any type not listed below keeps white; for example, type 1016 switches to color_ff5533,
        // and -303 or -304 get color_999999.
        int color = R.color.color_white;
        switch (msgType) {
            case 1010:
            case -301:
            case -302:
                color = R.color.color_cccccc;
                break;

            case -303:
            case -304:
                color = R.color.color_999999;
                break;


            case 1016:
                color = R.color.color_ff5533;
                break;
            default:
                break;
        }
        // The switch only picks a resource id; this is where it becomes an actual color, read
        // through the context's resources.
        return context != null ? context.getResources().getColor(color) : 0;
    }

    @Override
    public int getContentColor(Context context, int msgType) {
        return context != null ? context.getResources().getColor(R.color.color_cccccc) : 0;
    }

    @Override
    public int getThemeColor(Context context, int msgType) {
        return context != null ? context.getResources().getColor(R.color.zt_color_theme) : 0;
    }

    @Override
    @DrawableRes
    public int getBackgroundRes(int msgType) {
        return R.drawable.zt_chat_bg_chat_msg_item_portrait_full;
    }

    @Override
    public ItemViewFactory createHolder() {
        return new DefaultItemViewFactory();
    }

    @Override
    public int getTextSize(int msgType) {
        return 14;
    }

    @Override
    public boolean isAvatarVisible(int msgType) {
        return true;
    }
}
