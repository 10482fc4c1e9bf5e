/*
 * Callbacks from the player to its host. It is notified of status changes, progress and events. It
 * is also queried: onKeyEvent returns whether the key was consumed, and isFullscreen reports the
 * display state. It can add mask layers, must release resources, and inherits bit-rate and ad
 * listener registration.
 */
package com.velreren.zt.live.player.player;

import com.velreren.zt.live.player.AdListenerRegistry;
import com.velreren.zt.live.player.BitRateListener;
import com.velreren.zt.live.player.masklayer.model.MaskItem;
import com.velreren.zt.live.player.model.LiveEvent;
import com.velreren.zt.live.player.model.LiveStatus;

public interface LivePlayerListener extends BitRateListener, AdListenerRegistry {

    /**
     * 直播状态变化
     */
    void onLiveStatusChanged(LiveStatus nextStatus);

    /**
     * 播放进度变化
     */
    void onPositionChanged(long positionMillis);

    /**
     * 给监听者分发直播事件
     */
    void onLiveEvent(LiveEvent event);

    /**
     * 按键事件
     * 
     * @param keyCode
     *            按键值
     * @return true：消费此事件 ，false：不消费此事件
     */
    boolean onKeyEvent(int keyCode);

    /**
     * 是否为全屏状态
     * 
     * @return true：全屏
     */
    boolean isFullscreen();

    /**
     * 增加业务布层
     */
    void addMaskLayer(MaskItem maskItem);

    /**
     * 释放资源
     */
    void release();
}
