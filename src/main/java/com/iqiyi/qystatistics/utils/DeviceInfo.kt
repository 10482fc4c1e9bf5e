/*
 * Collects device, locale, network and app identity values for statistics as plain strings or
 * ints. Most getters wrap one platform or library call in try/catch, log any exception through
 * Logger and return "" or 0 instead, and they also turn a null result into "". The getters for
 * identifier, channel, package name, version and package flag take InfoProvider's value first and
 * use a locally derived value only when that value is null or empty. getDeviceKey and getAppKey
 * pass InfoProvider's result through without a catch.
 */
package com.iqiyi.qystatistics.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import android.telephony.cdma.CdmaCellLocation
import android.telephony.gsm.GsmCellLocation
import android.util.DisplayMetrics
import com.iqiyi.qystatistics.manager.InfoProvider
import com.velreren.baselib.privacy.PrivacyApi
import device.udid.api.UdidProvider
import java.util.Locale

@SuppressLint("HardwareIds")
object DeviceInfo {
    fun getDeviceModel(): String {
        return try {
            val manufacturer = Build.MANUFACTURER ?: ""
            val romInfo = getRomInfo()
            // The ROM info is used alone when it already contains the manufacturer. For example,
            // manufacturer "Vendor" with ROM info "Vendor OS 12" gives "Vendor OS 12", while ROM
            // info "OS 12" gives "Vendor OS 12". An empty manufacturer is contained in every
            // string, so in that case only the ROM info is returned.
            if (romInfo.contains(manufacturer)) romInfo else "$manufacturer $romInfo"
        } catch (e: Exception) {
            Logger.logException(e)
            return ""
        }
    }

    fun getOsVersion(): String {
        return try {
            Build.VERSION.RELEASE ?: ""
        } catch (e: Exception) {
            Logger.logException(e)
            return ""
        }
    }

    fun getBrand(): String {
        return try {
            Build.BRAND ?: ""
        } catch (e: Exception) {
            Logger.logException(e)
            return ""
        }
    }

    fun getDeviceId(context: Context): String {
        return try {
            PrivacyApi.getDeviceId(context) ?: ""
        } catch (e: Exception) {
            Logger.logException(e)
            return ""
        }
    }

    fun getLanguage(): String {
        return try {
            Locale.getDefault()?.language ?: ""
        } catch (e: Exception) {
            Logger.logException(e)
            return ""
        }
    }

    fun getRomInfo(): String {
        return try {
            DeviceProperties.romInfo()
        } catch (e: Exception) {
            Logger.logException(e)
            return ""
        }
    }

    fun getDeviceKey(context: Context): String {
        return InfoProvider.getDeviceKey(context)
    }

    fun getScreenResolution(context: Context): String {
        return try {
            val wm = SystemServiceHelper.windowManager(context)
            // The size comes from the default display's metrics and is formatted as width x
            // height, e.g. "1080x2340"; a null window manager gives "".
            if (wm != null) {
                val display = DisplayMetrics()
                wm.defaultDisplay.getMetrics(display)
                "${display.widthPixels}x${display.heightPixels}"
            } else {
                ""
            }
        } catch (e: Exception) {
            Logger.logException(e)
            return ""
        }
    }

    fun getNetworkType(context: Context): Int {
        return try {
            NetworkTypeProvider.getNetworkType(context)
        } catch (e: Exception) {
            Logger.logException(e)
            return 0
        }
    }

    @SuppressLint("MissingPermission")
    fun getCellId(context: Context): Int {
        try {
            // Without the coarse-location grant the telephony service is not queried and the
            // result is 0.
            if (!PermissionChecker.hasCoarseLocation(context)) {
                return 0
            }
            val tm: TelephonyManager? = SystemServiceHelper.telephonyManager(context)
            if (tm != null) {
                val cellLocation = tm.cellLocation
                // GSM locations give the cell id and CDMA locations give the base station id. A
                // null or other location type, or a missing telephony manager, falls through to
                // the final return 0.
                if (cellLocation is GsmCellLocation) {
                    return (cellLocation as GsmCellLocation)?.cid ?: 0
                } else if (cellLocation is CdmaCellLocation) {
                    return (cellLocation as CdmaCellLocation)?.baseStationId ?: 0
                }
            }
        } catch (e: Exception) {
            Logger.logException(e)
        }
        return 0
    }

    fun getUdid(context: Context): String {
        return try {
            UdidProvider.getUdid(context) ?: ""
        } catch (e: Exception) {
            Logger.logException(e)
            return ""
        }
    }

    fun getDeviceIdentifier(context: Context): String {
        // A null or empty InfoProvider identifier falls back to getDeviceId.
        return (InfoProvider.getDeviceIdentifier() ?: "")
            .takeIf { it.isNotEmpty() }
            ?: getDeviceId(context)
    }

    fun getAppKey(context: Context): String {
        return InfoProvider.getAppKey() ?: ""
    }

    fun getChannel(context: Context): String {
        return (InfoProvider.getChannel() ?: "")
            .takeIf { it.isNotEmpty() }
            ?: try {
                // The fallback reads the QY_STATISTICS_CHANNEL string from the application info's
                // meta-data bundle; missing meta-data or a missing key gives "".
                val applicationInfo = SystemServiceHelper.applicationInfo(context)
                applicationInfo?.metaData?.getString("QY_STATISTICS_CHANNEL") ?: ""
            } catch (e: Exception) {
                Logger.logException(e)
                return ""
            }
    }

    fun getPackageName(context: Context): String {
        return (InfoProvider.getPackageName() ?: "")
            .takeIf { it.isNotEmpty() }
            ?: try {
                context.packageName ?: ""
            } catch (e: Exception) {
                Logger.logException(e)
                return ""
            }
    }

    fun getAppVersion(context: Context): String {
        return (InfoProvider.getAppVersion() ?: "")
            .takeIf { it.isNotEmpty() }
            ?: try {
                val packageInfo = SystemServiceHelper.packageInfo(context)
                packageInfo?.versionName ?: ""
            } catch (e: Exception) {
                Logger.logException(e)
                return ""
            }
    }

    fun getPackageFlag(packageName: String): String {
        // Without an InfoProvider flag the result is "0" for an empty package name and "1"
        // otherwise.
        return (InfoProvider.getPackageFlag() ?: "")
            .takeIf { it.isNotEmpty() }
            ?: if (packageName.isEmpty()) "0" else "1"
    }

    fun getActivityClassName(activity: Activity): String {
        return try {
            // simpleName drops the package, so com.app.MainActivity gives "MainActivity"; an
            // anonymous activity class gives "".
            activity.javaClass.simpleName ?: ""
        } catch (e: Exception) {
            Logger.logException(e)
            return ""
        }
    }

    fun getPlatform(): String {
        return "Android"
    }
}
