/*
 * Reports whether a package is installed by asking PackageManager for its info. An empty name
 * returns false, and NameNotFoundException becomes false.
 */
package app.download.webview;

import android.content.Context;
import android.content.pm.PackageManager;

import com.velreren.baselib.utils.BaseUtils;

public class PackageInstallChecker
{
    public static boolean isPackageInstalled(Context context, String targetPackageName)
    {
        if (BaseUtils.isEmpty(targetPackageName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            // Flags 0 requests no extra details, because only whether the lookup succeeds matters.
            pm.getPackageInfo(targetPackageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed =  false;
        }
        return installed;
    }
}
