/*
 * Permission helper for an Activity or Fragment host. It asks a UserPermission implementation for
 * one permission and reports the outcome to an ICheckPermissionView. If the permission is already
 * held, the view hears onPermissionGranted at once. Otherwise the request goes to the helper,
 * whose callback maps a pass to granted and a denial or never-ask-again to onPermissionDeniedTip.
 * The host must forward its permission results, and must not call checkPermission or
 * onRequestPermissionsResult after onDestroy clears the fields.
 */
package com.iqiyi.mall.rainbow.presenter;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.iqiyi.mall.common.base.MallBaseApplication;
import com.iqiyi.mall.common.permission.UserPermission;
import com.iqiyi.mall.common.permission.impl.UserPermissionActivityImpl;
import com.iqiyi.mall.common.permission.impl.UserPermissionFragmentImpl;

public class CheckPermissionPresenter {
    protected UserPermission mUserPermission;
    protected Activity mActivity;
    protected Fragment fragment;

    public interface ICheckPermissionView {
        void onPermissionGranted(String permission);

        void onPermissionDeniedTip(String permission, String deniedTip);
    }

    protected ICheckPermissionView iCheckPermissionView;

    /**
     * An Activity host sends its requests through UserPermissionActivityImpl.
     */
    public CheckPermissionPresenter(Activity activity, ICheckPermissionView checkPermissionView) {
        this.mActivity = activity;
        this.iCheckPermissionView = checkPermissionView;
        mUserPermission = new UserPermissionActivityImpl(activity);
    }

    /**
     * A Fragment host sends its requests through UserPermissionFragmentImpl.
     */
    public CheckPermissionPresenter(Fragment fragment, ICheckPermissionView checkPermissionView) {
        this.fragment = fragment;
        this.iCheckPermissionView = checkPermissionView;
        mUserPermission = new UserPermissionFragmentImpl(fragment);
    }

    /**
     * Static pass-through, usable without building a presenter.
     */
    public static boolean hasSelfPermission(Context context, String permission) {
        return UserPermission.hasSelfPermission(context, permission);
    }

    public void checkPermission(String permission, int requestCode, String deniedTip) {
        // Checked against the application context, so this step does not depend on the stored
        // activity or fragment.
        if (UserPermission.hasSelfPermission(MallBaseApplication.getInstance(), permission)) {
            iCheckPermissionView.onPermissionGranted(permission);
        }
        else {
            mUserPermission.checkPermission(permission, requestCode, new UserPermission.CallBack() {
                @Override
                public void onRequestPermissionsResult(String permission, boolean pass) {
                    if (!pass) {
                        // deniedTip is the value passed to this checkPermission call, captured by
                        // the callback.
                        iCheckPermissionView.onPermissionDeniedTip(permission, deniedTip);
                    }
                    else {
                        iCheckPermissionView.onPermissionGranted(permission);
                    }
                }

                @Override
                public void onNeverAskAgainChecked(String permission) {
                    // Never-ask-again is reported the same way as a denial, with the same tip.
                    iCheckPermissionView.onPermissionDeniedTip(permission, deniedTip);
                }
            });
        }
    }

    /**
     * Both checkPermission and onRequestPermissionsResult use the fields cleared here, so neither
     * may be called afterwards.
     */
    public void onDestroy() {
        mActivity = null;
        fragment = null;
        iCheckPermissionView = null;
        mUserPermission = null;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The host's own permission callback must be forwarded here so the helper can resolve the
        // pending request and fire its callback.
        mUserPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
