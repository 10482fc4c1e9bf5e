/*
 * Extracts the fv value from an ad URL and keeps it in a static cache, backed by shared
 * preferences, together with the time it was saved. getLocalAdFv returns the value only while it
 * is under three days old. Saving through either setLocalAdFv overload refreshes both the value
 * and its timestamp. getLocalAdFv reloads both from preferences when the cache is incomplete, and
 * clears both the cache and the preferences once the value expires.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public final class AdCupidTrackingUtils {

    private AdCupidTrackingUtils() {
    }

    private static final String TAG = "AdCupidTrackingUtils";

    public static final String AD_CUPID_FV = "AD_CUPID_FV";
    public static final String AD_CUPID_TIMESTAMP = "AD_CUPID_TIMESTAMP";
    /**
     * Cached fv and its save time in epoch milliseconds. An empty fv or a zero timestamp means the
     * pair must be reloaded from preferences.
     */
    private static volatile String adFv;
    private static long timeStamp;
    /**
     * One day in milliseconds (86,400,000), which still fits in an int.
     */
    private static final int TIMEUNIT = 1000 * 60 * 60 * 24; //毫秒数

    /**
     * 从广告推荐引擎url地址中获取FV值
     *
     * @param uri ad url地址
     */
    private static String getFvFromAdUrl(Uri uri) {
        String fv = null;

        if (uri == null) {
            return null;
        }
        // getQueryParameter throws for a URI that is not hierarchical. The exception is logged, fv
        // stays null, and the string fallback below runs instead.
        try {
            fv = uri.getQueryParameter("fv");
        } catch (Exception e) {
            if (PlayerLog.isLogEnabled()) {
                PlayerLog.error(TAG, e);
            }
        }
        if (fv == null && (uri.toString().contains("&fv=") || uri.toString().contains("//fv="))) {

            // 查询参数解析不到时，直接从url字符串中截取
            String urlStr = uri.toString();

            // Fallback example: "ad:x&fv=abc&y=1" splits into "ad:x" and "abc&y=1", and the cut at
            // & below leaves "abc". A URL ending in "&fv=" gives a one-element array, because
            // split drops trailing empty strings, so the result is an empty string.
            String[] arrays = urlStr.split("&fv=");
            if (arrays.length > 1) {
                fv = arrays[1];
            } else {
                arrays = urlStr.split("//fv=");
                if (arrays.length > 1) {
                    fv = arrays[1];
                } else {
                    fv = "";
                }
            }
            if (fv.contains("&")) {
                arrays = fv.split("&");
                fv = arrays[0];
            }

        }
        return fv;
    }

    /**
     * 取得本地保存的FV值
     */
    public static String getLocalAdFv() {
        Context context = QyContext.getAppContext();
        // Preferences are read only when the cached pair is incomplete, so later calls are served
        // from memory.
        if (TextUtils.isEmpty(adFv) || timeStamp == 0) {
            adFv = SharedPreferencesFactory.getString(context, AD_CUPID_FV, null);
            timeStamp = SharedPreferencesFactory.getLong(context, AD_CUPID_TIMESTAMP, 0L);
        }

        // 判断是否过期
        if (!TextUtils.isEmpty(adFv) && timeStamp != 0) {

            long currentMilis = System.currentTimeMillis();
            // Integer division counts whole days elapsed. Saved 71 hours ago gives 2 and the value
            // is kept; 72 hours gives 3 and it is removed. A negative count, from a clock set
            // back, also removes it.
            long days = (currentMilis - timeStamp) / TIMEUNIT;

            if (PlayerLog.isLogEnabled()) {
                PlayerLog.debug(TAG, "days: ", days);
            }

            if (days >= 3 || days < 0) { // 这里过期时间是3天
                SharedPreferencesFactory.remove(context, AD_CUPID_FV);
                SharedPreferencesFactory.remove(context, AD_CUPID_TIMESTAMP);
                adFv = null;
                timeStamp = 0;
            }
            if (PlayerLog.isLogEnabled()) {
                PlayerLog.debug(TAG, "getLocalAdFv: ", adFv);
            }
        }

        return adFv;
    }

    /**
     * 保存本地FV值
     *
     * @param currentUrl ad url地址
     * @return currentFv
     */
    public static String setLocalAdFv(Uri currentUrl) {
        // Returns the extracted value even when it is null or empty. In that case nothing is
        // stored and the earlier fv stays.
        String currentFv = getFvFromAdUrl(currentUrl);
        setLocalAdFv(currentFv);
        if (PlayerLog.isLogEnabled()) {
            PlayerLog.debug(TAG, "currentFv: ", currentFv);
        }
        return currentFv;
    }

    /**
     * 保存本地FV值
     *
     * @param fv 跟踪记录值
     */
    public static void setLocalAdFv(String fv) {
        // Null or empty input is ignored, so the earlier value keeps its original timestamp and
        // its expiry is not pushed back.
        if (!TextUtils.isEmpty(fv)) {
            adFv = fv;
            timeStamp = System.currentTimeMillis();
            Context context = QyContext.getAppContext();
            SharedPreferencesFactory.setString(context, AD_CUPID_FV, adFv);
            SharedPreferencesFactory.setLong(context, AD_CUPID_TIMESTAMP, timeStamp);
            if (PlayerLog.isLogEnabled()) {
                PlayerLog.debug(TAG, "fv: ", adFv, "   timestamp:", timeStamp);
            }
        }
    }
}
