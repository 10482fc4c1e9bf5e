/*
 * Holds one static instance per guarded read, created when the class loads, and hands it out
 * through a package-private accessor. Each entry is built from the read's name, the permission
 * passed for it (null for some), a flag, a number from 0 to 3 and a last value of the entry's own
 * type. The flag is true only for the slot-based reads and the per-interface MAC read. The last
 * value is "" for text entries, 0 for the network type and null for clip data and the package and
 * application lists.
 */
package com.velreren.baselib.privacy;

import android.Manifest;

import com.velreren.baselib.privacy.j.ApplicationInfoVisit;
import com.velreren.baselib.privacy.j.ClipDataVisit;
import com.velreren.baselib.privacy.j.ClipDescriptionVisit;
import com.velreren.baselib.privacy.j.IntVisit;
import com.velreren.baselib.privacy.j.PackageInfoVisit;
import com.velreren.baselib.privacy.j.StringVisit;

/** One cache entry per guarded read, living as long as the process. */
final class PrivacyCaches {
    /**
     * Every telephony read below passes this permission; the wifi MAC read passes
     * ACCESS_WIFI_STATE instead.
     */
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    private static final StringVisit DEVICE_ID = new StringVisit("getDeviceId", PHONE, false, 0, "");
    private static final StringVisit SOFTWARE_VERSION = new StringVisit("getDeviceSoftwareVersion", PHONE, false, 0, "");
    private static final StringVisit SUBSCRIBER_ID_SLOT = new StringVisit("getSubscriberIdForSlot", PHONE, true, 0, "");
    private static final StringVisit IMEI = new StringVisit("getImei", PHONE, false, 0, "");
    private static final StringVisit LINE1 = new StringVisit("getLine1Number", PHONE, false, 0, "");
    private static final StringVisit MEID = new StringVisit("getMeid", PHONE, false, 0, "");
    /**
     * Unlike the other telephony reads, this entry passes 2 rather than 0 as its number and 0
     * rather than "" as its last value.
     */
    private static final IntVisit NETWORK_TYPE = new IntVisit("getNetworkType", PHONE, false, 2, 0);
    /**
     * The clipboard entries pass no permission and the number 1; the package and application list
     * entries further down pass 3.
     */
    private static final ClipDataVisit PRIMARY_CLIP = new ClipDataVisit("getPrimaryClip", null, false, 1, null);
    private static final ClipDescriptionVisit CLIP_DESCRIPTION = new ClipDescriptionVisit("getPrimaryClipDescription", null, false, 1, null);
    private static final StringVisit SIM_SERIAL = new StringVisit("getSimSerialNumber", PHONE, false, 0, "");
    private static final StringVisit SUBSCRIBER_ID = new StringVisit("getSubscriberId", PHONE, false, 0, "");
    private static final StringVisit VOICE_MAIL = new StringVisit("getVoiceMailNumber", PHONE, false, 0, "");
    private static final StringVisit WIFI_MAC = new StringVisit("getWifiMacAddress", Manifest.permission.ACCESS_WIFI_STATE, false, 0, "");
    /**
     * Like ANDROID_ID, this read passes a null permission.
     */
    private static final StringVisit MAC_BY_INTERFACE = new StringVisit("getMacByInterfaceName", null, true, 0, "");
    private static final StringVisit IMEI_SLOT = new StringVisit("getImeiForSlot", PHONE, true, 0, "");
    private static final StringVisit MEID_SLOT = new StringVisit("getMeidForSlot", PHONE, true, 0, "");
    private static final PackageInfoVisit INSTALLED_PACKAGES = new PackageInfoVisit("getInstalledPackages", null, false, 3, null);
    private static final StringVisit ANDROID_ID = new StringVisit("getAndroidId", null, false, 0, "");
    private static final ApplicationInfoVisit INSTALLED_APPLICATIONS = new ApplicationInfoVisit("getInstalledApplications", null, false, 3, null);
    private static final StringVisit DEVICE_ID_SLOT = new StringVisit("getDeviceIdForSlot", PHONE, true, 0, "");

    /**
     * Each accessor returns the same static object on every call, so every caller works with one
     * and the same entry per read.
     */
    static StringVisit deviceIdCache() { return DEVICE_ID; }
    static StringVisit deviceSoftwareVersionCache() { return SOFTWARE_VERSION; }
    static StringVisit subscriberIdForSlotCache() { return SUBSCRIBER_ID_SLOT; }
    static StringVisit imeiCache() { return IMEI; }
    static StringVisit line1NumberCache() { return LINE1; }
    static StringVisit meidCache() { return MEID; }
    static IntVisit networkTypeCache() { return NETWORK_TYPE; }
    static ClipDataVisit primaryClipCache() { return PRIMARY_CLIP; }
    static ClipDescriptionVisit primaryClipDescriptionCache() { return CLIP_DESCRIPTION; }
    static StringVisit simSerialNumberCache() { return SIM_SERIAL; }
    static StringVisit subscriberIdCache() { return SUBSCRIBER_ID; }
    static StringVisit voiceMailNumberCache() { return VOICE_MAIL; }
    static StringVisit wifiMacAddressCache() { return WIFI_MAC; }
    static StringVisit macByInterfaceCache() { return MAC_BY_INTERFACE; }
    static StringVisit imeiForSlotCache() { return IMEI_SLOT; }
    static StringVisit meidForSlotCache() { return MEID_SLOT; }
    static PackageInfoVisit installedPackagesCache() { return INSTALLED_PACKAGES; }
    static StringVisit androidIdCache() { return ANDROID_ID; }
    static ApplicationInfoVisit installedApplicationsCache() { return INSTALLED_APPLICATIONS; }
    /**
     * Returns the "getDeviceIdForSlot" entry; its accessor name breaks the pattern the other
     * accessors follow.
     */
    static StringVisit slotDeviceIdCache() { return DEVICE_ID_SLOT; }
}
