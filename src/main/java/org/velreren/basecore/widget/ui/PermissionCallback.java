package org.velreren.basecore.widget.ui;

/** Answer to a single-permission request of BasePermissionActivity. */
public interface PermissionCallback {

    void onPermissionResult(String permission, boolean granted, boolean shouldShowRationale);

    void onNeverAskAgain(boolean permissionFlag, boolean granted);
}
