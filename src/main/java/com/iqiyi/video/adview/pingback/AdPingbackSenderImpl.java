/*
 * Builds every roll-ad pingback through one helper, send. send fixes the endpoint, sets t, rpage
 * and block, adds an rseat only for clicks, merges any extra parameters, and sends at once. click
 * covers the plain roll_ad clicks. The coupon and half-screen calls build their extra parameter
 * maps first.
 */
package com.iqiyi.video.adview.pingback;

import com.iqiyi.video.qyplayersdk.coupons.CouponsData;

import org.velreren.android.pingback.Pingback;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the roll ad's pingbacks to the collector: a show is a block pingback (t=21), a click an
 * rseat pingback (t=20) of the half- or full-screen player page.
 */
public class AdPingbackSenderImpl implements AdPingbackSender {
    /**
     * All pingbacks from this class go to this one endpoint.
     */
    private static final String URL = "http://collector.example/act?";

    private static String rpage(boolean fullScreen) {
        return fullScreen ? "full_ply" : "half_ply";
    }

    /**
     * t, rpage and block are always set. rseat is added only when non-null, and the extra map is
     * added last when given.
     */
    private static void send(String t, String rpage, String block, String rseat, Map<String, String> extra) {
        Pingback pingback = Pingback.instantPingback().initUrl(URL)
                .addParam("t", t)
                .addParam("rpage", rpage)
                .addParam("block", block);
        if (rseat != null) {
            pingback.addParam("rseat", rseat);
        }
        if (extra != null) {
            pingback.addParams(extra);
        }
        pingback.send();
    }

    private static void click(boolean fullScreen, String rseat) {
        send("20", rpage(fullScreen), "roll_ad", rseat, null);
    }

    @Override
    public void sendPingback(Map<String, String> params, boolean fullScreen) {
        send("21", rpage(fullScreen), "roll_ad", null, params);
    }

    @Override
    public void sendSkipClick(int screenMode) {
        // Only screenMode 2 counts as full screen; any other value reports the half-screen page.
        click(screenMode == 2, "ad_skip");
    }

    @Override
    public void sendDetailClick(boolean fullScreen) {
        click(fullScreen, "ad_detail");
    }

    @Override
    public void sendGraphicClick(boolean fullScreen, int clickType) {
        // clickType 1 reports the VIP seat; every other value reports the plain graphic seat.
        click(fullScreen, clickType == 1 ? "ad_graphic_vip" : "ad_graphic");
    }

    @Override
    public void sendPauseClick(boolean fullScreen) {
        click(fullScreen, "ad_pause");
    }

    @Override
    public void sendMuteClick(boolean fullScreen, boolean mute, int type) {
        // type is not sent; only the mute direction picks the seat.
        click(fullScreen, mute ? "ad_mute" : "ad_unmute");
    }

    @Override
    public void sendFullScreenShow() {
        send("21", "full_ply", "roll_ad_full", null, null);
    }

    @Override
    public void sendHalfScreenShow(String cid, String albumId, String tvId) {
        // The ids are put in as given, even when null.
        Map<String, String> params = new HashMap<>();
        params.put("c1", cid);
        params.put("aid", albumId);
        params.put("qpid", tvId);
        send("21", "half_ply", "roll_ad_half", null, params);
    }

    @Override
    public void sendCouponClick(CouponsData couponsData, int screenMode) {
        send("20", rpage(screenMode == 2), "roll_ad_coupon", "coupon_click", couponParams(couponsData));
    }

    @Override
    public void sendCouponSkipClick(CouponsData couponsData, int screenMode) {
        send("20", rpage(screenMode == 2), "roll_ad_coupon", "coupon_skip", couponParams(couponsData));
    }

    /**
     * This sends nothing; only reportCouponShow sends a coupon show.
     */
    @Override
    public void onCouponDisplayed(CouponsData couponsData, boolean ignorePf) {
    }

    @Override
    public void reportCouponShow(CouponsData couponsData, boolean ignorePf) {
        // The coupon show always reports the half-screen page, whatever the screen.
        send("21", "half_ply", "roll_ad_coupon", null, couponParams(couponsData));
    }

    @Override
    public void recordCouponShow(CouponsData couponsData, boolean ignorePf) {
    }

    @Override
    public void reportAdClick(Map<String, String> clickData, boolean fullScreen) {
        send("20", rpage(fullScreen), "roll_ad", "ad_click", clickData);
    }

    private static Map<String, String> couponParams(CouponsData couponsData) {
        Map<String, String> params = new HashMap<>();
        // A null coupon gives an empty map, so the pingback then carries no fc.
        if (couponsData != null) {
            params.put("fc", couponsData.getFc());
        }
        return params;
    }
}
