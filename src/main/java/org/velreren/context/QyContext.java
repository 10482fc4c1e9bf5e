/*
 * Keeps process-wide client values in static fields: the stored context, a lazily created id
 * persisted in preferences, a random session id, a cached process name and an in-memory download
 * flag. initAppContext should run first. Every getter that takes no context, or is passed null,
 * falls back to the stored context and returns "" or false when there is none. Many public methods
 * are aliases: the id getters all return getQiyiId, the version getters return getClientVersion,
 * and the key getters return the package name.
 */
package org.velreren.context;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.velreren.baselib.privacy.PrivacyApi;
import com.velreren.baselib.privacy.PrivacyHelper;

import java.util.List;
import java.util.UUID;

/**
 * Process-wide client context: the application context, the client identity (qyid, session id,
 * versions) and the process checks the SDKs share. Set once by {@link #initAppContext(Context)}.
 */
public class QyContext {
    /**
     * Preference file name and keys: the qyid key holds the persisted id, and the diy key holds
     * the flag that isDiyEnabled reads.
     */
    private static final String SP_NAME = "qy_context";
    private static final String KEY_QYID = "qyid";
    private static final String KEY_DIY = "diy_enabled";

    /**
     * Volatile, so a value written on one thread is seen by the others, above all the id that the
     * locked block in getQiyiId publishes.
     */
    private static volatile Context sAppContext;
    private static volatile String sQiyiId;
    private static volatile String sProcessName;
    private static volatile boolean sMobileDownloadAllowed;
    /**
     * Made when the class loads, so each process gets its own 32-hex-digit value (a 36-character
     * UUID string without its 4 dashes), fixed until the process ends.
     */
    private static final String SID = UUID.randomUUID().toString().replace("-", "");

    public static void initAppContext(Context context) {
        if (context != null) {
            // getApplicationContext can return null, and the given context is kept in that case.
            Context app = context.getApplicationContext();
            Context next = app != null ? app : context;
            // The qyid lives in the app's preferences, so another app context reads its own.
            if (next != sAppContext) {
                sQiyiId = null;
            }
            sAppContext = next;
        }
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    private static Context ctx(Context context) {
        return context != null ? context : sAppContext;
    }

    /** The client's own id: made once, kept in preferences for later starts. */
    public static String getQiyiId(Context context) {
        // Double-checked locking: only the first caller loads or creates the id, and later calls
        // read the cached field without locking. With no context at all it returns "" and caches
        // nothing, so a call after initAppContext still finds the id. A missing or empty stored
        // value gets a new 32-digit id, saved with apply(), which writes in the background.
        if (sQiyiId == null) {
            synchronized (QyContext.class) {
                if (sQiyiId == null) {
                    Context c = ctx(context);
                    if (c == null) return "";
                    SharedPreferences sp = c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                    String id = sp.getString(KEY_QYID, "");
                    if (TextUtils.isEmpty(id)) {
                        id = UUID.randomUUID().toString().replace("-", "");
                        sp.edit().putString(KEY_QYID, id).apply();
                    }
                    sQiyiId = id;
                }
            }
        }
        return sQiyiId;
    }

    /**
     * Each id alias below returns the same value as getQiyiId.
     */
    public static String getQiyiIdV2(Context context) {
        return getQiyiId(context);
    }

    public static String getQyIdV2(Context context) {
        return getQiyiId(context);
    }

    public static String getIqid(Context context) {
        return getQiyiId(context);
    }

    public static String getBiqid(Context context) {
        return getQiyiId(context);
    }

    public static String getAqyid(Context context) {
        return getQiyiId(context);
    }

    public static String getUniqid(Context context) {
        return getQiyiId(context);
    }

    public static String getDeviceId(Context context) {
        return getQiyiId(context);
    }

    public static String getOpenUdid(Context context) {
        return getQiyiId(context);
    }

    /** Vendor advertising ids (OAID, IDFV) come from an SDK this build does not carry. */
    public static String getOaid(Context context) {
        return "";
    }

    public static String getIdfv(Context context) {
        return "";
    }

    public static String getSid() {
        return SID;
    }

    /**
     * The context is ignored; both overloads return the same per-process value.
     */
    public static String getSid(Context context) {
        return SID;
    }

    public static String getClientVersion(Context context) {
        Context c = ctx(context);
        if (c == null) return "";
        // Returns versionName, or "" when there is no context, when the package lookup throws, or
        // when versionName is null.
        try {
            PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        return getClientVersion(context);
    }

    /**
     * These use only the stored context, so they return "" before initAppContext.
     */
    public static String getGrayAppVersion() {
        return getClientVersion(sAppContext);
    }

    public static String getSdkVersion() {
        return getClientVersion(sAppContext);
    }

    public static String getQyAppId(Context context) {
        Context c = ctx(context);
        return c != null ? c.getPackageName() : "";
    }

    public static String getProductCode() {
        return getQyAppId(sAppContext);
    }

    public static String getAppKey() {
        return getQyAppId(sAppContext);
    }

    public static String getMobileKey() {
        return getAppKey();
    }

    /**
     * Each hardware id is read through the privacy helpers and needs a context; without one the
     * result is "".
     */
    public static String getImei(Context context) {
        Context c = ctx(context);
        return c != null ? PrivacyApi.getImei(c) : "";
    }

    public static String getAndroidId(Context context) {
        Context c = ctx(context);
        return c != null ? PrivacyApi.getAndroidId(c) : "";
    }

    public static String getMacAddress(Context context) {
        Context c = ctx(context);
        return c != null ? PrivacyHelper.getWhiteMacAddress(c) : "";
    }

    public static String getWifiNativeMac(Context context) {
        Context c = ctx(context);
        return c != null ? PrivacyApi.getWifiMacAddress(c) : "";
    }

    public static String getResolution(Context context) {
        Context c = ctx(context);
        if (c == null) return "";
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        // Width and height in pixels joined by "*": 1080 and 2340 give "1080*2340".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getUserAgent() {
        String ua = System.getProperty("http.agent");
        return ua != null ? ua : "";
    }

    /** Client and device parts of the request signature: package, version and device id. */
    public static String getAppSignParam() {
        // Package name and version joined by "|", for example "pkg|1.0"; before initAppContext
        // both parts are "", giving "|".
        return getQyAppId(sAppContext) + "|" + getClientVersion(sAppContext);
    }

    public static String getDeviceSignParam(Context context) {
        return getQiyiId(context) + "|" + Build.MODEL;
    }

    public static String getCurrentProcessName() {
        return getCurrentProcessName(sAppContext);
    }

    public static String getCurrentProcessName(Context context) {
        // The first non-empty name is cached for the process and returned afterwards, whatever
        // context is passed.
        if (sProcessName != null) return sProcessName;
        String name = null;
        // Tries Application.getProcessName() on API 28 and later, then the running process whose
        // pid matches this one, then the package name. An empty result is not cached, so a later
        // call tries again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        Context c = ctx(context);
        if (TextUtils.isEmpty(name) && c != null) {
            ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am != null ? am.getRunningAppProcesses() : null;
            if (list != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == pid) {
                        name = info.processName;
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(name) && c != null) {
            name = c.getPackageName();
        }
        if (!TextUtils.isEmpty(name)) sProcessName = name;
        return name != null ? name : "";
    }

    public static String getProcessName(Context context) {
        return getCurrentProcessName(context);
    }

    public static boolean isMainProcess(Context context) {
        Context c = ctx(context);
        // The main process is the one named exactly like the package: "pkg" is main, "pkg:plugin1"
        // is not.
        return c != null && isMainProcess(getCurrentProcessName(c), c.getPackageName());
    }

    public static boolean isMainProcess(String processName, String packageName) {
        return isMainProcessName(processName, packageName);
    }

    public static boolean isMainProcessName(String processName, String packageName) {
        return !TextUtils.isEmpty(processName) && processName.equals(packageName);
    }

    /** Plugin processes are the app's ":plugin*" processes. */
    public static boolean isPluginProcess(String processName, String packageName) {
        // Prefix match: "pkg:plugin" and "pkg:plugin1" match, while "pkg:push" and the main "pkg"
        // do not.
        return !TextUtils.isEmpty(processName) && processName.startsWith(packageName + ":plugin");
    }

    public static boolean isPluginProcess(Context context) {
        Context c = ctx(context);
        return c != null && isPluginProcess(getCurrentProcessName(c), c.getPackageName());
    }

    /** Events are reported from the main process only, so one process speaks for the app. */
    public static boolean shouldReportEvents(Context context) {
        return isMainProcess(context);
    }

    public static boolean isDiyEnabled(Context context) {
        Context c = ctx(context);
        // False when the key is absent or there is no context.
        return c != null && c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_DIY, false);
    }

    public static boolean isMobileDownloadAllowed() {
        // Held only in memory, so it is false again at each process start until
        // setMobileDownloadAllowed(true) runs.
        return sMobileDownloadAllowed;
    }

    public static void setMobileDownloadAllowed(boolean allowed) {
        sMobileDownloadAllowed = allowed;
    }
}
