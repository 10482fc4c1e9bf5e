/*
 * Static device and network information. config(Context) must run first for the screen getters,
 * getResolution and the dip/px conversions to use real values. Until then width and height are 0
 * and density is 1.0. Network queries take the MallBaseApplication singleton to reach
 * ConnectivityManager and map the active connection type to short labels. Mobile connections are
 * refined through TelephonyManager. Reflection reaches hidden platform calls for the real display
 * metrics and system properties, and any failure falls back to 0 or the caller's default.
 */
package com.iqiyi.mall.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import com.iqiyi.mall.common.base.MallBaseApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeviceUtil {
    /**
     * Set only by setDeviceId, so it stays null until a caller provides it.
     */
    protected static String DEVICE_ID = null;
    /**
     * Defaults to 1.0, so dip2px and px2dip return the input rounded as-is until config runs.
     */
    protected static float DENSITY = 1.0f;
    protected static int SCRREN_WIDTH;
    protected static int SCRREN_HEIGHT;

    /**
     * Holds the screen size that config copies in, for getResolution. toString prints every field.
     */
    static class DeviceInfo {
        public String qosNetworkType = null;
        private String uniqueId = null;
        private String networkType = null;
        private int screenHeight = 0;
        private int screenWidth = 0;

        @Override
        public String toString() {
            return "DeviceInfo{" +
                    "qosNetworkType='" + qosNetworkType + '\'' +
                    ", uniqueId='" + uniqueId + '\'' +
                    ", networkType='" + networkType + '\'' +
                    ", screenHeight=" + screenHeight +
                    ", screenWidth=" + screenWidth +
                    '}';
        }
    }

    /**
     * One shared instance; config writes its screen fields.
     */
    private static DeviceInfo info = new DeviceInfo();

    // 初始化手机配置信息 
    public static void config(Context ctx) {
        // The values are captured once. Calling config again, for example after a rotation, is the
        // only way to refresh them.
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        DENSITY = dm.density;
        SCRREN_WIDTH = dm.widthPixels;
        SCRREN_HEIGHT = dm.heightPixels;
        info.screenHeight = SCRREN_HEIGHT;
        info.screenWidth = SCRREN_WIDTH;
    }

    public static void setDeviceId(String deviceId) {
        DEVICE_ID = deviceId;
    }

    public static String getDeviceID() {
        return DEVICE_ID;
    }

    /**
     * Maps the telephony network subtype to a lowercase label. The three EVDO revisions all
     * collapse to "evdo", and any subtype not listed falls to "unknown".
     */
    static String getMobileType(Context mContext) {
        TelephonyManager telManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        switch (telManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "1xrtt";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "cdma";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "edge";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "evdo";
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "gprs";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "hsdps";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "hspa";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "hspap";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "hsupa";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "lte";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "umts";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                return "unknown";
        }
    }

    // 获取当前分辨率
    public static String getResolution() {
        // Before config runs this returns "0x0". Afterwards it returns something like "1080x1920".
        return info.screenWidth + "x" + info.screenHeight;
    }

    // 获取品牌
    public static String getBrand() {
        return Build.BRAND;
    }

    // 机型
    public static String getModel() {
        return Build.MODEL;
    }

    // 系统版本
    public static String getOSVer() {
        return Build.VERSION.RELEASE;
    }

    // 网络类型
    public static String getNetworkType() {
        Context context = MallBaseApplication.getInstance();
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, which maps to "unknown".
        NetworkInfo _netinfo = connectivityManager.getActiveNetworkInfo();
        if (_netinfo != null) {
            // Mobile is passed to getMobileType for a subtype label. Any type other than mobile,
            // wifi or ethernet yields "unknown".
            switch (_netinfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    return getMobileType(context);
                case ConnectivityManager.TYPE_WIFI:
                    return "wifi";
                case ConnectivityManager.TYPE_ETHERNET:
                    return "ethernet";
                default:
                    return "unknown";
            }
        } else {
            return "unknown";
        }
    }

    public static int getScreenWidth() {
        return SCRREN_WIDTH;
    }

    public static int getScreenHeight() {
        return SCRREN_HEIGHT;
    }

    public static float getDensity() {
        return DENSITY;
    }

    /**
     * dip 转 px
     */
    public static int dip2px(float dipValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10 dip at density 2.75 gives 27.5 + 0.5 = 28. Negative inputs truncate toward zero
        // instead.
        return (int) (dipValue * DENSITY + 0.5f);
    }

    /**
     * px 转 dip
     */
    public static int px2dip(float pxValue) {
        // Same rounding in reverse: 100 px at density 2.75 gives 36.36 + 0.5, which truncates to
        // 36.
        return (int) (pxValue / DENSITY + 0.5f);
    }

    /**
     * 获取状态栏高度
     *
     * @param context 上下文
     * @return int 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimension by name in the "android" package. An id of 0 means it
        // was not found, and the method then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 获取屏幕真实高度
     */
    public static int getRealScreenHeight(Activity activity) {
        int screenHeight = 0;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        final Class c;
        try {
            // Calls Display.getRealMetrics through reflection to get the full display height. Any
            // reflection failure leaves the result at 0.
            c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            screenHeight = dm.heightPixels;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenHeight;
    }

    private static int getActiveNetworkType() {
        // -1 marks no active network, so getSimpleNetWorkType falls through to "none".
        int type = -1;
        Context context = MallBaseApplication.getInstance();
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = mgr.getActiveNetworkInfo();
        if (activeNetwork != null) {
            type = activeNetwork.getType();
        }
        return type;
    }

    public static String getSimpleNetWorkType() {
        int type = getActiveNetworkType();
        String gtype = "none";
        // Only wifi and mobile are mapped. Ethernet and every other type stay "none".
        switch (type) {
            case ConnectivityManager.TYPE_WIFI:
                gtype = "wifi";
                break;
            case ConnectivityManager.TYPE_MOBILE:
                gtype = "mobile";
                break;
        }
        return gtype;
    }

    @SuppressLint("MissingPermission")
    public static boolean isNetworkConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) MallBaseApplication.getInstance().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // First accepts an active network that is connecting or merely available, then falls
            // back to per-type checks for mobile and wifi. Any exception, such as a missing
            // permission, ends in false.
            if (info != null && (info.isConnectedOrConnecting() || info.isAvailable())) {
                return true;
            }
            info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null && info.isConnectedOrConnecting()) {
                return true;
            }
            info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null && info.isConnectedOrConnecting()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    public static boolean isWifiConnecting() {
        boolean isWiFiConnect = false;
        ConnectivityManager cm = (ConnectivityManager) MallBaseApplication.getInstance().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo info = cm.getActiveNetworkInfo();
            // True only when the active network's type is wifi. Its connected state is not
            // checked.
            if (info != null && ConnectivityManager.TYPE_WIFI == info.getType()) {
                isWiFiConnect = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isWiFiConnect = false;
        }
        return isWiFiConnect;
    }

    private static final String KEY_VIVO_VERSION_NAME = "ro.vivo.os.version";
    private static final String KEY_OPPO_VERSION_NAME = "ro.build.version.opporom";

    /**
     * Calls the hidden static SystemProperties.get(name, default) through reflection, so the class
     * object passed as the invoke target is ignored. The four listed reflection failures return
     * def, and other runtime exceptions propagate.
     */
    public static String getSystemProperty(String propName, String def) {
        String ret = def;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method m = clazz.getMethod("get", String.class, String.class);
            ret = (String) m.invoke(clazz, propName, def);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean isVivo() {
        // An absent property comes back as the empty default, which gives false.
        return !TextUtils.isEmpty(getSystemProperty(KEY_VIVO_VERSION_NAME, ""));
    }

    public static boolean isOppo() {
        return !TextUtils.isEmpty(getSystemProperty(KEY_OPPO_VERSION_NAME, ""));
    }

    public static boolean isAndroidQ() {
        // True on API level 29 and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
