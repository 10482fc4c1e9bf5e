/*
 * Asks for one Android runtime permission through a fragment and reports the outcome to a caller's
 * callback. checkPermission stores the callback and either reports an existing grant at once or
 * starts the request; the result must be forwarded to onRequestPermissionsResult, which reads only
 * the first entry.
 */
package com.iqiyi.mall.common.permission.impl;

import android.content.pm.PackageManager;
import androidx.fragment.app.Fragment;

import com.iqiyi.mall.common.permission.UserPermission;
import com.iqiyi.mall.common.util.LogUtils;

public class UserPermissionFragmentImpl extends UserPermission {

    private static final String TAG = UserPermissionFragmentImpl.class.getSimpleName();
    private Fragment fragment;
    private CallBack mCallback;
    private String mPermissionLastRequested;

    public UserPermissionFragmentImpl(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void checkPermission(String permission, int checkCode, CallBack callBack) {
        // Without a fragment nothing is requested and the callback is never called.
        if (!checkNotNull()) {
            return;
        }

        mCallback = callBack;
        String[] permissions = { permission };
        if (hasSelfPermission(fragment.getActivity(), permission)) {
            // An existing grant is reported synchronously, with no dialog shown.
            mCallback.onRequestPermissionsResult(permission, true);
        } else {
            mPermissionLastRequested = permission;
            fragment.requestPermissions(permissions, checkCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results arriving before any checkPermission call, or empty ones, are ignored.
        if (mCallback == null ||
                permissions == null || permissions.length <= 0 ||
                grantResults == null || grantResults.length <= 0) {
            return;
        }

        boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // After a denial, a false rationale check is reported as never-ask-again.
        if (granted || fragment.shouldShowRequestPermissionRationale(mPermissionLastRequested)) {
            mCallback.onRequestPermissionsResult(permissions[0], granted);
        } else {
            mCallback.onNeverAskAgainChecked(permissions[0]);
        }
    }

    private boolean checkNotNull() {
        if (fragment == null) {
            LogUtils.i(TAG, "fragment == null");
            return false;
        }
        return true;
    }
}
