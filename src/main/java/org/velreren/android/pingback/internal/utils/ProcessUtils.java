/*
 * Tells whether the current process is the app's main one: it finds this pid in the running
 * process list and compares that process's name with the package name.
 */
package org.velreren.android.pingback.internal.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public final class ProcessUtils {
    /** True when this process's name is the package name (or cannot be told). */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        // Also true when this pid is not in the list.
        return true;
    }
}
