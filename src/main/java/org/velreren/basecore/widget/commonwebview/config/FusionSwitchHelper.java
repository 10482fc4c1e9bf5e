/*
 * Exposes web view configuration switches stored in shared preferences, with one getter per key.
 * Every getter except getTauthCookie reads the "webview_sp" file through getIntSwitch or
 * getStringSwitch, and these log each key and value they read. getTauthCookie reads the
 * "apm_policy" file instead and logs nothing. Nothing here writes or caches values, so each call
 * goes back to the preferences.
 */
package org.velreren.basecore.widget.commonwebview.config;

import org.velreren.android.corejar.log.CoreLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class FusionSwitchHelper {
    // Reads an int switch from the "webview_sp" preferences, 0 if absent
    private static int getIntSwitch(String key) {
        // The context comes from QyContext.getAppContext, so callers never pass a Context in.
        int value = SharedPreferencesFactory.get(QyContext.getAppContext(), key, 0, "webview_sp");
        CoreLog.log("WebViewFusionSwitchHelper", "fusion switch : key=" + key + " ,value=" + value);
        return value;
    }

    // Reads a string switch from the "webview_sp" preferences, "" if absent
    private static String getStringSwitch(String key) {
        // Callers cannot tell an unset key from a stored empty string.
        String value = SharedPreferencesFactory.get(QyContext.getAppContext(), key, "", "webview_sp");
        CoreLog.log("WebViewFusionSwitchHelper", "fusion switch : key=" + key + " ,value=" + value);
        return value;
    }

    public static String getNativeApiBlackList() {
        // List switches are returned as raw strings; splitting and matching are left to the
        // caller.
        return FusionSwitchHelper.getStringSwitch("_NC_NATIVE_API_BLACK_LIST");
    }

    public static String getNativeApiWhiteList() {
        return FusionSwitchHelper.getStringSwitch("_NC_NATIVE_API_WHITE_LIST");
    }

    public static String getVideoUrlHostBlackList() {
        return getStringSwitch("VIDEO_URL_HOST_BLACK_LIST");
    }

    public static String getVideoUrlHostWhiteList() {
        return getStringSwitch("VIDEO_URL_HOST_WHITE_LIST");
    }

    public static String getConvertNativeVideo() {
        return getStringSwitch("_NC_WEB_CONVERT_NATIVE_VIDEO");
    }

    public static String getWebFailRetry() {
        return getStringSwitch("WEB_FAIL_RETRY");
    }

    public static String getLoadUrlList() {
        return getStringSwitch("_NC_WEB_LOAD_URL_LIST");
    }

    public static String getWebTimingHost() {
        return getStringSwitch("WEB_TIMING_HOST");
    }

    public static String getWebTimingRate() {
        return getStringSwitch("WEB_TIMING_RATE");
    }

    public static String getWebTimingUrl() {
        return getStringSwitch("WEB_TIMING_URL");
    }

    public static int getAddImgSuffix() {
        // For int switches, an unset key and a stored 0 look the same to callers.
        return getIntSwitch("SP_KEY_WEBVIEW_ADD_IMG_SUFFIX");
    }

    public static String getChannelBlackList() {
        return getStringSwitch("WEBVIEW_CHANNEL_BLACK_LIST");
    }

    public static int getHideProgressSec() {
        return getIntSwitch("SP_KEY_WEBVIEW_HIDE_PROGRESS_SEC");
    }

    public static int getLazyShowInterval() {
        return getIntSwitch("SP_KEY_WEBVIEW_LAZYSHOW_INTERVAL");
    }

    public static int getOptimize() {
        return getIntSwitch("SP_KEY_WEBVIEW_OPTIMIZE");
    }

    public static String getTauthCookie() {
        // Its value does not go through the logging helpers, so the cookie does not appear in the
        // switch log.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "webViewTauthCookie", "", "apm_policy");
    }

    public static String getWebTimingSwitch() {
        return getStringSwitch("WEBVIEW_TIMING");
    }

    public static int getWeb4GDownload() {
        return getIntSwitch("SP_KEY_WEBVIEW_WEB_RES_4GDOWNLOAD");
    }

    public static String getWakeWhiteList() {
        // Preference keys are matched exactly, so whatever writes this switch must use this same
        // key string.
        return getStringSwitch("_NC_WEB_WAKE_WHILE_LIST");
    }

    public static String getDownloadRemindInterval() {
        return getStringSwitch("DOWNLOAD_REMIND_INTERVAL");
    }

    /** Hosts the online-service page may load, comma-separated (".host" matches its subdomains). */
    public static String getServiceHosts() {
        return getStringSwitch("ONLINE_SERVICE_HOSTS");
    }

    public static String getHostApiWhiteList() {
        return getStringSwitch("HOST_API_WHITE_LIST_ANDROID");
    }

}
