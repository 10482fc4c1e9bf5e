/*
 * Gives device facts for request parameters: Build fields with "" in place of null, and values
 * read through QyContext on the application context. It also checks memory, screen size and 64-bit
 * support. Several methods are aliases of one another. Nothing is cached, so each call reads the
 * current value.
 */
package com.velreren.baselib.utils.device;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import org.velreren.context.QyContext;

/** Facts about the device for request parameters. */
public class DeviceUtil {
    public static String getMobileModel() {
        return Build.MODEL != null ? Build.MODEL : "";
    }

    public static String getDeviceModel() {
        return getMobileModel();
    }

    public static String getBrand() {
        return Build.BRAND != null ? Build.BRAND : "";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "";
    }

    public static String getOSVersion() {
        return getOsVersion();
    }

    /** "brand-model-osVersion". */
    public static String getDeviceInfo() {
        // Each part is "" when its field is null, so a missing model yields two adjacent dashes.
        return getBrand() + "-" + getMobileModel() + "-" + getOsVersion();
    }

    public static String getDeviceId() {
        return QyContext.getQiyiId(QyContext.getAppContext());
    }

    public static String getImei() {
        return QyContext.getImei(QyContext.getAppContext());
    }

    public static String getUserAgent() {
        return QyContext.getUserAgent();
    }

    public static String getScreenResolution() {
        return QyContext.getResolution(QyContext.getAppContext());
    }

    /** Devices with under 2 GB of memory count as low end. */
    public static boolean isLowEndDevice(Context context) {
        // A null context throws here. If the activity service is missing, the answer is false,
        // meaning not low end.
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Either condition is enough: the system's low-RAM mark, or total memory below 2 × 1024³
        // bytes. For example, a device reporting 1.9 GiB counts as low end, while exactly 2 GiB
        // does not.
        return am.isLowRamDevice() || info.totalMem < 2L * 1024 * 1024 * 1024;
    }

    public static boolean isPad(Context context) {
        // The masked size bucket is compared with LARGE, so both large and xlarge layouts count as
        // a pad. A null context gives false.
        return context != null && (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTabletDevice() {
        return isPad(QyContext.getAppContext());
    }

    /** The process runs 64-bit code. */
    public static boolean is64Bit() {
        // This reflects the running process, not the hardware: a 64-bit device running this app as
        // a 32-bit process gives false.
        return android.os.Process.is64Bit();
    }

    /** The app's libraries are the 64-bit (arm64-v8a) ones. */
    public static boolean checkAbi() {
        // Answers exactly what is64Bit answers.
        return is64Bit();
    }

    /** The CPU can run 64-bit arm code. */
    public static boolean checkCpuAbi(Context context) {
        // Scans the ABIs the device reports as 64-bit. The list is empty on 32-bit-only devices,
        // and a list without arm64-v8a, such as x86_64 alone, also gives false.
        for (String abi : android.os.Build.SUPPORTED_64_BIT_ABIS) {
            if ("arm64-v8a".equals(abi)) {
                return true;
            }
        }
        return false;
    }
}
