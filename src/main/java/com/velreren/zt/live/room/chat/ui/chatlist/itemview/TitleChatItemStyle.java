/*
 * Supplies the title-bar chat-item look: the title color varies by message type, while the content
 * color, theme color, text size of 14 and visible avatar are the same for every type. Colors are
 * resolved through the context and come back as 0 when it is null.
 */
package com.velreren.zt.live.room.chat.ui.chatlist.itemview;

import android.content.Context;

import androidx.annotation.DrawableRes;

import com.velreren.zt.live.room.chat.R;
import com.velreren.zt.live.room.chat.ui.chatlist.DefaultItemViewFactory;
import com.velreren.zt.live.room.chat.ui.chatlist.ItemViewFactory;

/**
 * 标题栏样式
 */
public class TitleChatItemStyle implements ChatItemStyle {

    @Override
    public int getTitleColor(Context context, int msgType) {
        // The default and the -303/-304 case give the same color, so only 51 and 1016 actually
        // change the result.
        int color = R.color.zt_color_title_3;
        switch (msgType) {
            case -303:
            case -304:
                color = R.color.zt_color_title_3;
                break;
            case 51:
                color = R.color.zt_color_title_1;
                break;
            case 1016:
                color = R.color.color_ff5533;
                break;
            default:
                break;
        }
        return context != null ? context.getResources().getColor(color) : 0;
    }

    @Override
    public int getContentColor(Context context, int msgType) {
        return context != null ? context.getResources().getColor(R.color.zt_color_title_3) : 0;
    }

    @Override
    public int getThemeColor(Context context, int msgType) {
        return context != null ? context.getResources().getColor(R.color.zt_color_theme) : 0;
    }

    @Override
    @DrawableRes
    public int getBackgroundRes(int msgType) {
        // Returns 0 for every type instead of a drawable id, and 0 is never a valid resource id.
        return 0;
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
