/*
 * Entry point for runtime permission requests. On Android 5.1 and below the callback is granted at
 * once; otherwise a helper activity asks for the permissions and reports onGranted or onDenied.
 */
package com.iqiyi.mall.rainbow.util.imgshare;

import android.content.Context;
import android.os.Build;

public class PermissionRequester {
    public static void request(
            Context context,
            String[] permissions,
            PermissionCallback callback) {
        if (context == null || callback == null) {
            throw new NullPointerException("context参数为空，或者listener参数为空");
        }
        // LOLLIPOP_MR1 is API 22; runtime permissions begin at API 23, so grants made at install
        // time are assumed.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            callback.onGranted();
            return;
        }
        RequestPermissionsHelpActivity.start(context, permissions, callback);
    }

    public interface PermissionCallback {
        /**
         * 当一个或多个权限被拒绝时调用的回调
         */
        void onDenied();

        /**
         * 当权限全部授予时调用的回调
         */
        void onGranted();
    }
}
