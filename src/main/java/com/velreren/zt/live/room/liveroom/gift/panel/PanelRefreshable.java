package com.velreren.zt.live.room.liveroom.gift.panel;

/**
 * 自定义panel刷新接口
 */
public interface PanelRefreshable {
    // 刷新
    void refresh();
}
