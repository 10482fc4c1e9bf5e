/*
 * Builds a URL query fragment that describes the device's mobile network connection.
 * buildMobileQosParams is the entry point. It asks private helpers for the cell ID and location
 * area code from the TelephonyManager, the first IPv4 address, the APN name and the mobile
 * generation. It then URL-encodes each key and value as UTF-8 and joins them as "&key=value"
 * pairs. Cell data is read only when a location permission is granted, and the helpers return "0"
 * or an empty string when a value is unknown. Any exception while building ends the fragment early
 * instead of reaching the caller.
 */
package org.velreren.android.coreplayer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.privacy.util.PermissionUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;

import org.teldetix.video.util.NetworkUtils;
import org.velreren.context.QyContext;

public class MobileQosUtils {
    private static final String TAG = "MobileQosUtils";

    public static String buildMobileQosParams()
    {
        StringBuilder builder = new StringBuilder();
        try {
            builder.append("&");
            // cellId and lacId are always appended, as "0" when unknown, while ip, apn and
            // networkType are appended only when non-empty.
            builder.append(URLEncoder.encode("cellId", "UTF-8"));
            builder.append("=");
            builder.append(URLEncoder.encode(getCellId(QyContext.getAppContext()), "UTF-8"));

            builder.append("&");
            builder.append(URLEncoder.encode("lacId", "UTF-8"));
            builder.append("=");
            builder.append(URLEncoder.encode(getLacId(QyContext.getAppContext()), "UTF-8"));

            String ipStr = getLocalIpAddress();
            if(!TextUtils.isEmpty(ipStr)) {
                builder.append("&");
                builder.append(URLEncoder.encode("ip", "UTF-8"));
                builder.append("=");
                builder.append(URLEncoder.encode(ipStr, "UTF-8"));
            }

            String apnNameStr = getApnName(QyContext.getAppContext());
            if(!TextUtils.isEmpty(apnNameStr)) {
                builder.append("&");
                builder.append(URLEncoder.encode("apn", "UTF-8"));
                builder.append("=");
                builder.append(URLEncoder.encode(apnNameStr, "UTF-8"));
            }

            String networkTypeStr = getNetworkTypeName();
            if(!TextUtils.isEmpty(networkTypeStr)) {
                builder.append("&");
                builder.append(URLEncoder.encode("networkType", "UTF-8"));
                builder.append("=");
                builder.append(URLEncoder.encode(networkTypeStr, "UTF-8"));
            }

            PlayerLog.debug(TAG, "builderMobileQosParams = ", builder.toString());
        } catch (Exception e) {
            // An exception stops the building, and the pairs appended so far are still returned.
            PlayerLog.debug(TAG, "builderMobileQosParams", e.getMessage());
        }
        return builder.toString();
    }

    /**
     * Returns the first non-loopback IPv4 address in the order the interfaces and their addresses
     * are listed, or an empty string if there is none or listing fails.
     */
    private static String getLocalIpAddress() {
        String localIp = "";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr
                            .nextElement();
                    if (inetAddress instanceof Inet4Address
                            && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            PlayerLog.debug(TAG, "getLocalIpAddress", ex.getMessage());
        }
        return localIp;
    }

    /**
     * Only the mobile generations from 2G to 5G get a name. Every other status, such as Wi-Fi or
     * no network, leaves the name empty, so networkType is left out of the fragment.
     */
    private static String getNetworkTypeName() {
        String networkName = "";
        NetworkStatus networkStatus = NetworkUtils.getNetworkStatus(QyContext.getAppContext());
        switch (networkStatus){
            case MOBILE_2G:
                networkName = "NT_2G";
                break;
            case MOBILE_3G:
                networkName = "NT_3G";
                break;
            case MOBILE_4G:
                networkName = "NT_4G";
                break;
            case MOBILE_5G:
                networkName = "NT_5G";
                break;
        }
        return networkName;
    }

    /**
     * Either fine or coarse location permission is enough to read cell data.
     */
    private static boolean hasLocationPermission(Context context) {
        boolean isFineLocationGranted = PermissionUtils.hasPermission(context.getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION");
        boolean isCoarseLocationGranted = PermissionUtils.hasPermission(context.getApplicationContext(), "android.permission.ACCESS_COARSE_LOCATION");
        return isFineLocationGranted || isCoarseLocationGranted;
    }

    /**
     * Returns the CDMA network ID or the GSM location area code as a decimal string, and "0"
     * without permission or for any other kind of cell location.
     */
    private static String getLacId(Context context) {
        int lacId = 0;
        if(hasLocationPermission(context)) {
            final TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final CellLocation location = telManager.getCellLocation();
            // instanceof is false for null, so a missing cell location falls through both branches
            // and gives 0.
            if (location instanceof CdmaCellLocation) {
                final CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) location;
                if (cdmaCellLocation != null) {
                    lacId = cdmaCellLocation.getNetworkId();
                }
            } else if (location instanceof GsmCellLocation) {
                final GsmCellLocation gsmCellLocation = (GsmCellLocation) location;
                if (gsmCellLocation != null) {
                    lacId = gsmCellLocation.getLac();
                }
            }
        }
        return Integer.toString(lacId);
    }

    /**
     * Same lookup as getLacId, but returns the CDMA base station ID or the GSM cell ID.
     */
    private static String getCellId(Context context) {
        int cellId = 0;
        if(hasLocationPermission(context)) {
            final TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final CellLocation location = telManager.getCellLocation();
            if (location instanceof CdmaCellLocation) {
                final CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) location;
                if (cdmaCellLocation != null) {
                    cellId = cdmaCellLocation.getBaseStationId();
                }
            } else if (location instanceof GsmCellLocation) {
                final GsmCellLocation gsmCellLocation = (GsmCellLocation) location;
                if (gsmCellLocation != null) {
                    cellId = gsmCellLocation.getCid();
                }
            }
        }
        return Integer.toString(cellId);
    }

    /**
     * Uses the extra info of the active network, which is empty when no network is active;
     * buildMobileQosParams skips a null or empty result.
     */
    private static String getApnName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        String apnName = info != null ? info.getExtraInfo() : "";
        PlayerLog.debug(TAG, "getApnName", apnName);
        return apnName;
    }
}
