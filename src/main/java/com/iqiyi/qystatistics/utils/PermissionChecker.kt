/*
 * Checks whether this app's package holds the internet, network-state or coarse-location
 * permission. All three public checks go through hasPermission, which calls
 * PackageManager.checkPermission with the app's own package name.
 */
package com.iqiyi.qystatistics.utils

import android.content.Context

object PermissionChecker {
    /**
     * 判断app是否获取到相关权限
     *
     * @param permission 权限字段
     * @return 是否获取
     */
    private fun hasPermission(context: Context, permission: String): Boolean {
        // Starts as false, so a null package manager or any exception caught by the empty catch
        // reads as not granted.
        var hasPermission = false
        try {
            val pkgManager = context.packageManager
            hasPermission = pkgManager != null && pkgManager.checkPermission(
                permission,
                context.packageName
            ) == android.content.pm.PackageManager.PERMISSION_GRANTED
        } catch (e: Exception) {
        }
        return hasPermission
    }

    fun hasInternet(context: Context): Boolean {
        return hasPermission(context, "android.permission.INTERNET")
    }

    fun hasAccessNetworkState(context: Context): Boolean {
        return hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")
    }

    fun hasCoarseLocation(context: Context): Boolean {
        return hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")
    }
}
