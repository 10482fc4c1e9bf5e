package com.iqiyi.qystatistics.utils

import android.content.Context
import android.net.ConnectivityManager

/** 0 no network (or no permission to ask), 1 Wi-Fi, 2 mobile, 3 any other. */
object NetworkTypeProvider {
    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context): Int {
        if (!PermissionChecker.hasAccessNetworkState(context)) {
            return 0
        }
        // A missing service, or one of another type, also gives 0.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return 0
        val info = cm.activeNetworkInfo
        // A network that exists but is not connected counts as none. EventSender's Wi-Fi-only
        // check then holds its rows back.
        if (info == null || !info.isConnected) {
            return 0
        }
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> 1
            ConnectivityManager.TYPE_MOBILE -> 2
            else -> 3
        }
    }
}
