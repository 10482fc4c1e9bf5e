package com.velreren.zt.live.room.chat.ui.chatlist.itemview;

import android.content.Context;

import androidx.annotation.ColorInt;

import com.velreren.zt.live.room.chat.ui.chatlist.ItemViewFactory;

/**
 * 聊天消息整体的样式
 */
public interface ChatItemStyle {
    /**
     * 直接返回title的颜色
     *
     * @param context context
     * @param msgType 聊天消息类型
     * @return title的颜色值
     */
    @ColorInt
    int getTitleColor(Context context, int msgType);

    /**
     * 直接返回content的颜色
     *
     * @param context context
     * @param msgType 聊天消息类型
     * @return content的颜色值
     */
    @ColorInt
    int getContentColor(Context context, int msgType);

    /**
     * Theme color as a resolved color int, like the two colors above.
     */
    @ColorInt
    int getThemeColor(Context context, int msgType);

    /**
     * Drawable resource id for the item background. The shown styles return either a fixed
     * drawable or 0.
     */
    int getBackgroundRes(int msgType);

    ItemViewFactory createHolder();

    /**
     * A plain size number. The shown styles return 14 for every type.
     */
    int getTextSize(int msgType);

    boolean isAvatarVisible(int msgType);

}
