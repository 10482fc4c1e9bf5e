/*
 * A base FragmentActivity that applies the app theme before creation and on configuration changes,
 * and forwards activity results to one ActivityResultListener. It also routes runtime permission
 * results. Every permission result first goes to each entry of permissionListeners. After that, a
 * single-permission result goes to permissionCallback and a multi-permission result goes to
 * pendingRequest, and each of these is cleared after one delivery.
 */
package org.velreren.basecore.widget.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.velreren.baselib.utils.res.ResourcesUtils;

import org.velreren.context.theme.ThemeUtils;

import java.util.Iterator;
import java.util.List;

public class BasePermissionActivity extends FragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private PermissionCallback permissionCallback;
    private PermissionResultListener pendingRequest;
    private String permission;
    private boolean permissionFlag;

    private List<PermissionResultListener> permissionListeners;

    private void dispatchPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (null != this.permissionListeners) {
            Iterator<PermissionResultListener> iterator = this.permissionListeners.iterator();

            while(iterator.hasNext()) {
                PermissionResultListener listener = iterator.next();
                if (null != listener) {
                    listener.onPermissionsResult(permissions, grantResults, requestCode);
                }
            }
        }

    }

    /**
     * Falls back to ResourcesUtils when the framework returns null.
     */
    public Resources getResources() {
        Resources resources = super.getResources();
        if (null == resources) {
            resources = ResourcesUtils.getResources(this);
        }
        return resources;
    }

    private ActivityResultListener resultListener;

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultListener != null) {
            resultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        ThemeUtils.applyTheme(this);
        super.onConfigurationChanged(newConfig);
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is applied before super so that the superclass setup already sees it;
        // onConfigurationChanged keeps the same order.
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Listeners are told before the early returns below, so they also see results with empty
        // arrays, such as when the request is interrupted.
        this.dispatchPermissionResult(requestCode, permissions, grantResults);
        if (permissions.length > 0 && grantResults.length > 0) {
            if (permissions.length == 1) {
                if (this.permissionCallback == null) {
                    return;
                }

                // Granted means PERMISSION_GRANTED (0). A denial where the rationale check returns
                // false, as after the user chose not to be asked again, goes to onNeverAskAgain;
                // other outcomes go to onPermissionResult. The rationale check uses the stored
                // permission field, not permissions[0].
                boolean granted = grantResults[0] == 0;
                boolean shouldRequest = ActivityCompat.shouldShowRequestPermissionRationale(this, this.permission);
                if (granted || shouldRequest) {
                    this.permissionCallback.onPermissionResult(permissions[0], granted, true);
                } else {
                    this.permissionCallback.onNeverAskAgain(this.permissionFlag, false);
                }

                // Cleared so that the callback serves only one result; pendingRequest is cleared
                // the same way below.
                this.permissionCallback = null;
            } else {
                if (this.pendingRequest == null) {
                    return;
                }

                this.pendingRequest.onPermissionsResult(permissions, grantResults, requestCode);
                this.pendingRequest = null;
            }

        }
    }

    protected void onResume() {
        super.onResume();
    }
}
