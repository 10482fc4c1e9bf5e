/*
 * Starts offline preloading of an ad's H5 page when the ad has a preload URL that passes
 * StringUtils.isNullString and an update frequency of zero or more. A null ad, or any other
 * values, does nothing.
 */
package com.iqiyi.video.adview.util;

import android.content.Context;

import app.webview.offline.OfflineResManager;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import org.velreren.android.corejar.utils.StringUtils;

public class WebViewPreloader {

    public static void preload(Context context, CupidAD ad) {
        if(ad != null) {
            String preUrl = ad.getPreLoadUrl();
            int h5UpdateFrequency = ad.getH5UpdateFrequency();
            PlayerLog.verbose("PLAY_SDK_AD_MAIN", "{WebViewUtils}", "preLoadUrl: " + preUrl, " h5UpdateFrequency: ", h5UpdateFrequency);
            if(!StringUtils.isNullString(preUrl) && h5UpdateFrequency >= 0) {
                // A new OfflineResManager is created on each call, and the frequency is passed
                // through unchanged.
                new OfflineResManager(context, false).preloadRes(context,preUrl,h5UpdateFrequency);
            }
        }
    }
}
