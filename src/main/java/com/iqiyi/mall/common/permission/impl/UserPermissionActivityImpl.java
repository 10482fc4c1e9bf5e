/*
 * Runs a single runtime permission request for one Activity and reports the outcome through a
 * CallBack. checkPermission either answers at once when the permission is already held or asks the
 * system and remembers the request. The Activity must then forward its permission result to
 * onRequestPermissionsResult. That call reports only the first permission and its first grant
 * result, and uses the stored permission name to tell a plain denial from a "never ask again"
 * denial.
 */
package com.iqiyi.mall.common.permission.impl;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.iqiyi.mall.common.permission.UserPermission;
import com.iqiyi.mall.common.util.LogUtils;

public class UserPermissionActivityImpl extends UserPermission {
    private static final String TAG = "UserPermissionActivityImpl";
    /**
     * Name passed to the last system request; onRequestPermissionsResult uses it for the rationale
     * check instead of the array it receives.
     */
    private String mPermissionLastRequested;
    private Activity mActivity;
    private CallBack mCallback;

    public UserPermissionActivityImpl(Activity activity) {
        this.mActivity = activity;
    }

    private boolean checkNotNull() {
        if (mActivity == null) {
            LogUtils.i(TAG, "mActivity == null");
            return false;
        }
        return true;
    }

    @Override
    public void checkPermission(String permission, int requestCode, CallBack callback) {
        // With no Activity the callback is never stored or called, so the caller gets no answer at
        // all.
        if (checkNotNull() == false) return;
        mCallback = callback;
        String[] permissions = {permission};
        if (hasSelfPermission(mActivity, permission)) {
            mCallback.onRequestPermissionsResult(permission, true);
        } else {
            mPermissionLastRequested = permission;
            ActivityCompat.requestPermissions(mActivity, permissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mCallback != null && permissions != null && permissions.length > 0 && grantResults != null && grantResults.length > 0) {
            boolean isGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            // A denial with no rationale to show is reported as "never ask again"; any other
            // denial, or a grant, goes to onRequestPermissionsResult.
            if (!isGranted && !ActivityCompat.shouldShowRequestPermissionRationale(mActivity, mPermissionLastRequested)) {
                mCallback.onNeverAskAgainChecked(permissions[0]);
            } else {
                mCallback.onRequestPermissionsResult(permissions[0], isGranted);
            }
        }
    }
}
