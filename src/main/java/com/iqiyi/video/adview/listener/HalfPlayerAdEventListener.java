package com.iqiyi.video.adview.listener;

import com.iqiyi.video.qyplayersdk.coupons.CouponsData;

import java.util.Map;

/** Told what a roll ad's parts show and what is clicked on them, for its pingbacks. */
public interface HalfPlayerAdEventListener {
    void onCouponDisplayed(CouponsData couponsData, boolean ignorePf);

    void reportCouponShow(CouponsData couponsData, boolean ignorePf);

    void recordCouponShow(CouponsData couponsData, boolean ignorePf);

    void reportAdClick(Map<String, String> clickData, boolean fullScreen);
}
