/*
 * Holds the Application in a public static field set by onCreate, which the process lookup below
 * Android P needs, and caches the process name once found. Also reads the version name, checks
 * installed packages and runs work on the main thread.
 */
package com.iqiyi.mall.common.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

/**
 * Application-wide context and process helpers.
 */
public class AppUtils {
    /**
     * Must be set by onCreate before getProcessName runs below Android P. Otherwise that lookup
     * returns null.
     */
    public static Context applicationContext;
    private static String processName;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void onCreate(Application application) {
        applicationContext = application;
    }

    public static String getVersionName(Context context) {
        if (context == null) return "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A missing versionName or a failed lookup both give an empty string.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getProcessName() {
        // Only a non-null name is cached, so a failed lookup is tried again on the next call.
        if (processName != null) return processName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P, the framework gives the name directly, without a context.
            processName = Application.getProcessName();
        } else if (applicationContext != null) {
            processName = getProcessName(applicationContext, Process.myPid());
        }
        return processName;
    }

    private static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running processes for the given pid. Returns null when there is no
        // ActivityManager, no list or no match.
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid) return info.processName;
            }
        }
        return null;
    }

    public static boolean isMainProcess(Context context, String mainProcessName) {
        // Decided by getProcessName() alone, without the context. An unknown process name matches
        // only a null mainProcessName.
        return TextUtils.equals(getProcessName(), mainProcessName);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) return false;
        try {
            // Throws NameNotFoundException when the package is not found, which becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void runOnUIThread(Runnable runnable) {
        // On the main thread the runnable runs at once. From any other thread it is posted and
        // runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
