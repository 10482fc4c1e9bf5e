/*
 * Pushes status updates to the Cupid ad SDK as JSON text. Most setters build a JSONObject holding
 * only the keys they update and pass its text to setSdkStatusInternal. That method calls
 * Cupid.setSdkStatus directly on a worker thread, or through a posted job when on the main thread.
 * setCupidSdkStatus assembles the broadest snapshot from network state, shared preferences, device
 * and locale data, while the smaller setters resend single keys such as screen_status, oaid or
 * new_user_type. Static fields carry state across calls: sAdTest is stored by setCupidAbTest and
 * replayed by later full snapshots, sServiceFilterStr caches the enabled business types, and
 * setIqidDone stops iqid from being sent again after one success.
 */
package org.velreren.android.coreplayer.utils;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.DeviceAdapterProvider;
import com.iqiyi.video.qyplayersdk.adapter.DfpAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.norvabex.cupid.Cupid;
import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.File;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.util.NetworkUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.exception.ExceptionReporter;
import com.velreren.baselib.utils.ui.ScreenUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.context.config.RuntimeFlags;
import org.velreren.context.mode.AreaModeHelper;
import org.velreren.context.utils.PlatformUtil;

public class CupidAdTool {
    private static final String TAG = "{CupidAdTool}";
    /**
     * Becomes true only after a non-empty iqid was handed to the SDK; from then on setIqidIfNeed
     * returns at once for the life of the process.
     */
    private static boolean setIqidDone;
    /**
     * Last non-empty A/B test string given to setCupidAbTest; setCupidSdkStatus adds it as
     * tc_user_info whenever it is not empty, so the value survives later full snapshots.
     */
    public static String sAdTest = "";
    /**
     * Filled by the first setCupidSdkStatus call from BizFeatureUtils.getEnabledBizTypes and
     * reused afterwards; if that lookup returns an empty string, the next call asks again.
     */
    private static String sServiceFilterStr = "";

    @SuppressWarnings("deprecation")
    public static long getSdAvailableBlock(String path) {
        File f = new File(path);
        File workDir = f;
        // Walks up from path to the first ancestor that exists and is a directory, so a cache
        // folder not yet created, such as /sdcard/app/cache, still reports the space of
        // /sdcard/app.
        while (workDir != null && !(workDir.exists() && workDir.isDirectory())) {
            workDir = workDir.getParentFile();
        }

        // A null workDir means the walk went past the root without finding a directory, so there
        // is nothing to measure.
        if (workDir == null || !workDir.exists()) {
            PlayerLog.verbose(TAG, "path:", path, " not exist");
            return 0;
        }

        String workPath = workDir.getAbsolutePath();
        StatFs sf = new StatFs(workPath);
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        // Free blocks times block size gives bytes, e.g. 1,000 blocks of 4,096 bytes give
        // 4,096,000. Both int getters are widened to long first, so the product does not overflow
        // int.
        return availCount * blockSize;
    }

    public static boolean isReCallFromSp() {
        long reCallBeginTime = SharedPreferencesFactory.getLong(QyContext.getAppContext(), "sign_in_no_ad_begin_time", -1);
        long reCallDuration = SharedPreferencesFactory.getLong(QyContext.getAppContext(), "sign_in_no_ad_time_length", -1);
        long currentTime = System.currentTimeMillis();
        // True only while the current time lies strictly inside the window that starts at
        // sign_in_no_ad_begin_time and lasts sign_in_no_ad_time_length. With both keys missing,
        // the defaults -1 and -1 give an end of -2, so the result is false.
        return (currentTime > reCallBeginTime)
                && (currentTime < reCallBeginTime + reCallDuration);
    }

    public static boolean isReCallNewFromSp(){
        // Only the stored value 1 counts; a missing key defaults to 0 and reads as false.
        int silentUserAdFree = SharedPreferencesFactory.getInt(QyContext.getAppContext(), "key_silent_user_ad_free", 0);
        return silentUserAdFree == 1;
    }

    public static boolean isTeenModeFromSp() {
        return SharedPreferencesFactory.getBoolean(QyContext.getAppContext(),
                "KEY_YOUTH_MODEL_IS_OPEN", false);
    }

    /**
     * Sends the three cache paths together with the free space under cupidCachePath in whole
     * megabytes.
     */
    public static void setAdPath(String pumaCachePath, String cupidCachePath, String cubeCachePath) {
        JSONObject jsonObject = new JSONObject();
        try {

            // Bytes are divided by 1024 twice with integer truncation, e.g. 5,767,168 bytes gives
            // 5632 and then 5. A missing path yields 0.
            long cupidFreeSpaceM = getSdAvailableBlock(cupidCachePath) / 1024 / 1024;

            jsonObject.put("cube_cache_path", cubeCachePath);
            jsonObject.put("puma_cache_path", pumaCachePath);

            jsonObject.put("cupid_cache_path", cupidCachePath);
            jsonObject.put("free_disk_space", cupidFreeSpaceM);
        } catch (JSONException e) {
            ExceptionReporter.report(TAG, e);
        }
        // Sent even after a JSONException, so the SDK may receive only the keys put before the
        // failure.
        String sdkStatus = jsonObject.toString();
        PlayerLog.debug(TAG, "setSdkStatus() ### ", sdkStatus);

        setSdkStatusInternal(sdkStatus);
    }

    /**
     * Sends use_partner_data as the given string, whereas setCupidSdkStatus reads the same key
     * from the ad_switch_in_privacy_setting preference.
     */
    public static void setAdSwitch(String skipAdAble) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("use_partner_data", skipAdAble);
            String sdkStatus = jsonObject.toString();
            PlayerLog.debug(TAG, "setAdSwitch:", sdkStatus);

            // The send sits inside the try, so a failed put sends nothing here, unlike the setters
            // that send after the catch.
            setSdkStatusInternal(sdkStatus);
        } catch (JSONException e) {
            ExceptionReporter.report(TAG, e);
        }
    }

    /**
     * The int is boxed, not turned into text, so adx_ad_switch reaches the SDK as a JSON number.
     */
    public static void setAdxAdSwitch(int skipAdAble){
        JSONObject jsonObject = new JSONObject();

        try{
            jsonObject.put("adx_ad_switch", skipAdAble);
        }catch (JSONException e){
            e.printStackTrace();
        }
        PlayerLog.verbose(TAG, " setAdxAdSwitch:", jsonObject.toString());
        setSdkStatusInternal(jsonObject.toString());
    }

    public static void setCupidAbTest(String abTestString) {

        // Null or empty input is ignored and leaves the earlier sAdTest in place.
        if (TextUtils.isEmpty(abTestString)) {
            return;
        }

        // Stored before sending so that later full snapshots from setCupidSdkStatus repeat it.
        sAdTest = abTestString;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tc_user_info", abTestString);
        } catch (JSONException e) {
            ExceptionReporter.report(TAG, e);
        }
        String sdkStatus = jsonObject.toString();
        PlayerLog.verbose(TAG, "setCupidAbTest() ### ", sdkStatus);
        setSdkStatusInternal(sdkStatus);
    }

    /**
     * Update Cupid sdk status etc.
     *
     * @param layoutMode 2 means full screen (horizontal), anything else vertical
     */
    public static void setCupidSdkStatus(int layoutMode) {
        // Opens a trace section that TraceUtils.endTrace closes after the status is handed off.
        TraceUtils.beginTrace("CupidDataTools.setSdkStatus");
        // Network type, platform code and pad detection all read the player's global context
        // rather than a parameter.
        Context context = PlayerGlobalStatus.playerGlobalContext;
        String networkType = NetworkUtils.getNetWorkType(context);

        String locale = BizFeatureUtils.getSessionInfo();

        if (TextUtils.isEmpty(sServiceFilterStr)) {
            sServiceFilterStr = BizFeatureUtils.getEnabledBizTypes();
        }

        // Expected as {longitude, latitude}; null or an array of any other length sends empty
        // strings for both coordinates.
        String[] adapterTags = PlayerAdapterHolder.getAdapterTags();
        if (adapterTags == null || adapterTags.length != 2) {

            // fall back to empty coordinates
            adapterTags = new String[]{"", ""};

        }

        String dfp = DfpAdapter.getDfp();
        JSONObject jsonObject = new JSONObject();
        // Defaults to "0" when the privacy preference was never written.
        String ad_switch_in_privacy_setting = SharedPreferencesFactory
                .getString(QyContext.getAppContext(), "ad_switch_in_privacy_setting", "0");

        try {
            // An unparsable network type falls back to 0, and a negative one is clamped to 0, so
            // both "-1" and "abc" send 0.
            int nwt = BaseUtils.toInt(networkType, 0);
            if (nwt < 0) nwt = 0;
            jsonObject.put("network", nwt);
            jsonObject.put("service_filter", sServiceFilterStr);
            jsonObject.put("locale", locale);
            // The language is lower-cased, e.g. "ZH_CN" becomes "zh_cn"; null or empty sends an
            // empty string.
            jsonObject.put("lang", TextUtils.isEmpty(AreaModeHelper.getLang()) ? "" : AreaModeHelper.getLang().toLowerCase());
            jsonObject.put("platform_code", PlatformUtil.getPlatformCode(context));
            jsonObject.put("screen_status",
                    (layoutMode == 2) ? "horizontal" : "vertical");
            jsonObject.put("gps_longitude", adapterTags[0]);
            jsonObject.put("gps_latitude", adapterTags[1]);
            // Both log flags follow PlayerLog.isLogEnabled and are sent as the strings "1" or "0",
            // not as booleans.
            jsonObject.put("open_cupid_log_out", PlayerLog.isLogEnabled() ? "1" : "0");
            jsonObject.put("open_cupid_log_to_console", PlayerLog.isLogEnabled() ? "1" : "0");
            jsonObject.put("use_partner_data", ad_switch_in_privacy_setting);
            if (!TextUtils.isEmpty(dfp)) {
                jsonObject.put("dfp", dfp);
            }
            if (!TextUtils.isEmpty(sAdTest)) {
                jsonObject.put("tc_user_info", sAdTest);
            }
            //2：青少年模式，4：召回用，5：静默召回
            if (isTeenModeFromSp()) {
                jsonObject.put("new_user_type", "2");
            } else if (isReCallFromSp()) {
                jsonObject.put("new_user_type", "4");
            } else if (PlayerGlobalStatus.adCtrl == 1) {
                jsonObject.put("new_user_type", "1");
            } else if (isReCallNewFromSp()){
                jsonObject.put("new_user_type", "5");
            } else {
                jsonObject.put("new_user_type", "0");
            }
            // Test mode forces "1"; otherwise the stored KEY_AD_CTRL string is sent, or an empty
            // string if it is absent.
            jsonObject.put("ad_free_type", RuntimeFlags.isTestMode() ? "1"
                    : SharedPreferencesFactory.getString(QyContext.getAppContext(),
                     "KEY_AD_CTRL", ""));
            jsonObject.put("free_time", SharedPreferencesFactory.getString(QyContext.getAppContext(),
                    "KEY_AD_FIRSTDATE", ""));
            jsonObject.put("low_user_type", SharedPreferencesFactory.getString(QyContext.getAppContext(),
                    "KEY_AD_USERTYPE", ""));
            jsonObject.put("ab_test_info", SharedPreferencesFactory.getString(QyContext.getAppContext(),
                    "KEY_AD_TESTGROUP", ""));
            jsonObject.put("resolution", ScreenUtils.getScreenResolution(QyContext.getAppContext(), ","));
            jsonObject.put("phone_manufacturer", Build.BRAND);
            //灰度版本号
            jsonObject.put("gray_app_version", QyContext.getGrayAppVersion());
            //5：pad，2：其他
            jsonObject.put("os_type", DeviceUtil.isPad(context) ? "5" : "2");
            // Sends the literal "undefined" when no user agent was stored.
            jsonObject.put("s_user_agent", SharedPreferencesFactory.getString(QyContext.getAppContext(), "user_agent", "undefined"));
        } catch (JSONException e) {
            ExceptionReporter.report(TAG, e);
        }

        String sdkStatus = jsonObject.toString();
        PlayerLog.verbose(TAG, "setCupidSdkStatus() ### ", sdkStatus);
        setSdkStatusInternal(sdkStatus);
        TraceUtils.endTrace();
    }

    /**
     * 免广状态更新
     */
    public static void setCupidSdkStatusAdCtrl() {
        // Resends only new_user_type, with the same order of checks as setCupidSdkStatus except
        // for the silent-user check. So a user with only the silent-user flag set gets "0" here.
        TraceUtils.beginTrace("CupidDataTools.setCupidSdkStatusAdCtrl");
        JSONObject jsonObject = new JSONObject();
        try {
            //new_user_type 2：青少年模式，4：召回用
            if (isTeenModeFromSp()) {
                jsonObject.put("new_user_type", "2");
            } else if (isReCallFromSp()) {
                jsonObject.put("new_user_type", "4");
            } else if (PlayerGlobalStatus.adCtrl == 1) {
                jsonObject.put("new_user_type", "1");
            } else {
                jsonObject.put("new_user_type", "0");
            }
        } catch (JSONException e) {
            ExceptionReporter.report(TAG, e);
        }
        String sdkStatus = jsonObject.toString();
        PlayerLog.debug(TAG, "setSdkStatus() ### ", sdkStatus);
        setSdkStatusInternal(sdkStatus);
        TraceUtils.endTrace();
    }

    public static void setCupidSdkStatusForMac() {
        // The MAC address comes from QyContext through the player's global context and is sent as
        // the only key.
        String mac_address = QyContext.getMacAddress(PlayerGlobalStatus.playerGlobalContext);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mac_address", mac_address);
        } catch (JSONException e) {
            ExceptionReporter.report(TAG, e);
        }
        String sdkStatus = jsonObject.toString();
        setSdkStatusInternal(sdkStatus);
    }

    public static void setCupidSdkStatusFreeAd(JSONObject statusJsonObject) {
        // Sends the caller's object as is, so the caller decides every key and value.
        TraceUtils.beginTrace("CupidDataTools.setCupidSdkStatusOther");
        String freeAdStatus = statusJsonObject.toString();
        PlayerLog.debug("PLAY_SDK_AD_CORE", TAG, "setSdkStatusOther() ### ", freeAdStatus);
        setSdkStatusInternal(freeAdStatus);
        TraceUtils.endTrace();
    }

    public static void setIqidIfNeed() {

        if (setIqidDone) {
            return;
        }
        IDeviceInfoAdapter deviceInfoAdapter = DeviceAdapterProvider.getAdapter();
        if (deviceInfoAdapter != null) {
            String iqid = deviceInfoAdapter.getIqid(QyContext.getAppContext());
            // A null adapter or an empty iqid leaves setIqidDone false, so the next call tries
            // again.
            if (!BaseUtils.isEmpty(iqid)) {
                setSdkStaus("iqid", iqid);
                setIqidDone = true;
            }
        }

    }

    /**
     * Every status string passes through here. On the main thread it posts a job, so the method
     * returns before the SDK has seen the status; on any other thread the SDK call runs before
     * returning.
     */
    private static void setSdkStatusInternal(final String sdkStatus) {
        // Cupid calls are kept off the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Cupid.setSdkStatus(sdkStatus);
                }
            }, TAG);
        } else {
            Cupid.setSdkStatus(sdkStatus);
        }
    }

    /**
     * Forwards a ready-made JSON string without parsing or checking it; printLog only controls the
     * verbose log line.
     */
    public static void setJsonSdkStatus(String status, boolean printLog) {
        if (printLog) {
            PlayerLog.verbose(TAG, "setJsonSdkStatus. jsonSdkStatus:", status);
        }
        setSdkStatusInternal(status);
    }

    /**
     * A String argument selects this overload at compile time. A failed put is only printed, and
     * the resulting object, possibly "{}", is still sent.
     */
    public static void setSdkStaus(String key, String value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlayerLog.verbose(TAG, " setSdkStaus:", jsonObject.toString());
        setSdkStatusInternal(jsonObject.toString());
    }

    /**
     * Accepts any value JSONObject takes, so numbers and booleans keep their JSON type, e.g. ("x",
     * 3) sends {"x":3} rather than {"x":"3"}.
     */
    public static void setSdkStaus(String key, Object value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlayerLog.verbose(TAG, " setSdkStaus:", jsonObject.toString());
        setSdkStatusInternal(jsonObject.toString());
    }

    /**
     * Reads the OAID from QyContext on each call and sends it as the only key.
     */
    public static void setOaId() {
        String oaid = QyContext.getOaid(QyContext.getAppContext());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oaid", oaid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlayerLog.verbose(TAG, " setOaId:", jsonObject.toString());
        setSdkStatusInternal(jsonObject.toString());
    }

    /**
     * Sends only screen_status, with the same mapping of layoutMode as setCupidSdkStatus.
     */
    public static void setScreenOrientation(int layoutMode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("screen_status",
                    (layoutMode == 2) ? "horizontal" : "vertical");
        } catch (JSONException e) {
            ExceptionReporter.report(TAG, e);
        }
        String sdkStatus = jsonObject.toString();
        PlayerLog.debug(TAG, "setSdkStatus() ### ", sdkStatus);
        setSdkStatusInternal(sdkStatus);
    }

    /**
     * Resends the network and GPS part of setCupidSdkStatus, with the same clamping and coordinate
     * fallback, but reads the network type from the given context.
     */
    public static void setNetWorkAndGPSStatus(android.content.Context context) {

        String networkType = NetworkUtils.getNetWorkType(context);

        String[] adapterTags = PlayerAdapterHolder.getAdapterTags();
        if (adapterTags == null || adapterTags.length != 2) {

            // fall back to empty coordinates
            adapterTags = new String[]{"", ""};

        }

        JSONObject jsonObject = new JSONObject();

        try {
            int nwt = BaseUtils.toInt(networkType, 0);
            if (nwt < 0) nwt = 0;
            jsonObject.put("network", nwt);
            jsonObject.put("gps_longitude", adapterTags[0]);
            jsonObject.put("gps_latitude", adapterTags[1]);
        } catch (JSONException e) {
            ExceptionReporter.report(TAG, e);
        }

        String sdkStatus = jsonObject.toString();
        PlayerLog.debug(TAG, "setSdkStatus() ### ", sdkStatus);
        setSdkStatusInternal(sdkStatus);
    }
}
