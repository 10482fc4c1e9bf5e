/* Stand-in for the update-app library (com.vector.update_app): its app utilities (apk file of a
 * notice, whether it is already downloaded, install intent, app version, Wi-Fi check). */
package com.vector.update_app.f;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.vector.update_app.UpdateAppBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class AppUpdateUtils {
    public static final int REQ_CODE_INSTALL_APP = 99;

    /** The apk of the notice: its url's file name in the target path. */
    public static File getAppFile(UpdateAppBean bean) {
        String url = bean.getApkFileUrl();
        String name = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
        int q = name.indexOf('?');
        if (q >= 0) name = name.substring(0, q);
        if (!name.endsWith(".apk")) name = bean.getNewVersion() + ".apk";
        return new File(bean.getTargetPath() == null ? "" : bean.getTargetPath(), name);
    }

    /** Whether the apk is downloaded already and its MD5 matches the notice. */
    public static boolean appIsDownloaded(UpdateAppBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getNewMd5())) return false;
        File file = getAppFile(bean);
        return file.exists() && bean.getNewMd5().equalsIgnoreCase(md5(file));
    }

    static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) md.update(buf, 0, n);
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static Intent getInstallAppIntent(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This stub ignores the context and always gives a file Uri, while the library, on Android
        // 7 and later, gives a FileProvider content Uri whose authority it builds from the app's
        // package name.
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static void installApp(Fragment fragment, File apk) {
        fragment.startActivityForResult(getInstallAppIntent(fragment.getContext(), apk), REQ_CODE_INSTALL_APP);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
