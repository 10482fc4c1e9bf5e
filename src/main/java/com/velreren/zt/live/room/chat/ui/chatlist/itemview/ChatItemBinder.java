package com.velreren.zt.live.room.chat.ui.chatlist.itemview;

import android.view.View;

import androidx.annotation.NonNull;

import com.velreren.zt.live.room.chat.MsgInfo;

/**
 * 聊天消息的view的绑定接口
 */
public interface ChatItemBinder {

    /**
     * 绑定view和数据
     *
     * @param msgInfo 消息实体
     * @param style   整体的样式
     */
    void bind(MsgInfo msgInfo, ChatItemStyle style);


    /**
     * 获取clickable的view
     *
     * @return clickable的view
     */
    @NonNull
    View[] getClickableView();

}
