package org.velreren.basecore.widget.ui;

/** Receives the results of permission requests made from BasePermissionActivity. */
public interface PermissionResultListener {

    void onPermissionsResult(String[] permissions, int[] grantResults, int requestCode);
}
