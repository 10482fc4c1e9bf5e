/*
 * Defines the contract between the gift panel and its backend: load gift and receiver data, send a
 * gift and report the result through a callback, and signal when the panel opens and closes.
 * GiftPanelPresenter implements it.
 */
package com.velreren.zt.live.room.liveroom.gift.panel;

import com.velreren.zt.live.room.bean.liveroom.gift.GiftDataContainer;

public interface GiftPanelDataSource {

    /**
     * 获取礼物数据
     */
    GiftDataContainer getGiftData();

    /**
     * 送礼物
     */
    void presentGift(final String roomId, final String giftId, final String receiverId, final int num,
                     final GiftPanelPresenter.GiftPresentCallback callback);

    /**
     * 打开面板
     */
    void openPanel();

    /**
     * 关闭面板
     */
    void closePanel();

}
