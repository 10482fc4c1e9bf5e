/*
 * Callback contract through which the Cupid delegates pass slot JSON and ad event codes on to the
 * player.
 */
package com.iqiyi.video.qyplayersdk.cupid;

/**
 * 广告监听，由Cupid回调
 */
public interface AdEventListener {

    /**
     * SlotReady回调
     *
     * @param json 广告json字符串
     */
    void onSlotReady(String json);

    void onAdReady(int eventType);

    void onAdMayBeBlocked(int eventType);

}
