/*
 * Answers the player SDK's device-information queries, mostly by passing each one to QyContext,
 * DeviceUtils, PlatformUtil or LocationHelper. Two values are computed here. A MAC-derived
 * identifier is resolved once and then kept in a static field shared by all instances. A Wi-Fi
 * identifier is built from the current connection on every call. The fingerprint lookup uses the
 * same plugin-process routing as CommonParameterAdapter.
 */
package org.teldetix.video.adapter.sdk;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.util.PlayerAppInfo;
import com.velreren.baselib.utils.BaseUtils;

import java.util.Locale;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.gps.LocationHelper;
import org.velreren.basecore.exception.ExceptionReporter;
import org.velreren.context.QyContext;
import org.velreren.context.utils.DeviceUtils;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;

public class PlayerDeviceInfoAdapter implements IDeviceInfoAdapter {
    /**
     * Holds the first non-empty result of resolveMacAddress for the whole process and is never
     * cleared.
     */
    private static String cachedMacAddress;

    private static String resolveMacAddress(Context context) {
        // Once a value is cached, later calls skip every lookup, whatever context they pass.
        if (!BaseUtils.isEmpty(cachedMacAddress)) {
            return cachedMacAddress;
        }

        String macAddress = QyContext.getMacAddress(context);

        // fall back to the native wifi MAC when no usable address is known
        if (BaseUtils.isEmpty(macAddress) || "0".equals(macAddress)) {
            String wifiNativeMac = QyContext.getWifiNativeMac(context);
            if (!BaseUtils.isEmpty(wifiNativeMac)) {
                wifiNativeMac = wifiNativeMac.toLowerCase(Locale.SIMPLIFIED_CHINESE);
                if (!BaseUtils.isEmpty(wifiNativeMac)) {
                    // Example: a native MAC "AA:BB-CC" is lowercased to "aa:bb-cc", stripped to
                    // "aabbcc" and then hashed, so callers receive a hash rather than the raw
                    // address.
                    macAddress = BaseUtils.hash(wifiNativeMac.replaceAll(":", "").replaceAll("-", ""));
                } else {
                    macAddress = "0";
                }
            }
        }

        // Any non-empty value is cached, including a "0" left in place when the native MAC was
        // also empty. If nothing is found, the field's current value is returned, which is null on
        // the first call.
        if (!BaseUtils.isEmpty(macAddress)) {
            cachedMacAddress = macAddress;
        }
        return cachedMacAddress;
    }

    private String getWifiIdentifier(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo;
        try {
            // A NullPointerException here, such as from a null WifiManager, is reported and then
            // handled as no connection, giving "".
            wifiInfo = wifiManager.getConnectionInfo();
        } catch (NullPointerException e) {
            ExceptionReporter.report(e);
            wifiInfo = null;
        }
        if (wifiInfo == null)
            return "";

        // Under Java string rules a null SSID becomes the text null in the result.
        String wifiSSID = wifiInfo.getSSID();
        String wifiBSSID = wifiInfo.getBSSID();
        if (!TextUtils.isEmpty(wifiBSSID)) {
            // Colons become Z, so BSSID "aa:bb:cc" gives "aaZbbZcc". An empty or null BSSID leaves
            // nothing after the @.
            wifiBSSID = wifiBSSID.replace(":", "Z");
        } else {
            wifiBSSID = "";
        }

        return wifiSSID + "@" + wifiBSSID;
    }

    @Override
    public String getGPS(Context context) {
        // The second argument is a caller tag for LocationHelper. The stored value is returned,
        // not a fresh location fix.
        return LocationHelper.getStoredValue(context, "PlayerDeviceInfoAdapter");
    }

    @Override
    public String getUniqid(Context context) {
        return QyContext.getUniqid(context);
    }

    @Override
    public String getPlatform(Context context) {
        // Every tablet reports GPad; other devices report their device name.
        return DeviceUtils.isPad(context) ? "GPad" : PlatformUtil.getDeviceName(context);
    }

    @Override
    public String getApkVersion(Context context) {
        return QyContext.getClientVersion(context);
    }

    @Override
    public String getResolution(Context context) {
        return QyContext.getResolution(context);
    }

    @Override
    public String getMacAddressForVv(Context context) {
        return resolveMacAddress(context);
    }

    @Override
    public String getDeviceId(Context context) {
        // The raw QiyiId is passed through BaseUtils.encode before it is returned.
        return BaseUtils.encode(QyContext.getQiyiId(context));
    }

    @Override
    public String getOpenUdid(Context context) {
        return QyContext.getOpenUdid(context);
    }

    @Override
    public String getQyidV2(Context context) {
        return QyContext.getQyIdV2(context);
    }

    @Override
    public String getIdfv(Context context) {
        return QyContext.getIdfv(context);
    }

    @Override
    public String getDfp(Context context) {
        String dfp;
        FingerPrintExBean fingerPrintExBean = new FingerPrintExBean(101);
        fingerPrintExBean.context = PlayerGlobalStatus.playerGlobalContext;
        // Same plugin-process routing and String cast as the fingerprint lookup in
        // CommonParameterAdapter.
        if (QyContext.isPluginProcess(QyContext.getCurrentProcessName(fingerPrintExBean.context), PlayerGlobalStatus.playerGlobalContext.getPackageName()))
            dfp = (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromHostProcessModule(fingerPrintExBean);
        else
            dfp = (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(fingerPrintExBean);
        return dfp;
    }

    @Override
    public String getSid() {
        return QyContext.getSid();
    }

    @Override
    public String getAqyid(Context context) {
        return QyContext.getAqyid(context);
    }

    @Override
    public String getIqid(Context context) {
        return QyContext.getIqid(context);
    }

    @Override
    public String getBiqid(Context context) {
        return QyContext.getBiqid(context);
    }

    @Override
    public String getMkey() {
        return PlayerAppInfo.MKEY;
    }

    @Override
    public String getGrayVersion() {
        return PlayerAppInfo.GRAY_VERSION;
    }

    @Override
    public String getMod() {
        // Yields cn_s for simplified Chinese and cn_t otherwise.
        return "cn_" + (PlayerAppInfo.isSimplifiedChinese() ? "s" : "t");
    }

    @Override
    public String getIrSDKVersion() {
        return "";
    }

    @Override
    public String getWlanMacAddress(Context context) {
        // The result is the SSID@BSSID identifier from getWifiIdentifier, not a hardware address.
        return getWifiIdentifier(context);
    }
}
