package com.velreren.zt.live.room.liveroom.message;

import androidx.annotation.NonNull;

/**
 * 消息队列监听者
 */
public interface MessageQueueListener {

    //是否接收消息
    boolean accepts(MessageItem msgItem);

    //是否中断正在显示的消息，因为高优先级
    boolean canInterrupt();

    //是否立即处理，不显示在消息队列;返回true时该消息不再向队列分发
    boolean handleImmediately(MessageItem msgItem);

    //显示消息
    void show(MessageItem msgItem);

    //设置是否被关闭
    void setDismissed(boolean dismissed);

    //获取当前正在显示的消息
    @NonNull
    MessageItem getMessage();

    //是否正在显示
    boolean isShowing();

    //设置消息队列句柄
    void setMessageQueue(HostMsgCardHandler handler);
}
