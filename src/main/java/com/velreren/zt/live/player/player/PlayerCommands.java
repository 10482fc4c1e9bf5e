/*
 * Generic and purchase commands for the player. invokeMethod sends a string-keyed call with an
 * arbitrary parameter and no result. invokeCommand selects a command by number, passes JSON and
 * returns a string. The purchase methods handle general buy info, the trial-watch case and a
 * cloud-ticket check made with an auth cookie.
 */
package com.velreren.zt.live.player.player;

import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;

import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.QYPurchaseInfo;

public interface PlayerCommands {

    // ---------------------------------
    // 通用
    // ---------------------------------
    void invokeMethod(String key, Object params);

    String invokeCommand(int which, String json);

    MovieJsonEntity getMovieJsonEntity();

    // ---------------------------------
    // 购买信息
    // ---------------------------------
    /**
     * 处理通用购买信息
     */
    void processCommonBuyInfo(QYPurchaseInfo purchaseInfo, BuyInfo buyInfo);

    /**
     * 处理试看场景
     * 
     * @param buyInfo：试看信息
     */
    void processTrySeeBuyInfo(BuyInfo buyInfo);

    /**
     * 处理云票校验
     */
    void processCloudTicketCheck(String authCookie);

}
