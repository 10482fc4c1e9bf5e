package com.velreren.zt.live.room.liveroom.message;

import androidx.annotation.NonNull;

/**
 * 消息队列监听者
 */
public interface MessageQueueListener {

    //是否接收消息
    boolean canDisplay(MessageItem msgItem);

    //正在显示时是否不让更高优先级的消息打断
    boolean isBlocking();

    //是否立即处理，不显示在消息队列;返回true时该消息不再向队列分发
    boolean isSpecialMessage(MessageItem msgItem);

    //显示消息
    void showMessage(MessageItem msgItem);

    //收起；notifyQueue为true时队列接着显示下一条
    void hide(boolean notifyQueue);

    //获取当前正在显示的消息
    @NonNull
    MessageItem getMessage();

    //是否正在显示
    boolean isShowing();

    //设置消息队列句柄
    void setMessageQueue(HostMsgCardHandler handler);
}
