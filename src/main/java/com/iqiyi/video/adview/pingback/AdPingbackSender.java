/*
 * Declares the roll ad's show and click pingbacks. It also extends HalfPlayerAdEventListener, so
 * an implementation takes those coupon and ad-click calls too.
 */
package com.iqiyi.video.adview.pingback;

import com.iqiyi.video.adview.listener.HalfPlayerAdEventListener;
import com.iqiyi.video.qyplayersdk.coupons.CouponsData;

import java.util.Map;

/** Sends the roll ad's show and click pingbacks. */
public interface AdPingbackSender extends HalfPlayerAdEventListener {
    void sendPingback(Map<String, String> params, boolean fullScreen);

    /**
     * In the implementation shown, screenMode 2 means full screen and any other value means half
     * screen.
     */
    void sendSkipClick(int screenMode);

    void sendDetailClick(boolean fullScreen);

    void sendGraphicClick(boolean fullScreen, int clickType);

    void sendPauseClick(boolean fullScreen);

    void sendMuteClick(boolean fullScreen, boolean mute, int type);

    void sendFullScreenShow();

    void sendHalfScreenShow(String cid, String albumId, String tvId);

    void sendCouponClick(CouponsData couponsData, int screenMode);

    void sendCouponSkipClick(CouponsData couponsData, int screenMode);
}
