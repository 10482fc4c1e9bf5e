/*
 * A subclass implements checkPermission to ask for one permission under a request code. It must
 * receive the page's onRequestPermissionsResult so that CallBack hears either the grant result or
 * a never-ask-again choice. hasSelfPermission returns false for a null context.
 */
package com.iqiyi.mall.common.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Asks for one runtime permission at a time from a page and reports the outcome.
 */
public abstract class UserPermission {

    public interface CallBack {
        void onRequestPermissionsResult(String permission, boolean granted);

        void onNeverAskAgainChecked(String permission);
    }

    public static boolean hasSelfPermission(Context context, String permission) {
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public abstract void checkPermission(String permission, int requestCode, CallBack callback);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
