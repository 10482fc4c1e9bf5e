/*
 * Finds a device hardware address once per process and caches it. getWhiteMacAddress tries the
 * network interfaces and the Wi-Fi lookup in an order set by the SDK level. It then stores
 * whatever it got, even an empty string.
 */
package com.velreren.baselib.privacy;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import org.velreren.android.corejar.debug.DebugLog;

import java.net.SocketException;

public class PrivacyHelper {
    private static String cachedMac = "";

    private static boolean cached = false;

    /**
     * Tries wlan0, then tries eth0 only if that gave nothing. If a lookup throws, the value held
     * before the throw is returned, which may be empty.
     */
    private static String getInterfaceMac(Context ctx) {
        String macAddress = "";
        try {
            // get macAddress from wlan0
            macAddress = PrivacyApi.getMacByInterfaceName("wlan0");
            // if empty, get macAddress from eth0
            if(TextUtils.isEmpty(macAddress)) {
                macAddress = PrivacyApi.getMacByInterfaceName("eth0");
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return macAddress;
    }

    /**
     * Synchronized on the class so that cachedMac and cached are written as a pair. Once cached is
     * true the lookup never runs again, so an empty first result stays empty for the process.
     */
    public static synchronized String getWhiteMacAddress(Context ctx) {
        if (cached) {
            DebugLog.log("PrivacyApi", "PrivacyHelper_getWhiteMacAddress#cache:", cachedMac);
            return cachedMac;
        }
        String mac = "";
        // From Android M the interface read goes first; below M the Wi-Fi lookup goes first. In
        // both cases an empty result or one found in INVALID_MACS falls back to the other source.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mac = getInterfaceMac(ctx);
            DebugLog.log("PrivacyApi", "PrivacyHelper_getWhiteMacAddress#getMacByConfig:", mac);
            if (TextUtils.isEmpty(mac) || PrivacyConstants.INVALID_MACS.contains(mac)) {
                mac = PrivacyApi.getWifiMacAddress(ctx);
            }
        } else {
            mac = PrivacyApi.getWifiMacAddress(ctx);
            DebugLog.log("PrivacyApi", "PrivacyHelper_getWhiteMacAddress#getPhWhiteWifiMac:", mac);
            if (TextUtils.isEmpty(mac) || PrivacyConstants.INVALID_MACS.contains(mac)) {
                mac = getInterfaceMac(ctx);
            }
        }

        if( mac == null ){
            mac = "";
        }
        cachedMac = mac;
        cached = true;

        return mac;
    }

}
