/*
 * Static holder for cube downloader state and the helpers around it, all kept in class-wide static
 * fields. Most accessors are synchronized on the class, so the load status, service status,
 * version, readiness and init message are read and written under one lock. initCubeDownloadConfig
 * reads the "switch_cube_download" online value through FileDownloadAgent's ConfigProvider and
 * caches it. isCubeDownload and isCubeDownloadBiz then answer from that cached value, so that call
 * must come first. setCubeParam reaches the native downloader only once the load status marks it
 * ready. The remaining helpers build storage paths, device and ID strings, and small JSON
 * payloads.
 */
package com.iqiyi.video.download.filedownload.cube;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.extern.FileDownloadAgent;
import com.iqiyi.video.download.filedownload.storage.DownloadStorageHelper;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.storage.StorageDirs;
import org.velreren.basecore.exception.ExceptionReporter;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AreaModeHelper;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.api.launch.LaunchApi;
import org.velreren.video.module.v2.ModuleManager;

/**
 * cube初始化model类
 */
public class CubeModel {

    //cube加载状态
    private static int cubeLoadStatus = 0;

    //是否启用cube下载
    private static volatile boolean cubeDownloadEnabled = false;

    /**
     * Raw "switch_cube_download" value cached by initCubeDownloadConfig: "all", or a
     * comma-separated list of business types; null until that method runs.
     */
    private static volatile String cubeDownloadConfig;

    private static boolean cubeConfigInited;

    //cube是否启动成功
    private static volatile boolean cubeLoaded = false;

    /**
     * Set only through setCubeReady and tracked apart from cubeLoadStatus, so being ready and
     * being load-ready are separate answers.
     */
    private static volatile boolean cubeReady = false;

    //cube版本号
    private static String cubeVersion;

    //cube服务状态
    private static int cubeServiceStatus;

    //cube初始化的返回值
    private static String cubeInitMessage = "cube not init";

    public static Map<String, String> getPlayerValues(List<String> keys) {
        // Looks up the "player" module's LaunchApi and lets it build the map; any Throwable, such
        // as a missing module, yields null, so callers must handle null.
        try {
            LaunchApi api = ModuleManager.getModule("player", LaunchApi.class);
            Map<String, String> result = api.buildParamMap(keys);
            return result;
        } catch (Throwable e) {
            return null;
        }
    }

    public static synchronized void setCubeLoadStatus(int status) {
        cubeLoadStatus = status;
    }

    public static synchronized int getCubeLoadStatus() {
        return cubeLoadStatus;
    }

    public static synchronized void setCubeServiceStatus(int status) {
        cubeServiceStatus = status;
    }

    public static String getCupidLogJson() {
        // Both flags are "1" in debug builds and "0" otherwise, for example
        // {"open_cupid_log_out":"0","open_cupid_log_to_console":"0"}; a JSONException is only
        // reported, and whatever was put is still returned.
        JSONObject js = new JSONObject();
        try {
            js.put("open_cupid_log_out", DebugLog.isDebug() ? "1" : "0");
            js.put("open_cupid_log_to_console", DebugLog.isDebug() ? "1" : "0");
        } catch (JSONException e) {
            ExceptionReporter.printStackTrace(e);
        }
        DebugLog.debug("CubeLoadManager", "getCupidLogJson:", js.toString());
        return js.toString();
    }


    @SuppressLint("MissingPermission")
    public static String getWifiSsid(Context context) {
        // Returns "" for a null context or when no connection info is available; a
        // NullPointerException from the call below, including one from a null WifiManager, is
        // caught and also ends in "".
        if (context == null) {
            return "";
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = null;
        try {
            wifiInfo = wifiManager.getConnectionInfo();
        } catch (NullPointerException e) {
            ExceptionReporter.printStackTrace(e);
        }
        if (wifiInfo == null) {
            return "";
        }
        return wifiInfo.getSSID();
    }

    public static synchronized int getCubeServiceStatus() {
        return cubeServiceStatus;
    }

    public static synchronized String getCubeVersion() {
        return cubeVersion;
    }

    public static String getCubeDownloadSwitch() {
        // Reads the value with isClean true; without an installed ConfigProvider it yields "".
        return FileDownloadAgent.getConfigProvider() != null
                ? FileDownloadAgent.getConfigProvider().getConfigValue(
                true, "switch_cube_download")
                : "";
    }

    public static void initCubeDownloadConfig() {
        // Enables cube download unless the value is "" or "off"; for example "all" or "3,5" enable
        // it, and the raw string is kept for isCubeDownloadBiz.
        if (!cubeConfigInited) {
            cubeConfigInited = true;
        }

        cubeDownloadConfig = getCubeDownloadSwitch();
        DebugLog.debug("CubeModel", "online config for switch_cube_download:", cubeDownloadConfig);
        if ("".equals(cubeDownloadConfig) || "off".equals(cubeDownloadConfig)) {
            setCubeDownloadEnabled(false);
        } else {
            setCubeDownloadEnabled(true);
        }
    }

    public static synchronized boolean isCubeDownload() {
        DebugLog.log("CubeModel", "isCubeDownload:" + cubeDownloadEnabled);
        return cubeDownloadEnabled;
    }

    public static synchronized boolean isCubeLoaded() {
        return cubeLoaded;
    }

    public static synchronized boolean isCubeLoadReady() {
        // Status 1 or 2 counts as ready; the default 0 and any other value do not, which makes
        // setCubeParam drop its parameter.
        return cubeLoadStatus == 1 || cubeLoadStatus == 2;
    }

    public static synchronized boolean isCubeReady() {
        return cubeReady;
    }

    public static boolean isReloadCubeEnabled() {
        // Only the exact value "1" enables reloading; with no ConfigProvider the value stays ""
        // and the answer is false.
        String configValue = "";
        if (FileDownloadAgent.getConfigProvider() != null) {
            configValue = FileDownloadAgent.getConfigProvider().getConfigValue(true,
                    "reload_cube");
            DebugLog.debug("CubeModel", "online config for reload_cube:", configValue);
        }
        if (configValue.equals("1")) {
            DebugLog.log("CubeModel", "enable reload_cube");
            return true;
        }
        return false;
    }

    public static synchronized void setCubeVersion(String version) {
        cubeVersion = version;
    }

    public static String getCubeDbPath(Context context) {
        // Resolves to the "cubeDB" folder under app/download, ending with a separator.
        return getDownloadDir(context, "cubeDB");
    }

    public static synchronized void setCubeInitMessage(String message) {
        cubeInitMessage = message;
    }

    public static synchronized String getCubeInitMessage() {
        return cubeInitMessage;
    }

    public static synchronized void setCubeReserved(int flag) {
    }

    /**
     * 获取环境模式
     */
    public static String getEnvironmentMode(Context context) {
        // The context argument is not used; the mode comes from AreaModeHelper alone.
        return AreaModeHelper.getMode();
    }

    public static synchronized void setCubeReady(boolean ready) {
        cubeReady = ready;
    }

    public static String getQiyiId(Context context) {
        return QyContext.getQiyiId(context);
    }

    public static String getCubeConfigValue() {
        // Without an installed ValueProvider this yields "".
        return FileDownloadAgent.getValueProvider() != null
                ? FileDownloadAgent.getValueProvider().getProviderValue()
                : "";
    }

    public static String getDownloadDir(Context context, String dirName) {
        // Builds "app/download/<dirName>/", or "app/download/" for an empty or null name; for
        // example "cubeDB" gives ".../app/download/cubeDB/". If StorageDirs returns null, it falls
        // back to DownloadStorageHelper with the same dirName.
        File file;
        if (!TextUtils.isEmpty(dirName)) {
            file = StorageDirs.getStorageDir(context, "app/download/" + dirName + "/");
        } else {
            file = StorageDirs.getStorageDir(context, "app/download/");
        }

        if (file != null) {
            return file.getAbsolutePath() + File.separator;
        }

        return DownloadStorageHelper.getFallbackDir(context, dirName);
    }

    public static String getPlayerDir(Context context, String dirName) {
        // Same scheme under "app/player/", but its fallback is the same DownloadStorageHelper
        // directory that getDownloadDir uses.
        File file;
        if (!TextUtils.isEmpty(dirName)) {
            file = StorageDirs.getStorageDir(context, "app/player/" + dirName + "/");
        } else {
            file = StorageDirs.getStorageDir(context, "app/player/");
        }

        if (file != null) {
            return file.getAbsolutePath() + File.separator;
        }

        return DownloadStorageHelper.getFallbackDir(context, dirName);
    }

    public static String getCubeAdDbDir(Context context) {
        return getDownloadDir(context, "cube_ad_db_dir");
    }

    public static int computePercent(long recvSize, long totleSize) {
        // Converts to double before dividing, so the ratio keeps its fraction and recvSize*100
        // cannot overflow a long; the result is truncated, for example 999 of 1000 gives 99 and
        // 512 of 2048 gives 25. A total of zero or less gives 0, and recvSize above the total
        // gives more than 100.
        int cent = 0;
        if (totleSize > 0) {
            cent = (int) ((double) recvSize / totleSize * 100);
        }
        return cent;
    }

    public static String buildDispatchParam(String hcdnInfo) {
        // Wraps the value as {"dispatch_param": hcdnInfo}; returns "" if the JSON cannot be built.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dispatch_param", hcdnInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return jsonObject.toString();
    }

    public static String getQiyiIdOrDefault(Context context) {
        // An empty or null ID is replaced by a string of ten zeros, so callers always get a
        // non-empty value.
        String qiyiId = QyContext.getQiyiId(context);
        if (TextUtils.isEmpty(qiyiId)) {
            qiyiId = "0000000000";
        }

        return qiyiId;
    }

    public static void setCubeParam(String key, String value) {
        // Passes the pair to HCDNDownloaderCreator.c only when isCubeLoadReady is true; otherwise
        // the pair is logged and discarded, not queued. UnsatisfiedLinkError is caught, so a
        // native library that is not loaded only logs an error.
        DebugLog.log("CubeModel", "setCubeParam [key=", key, ", value=", value, "]");
        if (CubeModel.isCubeLoadReady()) {
            try {
                HCDNDownloaderCreator.c(key, value);
            } catch (UnsatisfiedLinkError e) {
                DebugLog.error("CubeModel", "setCubeParam err:", e.getMessage());
            }
        } else {
            DebugLog.warn("CubeModel", "setCubeParam cubeLoadStatus:", CubeModel.getCubeLoadStatus());
        }
    }

    public static String getAppDevType2() {
        // The phone check comes first, so it wins if both checks were true; anything else is
        // "unknown".
        String devtype;
        if (PlatformUtil.isGPhone()) {
            devtype = "gphone";
        } else if (PlatformUtil.isGPad()) {
            devtype = "gpad";
        } else {
            devtype = "unknown";
        }
        DebugLog.debug("CubeModel", "getAppDevType(): type = ", devtype);
        return devtype;
    }

    public static synchronized String getCubeDownloadContent() {
        // Returns null until initCubeDownloadConfig has run.
        DebugLog.log("CubeModel", "getCubeDownloadContent:" + cubeDownloadConfig);
        return cubeDownloadConfig;
    }

    public static synchronized void setCubeDownloadEnabled(boolean enable) {
        cubeDownloadEnabled = enable;
        DebugLog.log("CubeModel", "init cube download config:" + cubeDownloadEnabled);
    }

    /**
     * 根据配置判定业务方是否使用cube下载框架
     */
    public static boolean isCubeDownloadBiz(int bizType) {
        // "all" matches every business type. Otherwise each comma-separated piece is converted
        // with NumberUtils.toInt and compared; for example content "1,3" with bizType 3 gives
        // true. Empty or null content gives false.
        boolean flag = false;

        String content = getCubeDownloadContent();
        if ("all".equals(content)) {
            return true;
        }

        if (!TextUtils.isEmpty(content)) {
            String[] bizTypes = content.split(",");
            if (bizTypes != null && bizTypes.length > 0) {
                for (String str : bizTypes) {
                    int type = NumberUtils.toInt(str);
                    if (type == bizType) {
                        flag = true;
                        break;
                    }
                }

            }
        }

        DebugLog.log("CubeModel", "isCubeDownloadBiz:" + flag);
        return flag;
    }
}
