/*
 * Supplies the values that go into common server request parameters, with each getter reading one
 * source. The sources are device and screen helpers, QyContext, shared preferences, the playback
 * core controller, Cupid, or the passport adapter given at construction, which supplies user
 * identity, the cookie and the VIP flags. Apart from that adapter, the class holds no state, so
 * each call reads its source afresh. Several getters fall back to fixed defaults when their source
 * gives nothing.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.ClientParamsAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.norvabex.cupid.Cupid;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.baselib.utils.ui.ScreenUtils;

import java.util.UUID;

import org.teldetix.video.util.NetworkUtils;
import org.velreren.android.corejar.utils.DeviceIdUtils;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.file.FileUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.player.PlayerConstants;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.ProfileUtils;

/**
 * 生成服务端请求所用的通用参数
 *
 * @hide
 */
public final class CommonParamGenerator {

    /**
     * The only instance state. It must be non-null for getUserCookie, getUserId and the three VIP
     * checks, which call it directly.
     */
    private final IPassportAdapter passportAdapter;

    public CommonParamGenerator(IPassportAdapter passportAdapter) {
        this.passportAdapter = passportAdapter;
    }

    /**
     * 生成uuid
     */
    public static String generateUuid() {
        // A random UUID with its four hyphens removed, leaving 32 hex characters.
        String clientCode = UUID.randomUUID().toString();
        clientCode = clientCode.replaceAll("-", "");
        return clientCode;
    }

    /**
     * 返回BossPlatform平台号
     */
    public static String getBossPlatformCode(Context context) {
        // The adapter's value wins when it is non-empty; otherwise a fixed constant string is
        // returned.
        if (!TextUtils.isEmpty(ClientParamsAdapter.getBossPlatformCode())) {
            return ClientParamsAdapter.getBossPlatformCode();
        }

        return "YOUR_BOSS_PLATFORM_CODE";
    }

    private boolean isUsingCustomService() {
        // Custom service mode is on only when the stored setting is exactly "1". A missing key
        // reads as "-1".
        return SharedPreferencesFactory.getString(QyContext.getAppContext(), "KEY_SETTING_CUSTOM_SERVICE", "-1").equals("1");
    }

    public String getAndroidId(Context context) {
        return QyContext.getAndroidId(context);
    }

    public String getAppT(Context context) {
        // The adapter's value when it is non-empty, otherwise "0".
        if (!TextUtils.isEmpty(ClientParamsAdapter.getAppT())) {
            return ClientParamsAdapter.getAppT();
        }
        return "0";
    }

    public String getClientVersion(Context context) {
        return QyContext.getClientVersion(context);
    }

    public String getCoreParams() {
        // The cores are checked in the order big, simplified big, then system. The first true
        // check decides the code, and none of them true gives an empty string.
        if (DLController.getInstance().checkIsBigCore()) {
            return "1";//big core
        } else if (DLController.getInstance().checkIsSimplifiedBigCore()) {
            return "5";//simplified big core
        } else if (DLController.getInstance().checkIsSystemCore()) {
            return "4";//system core
        }
        return "";
    }

    public String getCupid() {
        return DeviceIdUtils.getDeviceId();
    }

    public String getCupidVersion() {
        return DLController.getInstance().getPlayCoreStatus().mAdVersion;
    }

    public String getCustCount(Context context) {
        // An empty string when nothing is stored.
        String custCount = SharedPreferencesFactory.getString(context, "cust_count", "");
        return custCount;
    }

    public String getDevHW() {
        return DeviceHardwareUtils.getDevHw();
    }

    public String getDeviceId(Context context) {
        String imei = QyContext.getImei(context);
        return imei;
    }

    public String getDvi() {
        return Cupid.getRequestAppendString();
    }

    public String getMacAddress(Context context) {
        String mac = QyContext.getMacAddress(context);
        return mac;
    }

    public String getMobileModel() {
        return DeviceUtil.getMobileModel();
    }

    public String getNetIP(Context context) {
        // Reads a stored IP string; empty when it is absent.
        return SharedPreferencesFactory.getString(context, "PPS_IP_MESSAGE", "");
    }

    /**
     * 当前网络类型
     *
     * @param context 上下文
     * @return 网络类型
     */
    public String getNetWorkType(Context context) {
        return NetworkUtils.getNetWorkType(context);
    }

    public String getOSVersion() {
        return DeviceUtil.getOSVersion();
    }

    public String getPlatformId(Context context) {
        // The adapter's value when it is non-empty, otherwise "10".
        if (!TextUtils.isEmpty(ClientParamsAdapter.getPlatformId())) {
            return ClientParamsAdapter.getPlatformId();
        }

        return "10";
    }

    public String getPlatformType(Context context) {
        return PlatformUtil.getPlatformType(context);
    }

    public String getProfile(Context context) {
        String profile = ProfileUtils.getProfile(context);
        return profile;
    }

    public String getProvinceId(Context context) {
        // 1023 is the not-set marker. current_local_site is tried first, then local_site. Example:
        // current 1023 and local 5 give "5"; both at 1023 give "2007".
        int provinceId = SharedPreferencesFactory.getInt(context, "current_local_site", 1023);
        if (provinceId == 1023) {
            provinceId = SharedPreferencesFactory.getInt(context, "local_site", 1023);
        }
        if (provinceId == 1023) { // 未保存站点时使用默认站点
            provinceId = 2007;
        }
        return String.valueOf(provinceId);
    }

    public String getQYId(Context context) {
        return QyContext.getQiyiId(context);
    }

    public int getScreenDpi(Context context) {
        return ScreenUtils.getScreenDpi(context);
    }

    /**
     * 屏幕宽高，以逗号分隔
     */
    public String getScreenRes(Context context) {
        return ScreenUtils.getScreenResolution(context, ",");
    }

    /**
     * 屏幕伸缩比例
     */
    public String getScreenScale(Context context) {
        return String.valueOf(ScreenUtils.getScreenScale(context));
    }

    public int getScrnSts() {
        // The ordinal of SCREEN_DEFAULT, so the value changes if that enum's constants are
        // reordered.
        return PlayerConstants.SCREEN_STATUS.SCREEN_DEFAULT.ordinal();
    }

    public String getServiceFilter() {
        // Each category is added, with a trailing comma, only when custom service mode is on and
        // its own boolean setting is true. The last comma is trimmed below. Example: 1016 and 8003
        // on gives "biz_qishow,biz_appstore"; none on gives an empty string.
        String customCategory = "";
        if (isUsingCustomService() && SharedPreferencesFactory.getBoolean(QyContext.getAppContext(), "1016", false)) {
            customCategory += "biz_qishow,";
        }
        if (isUsingCustomService() && SharedPreferencesFactory.getBoolean(QyContext.getAppContext(), "8005", false)) {
            customCategory += "biz_gamecenter,";
        }
        if (isUsingCustomService() && SharedPreferencesFactory.getBoolean(QyContext.getAppContext(), "8003", false)) {
            customCategory += "biz_appstore,";
        }

        if (customCategory.endsWith(",")) {
            customCategory = customCategory.substring(0, customCategory.length() - 1);
        }
        return customCategory;
    }

    public String getServiceSort() {
        //user customized order
        String customization = FileUtils.readContent(FileUtils.getCacheFile(QyContext.getAppContext(), "content_cache", "SERVER_MANAGER_CUSTOM_ORDER"), null);
        return customization;
    }

    public String getUserCookie() {
        return passportAdapter.getAuthCookie();
    }

    public String getUserId() {
        return passportAdapter.getUserId();
    }

    public boolean isFunVip() {
        return passportAdapter.isFunVip();
    }

    public boolean isTennisVip() {
        return passportAdapter.isTennisVip();
    }

    public boolean isUnlogSub(Context context) {
        String key = "KEY_MERGE";
        // Read from the KEY_MERGE preference; false when it is absent.
        return SharedPreferencesFactory.getBoolean(context, key, false);
    }

    public boolean isVip() {
        return passportAdapter.isVip();
    }

    public String getSkinId() {
        // Always "0", whatever the settings.
        return "0";
    }
}
