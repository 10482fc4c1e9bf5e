/*
 * Wraps reads of device identifiers, telephony values, clipboard contents, installed packages and
 * applications, network MAC addresses and location so that each read goes through a per-value
 * visit object from PrivacyCaches. Most getters share one flow: PrivacyCondition.checkCondition
 * picks a strategy, the strategy is stored on the visit, and only when isActiveLevel accepts it is
 * the system API called, the result normalized and written back with a timestamp. Otherwise the
 * value last stored on the visit is returned without touching the system. Slot- and
 * interface-specific getters store results per string key in the visit's extras instead of its
 * single value. Every public static method except getCurrentProcessName is synchronized on the
 * class, so these reads and cache updates never run concurrently with each other.
 */
package com.velreren.baselib.privacy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.crypto.CryptoUtils;
import com.velreren.baselib.privacy.location.LocationCache;
import com.velreren.baselib.privacy.util.PermissionUtils;
import com.velreren.baselib.utils.ReflectionUtils;
import com.velreren.baselib.privacy.j.ApplicationInfoVisit;
import com.velreren.baselib.privacy.j.BaseVisit;
import com.velreren.baselib.privacy.j.ClipDataVisit;
import com.velreren.baselib.privacy.j.ClipDescriptionVisit;
import com.velreren.baselib.privacy.j.IntVisit;
import com.velreren.baselib.privacy.j.PackageInfoVisit;
import com.velreren.baselib.privacy.j.StringVisit;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.exception.ExceptionReporter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Holds no instance state; everything shared between calls lives in the visit objects handed out
 * by PrivacyCaches and in the class monitor taken by the synchronized methods.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PrivacyApi
{

    /**
     * Returns the empty string for every name; the declared SocketException is never thrown by
     * this body.
     */
    public static synchronized String getHardwareAddressStub(@NonNull final String name) throws SocketException
    {
        return "";
    }

    /**
     * Returns the encrypted "longitude,latitude" pair, or "" when either half cannot be found in
     * the in-memory cache or in preferences.
     */
    public static synchronized String getLocation(@NonNull final Context context)
    {
        // The in-memory cache is consulted first; if either coordinate is empty, both are replaced
        // from preferences, so a half-filled cache never mixes with a stored value.
        String longitude = LocationCache.getLongitude();
        String latitude = LocationCache.getLatitude();
        if(TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude))
        {
            // Fallback source: the private "default_sharePreference" file; missing keys yield ""
            // through the default argument.
            SharedPreferences sharedPreferences = context.getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE);
            longitude = sharedPreferences.getString("key_system_location_longitude", "");
            latitude = sharedPreferences.getString("key_system_location_latitude", "");
        }
        // Both parts must be non-empty; otherwise nothing is encrypted and the caller gets "".
        if(TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude))
        {
            return "";
        }
        // The plain text joins longitude first, then latitude, with a comma, e.g. "116.4" and
        // "39.9" become "116.4,39.9" before encryption with the shared key and IV.
        return CryptoUtils.encrypt(longitude + "," + latitude,
                                   CryptoUtils.getKey(), CryptoUtils.getIv());
    }

    /**
     * Same lookup-then-encrypt flow as getLocation, but reads the separate BI coordinates from
     * LocationCache and the "bi4sdk" preferences file.
     */
    public static synchronized String getBiLocation(@NonNull final Context context)
    {
        String longitude = LocationCache.getBiLongitude();
        String latitude = LocationCache.getBiLatitude();
        if(TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude))
        {
            // Different file and key names from getLocation; both sources must be non-empty for a
            // result.
            SharedPreferences sharedPreferences = context.getSharedPreferences("bi4sdk", Context.MODE_PRIVATE);
            longitude = sharedPreferences.getString("BI_LOCATION_LONGTI", "");
            latitude = sharedPreferences.getString("BI_LOCATION_LATI", "");
        }
        if(TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude))
        {
            return "";
        }
        return CryptoUtils.encrypt(longitude + "," + latitude,
                                   CryptoUtils.getKey(), CryptoUtils.getIv());
    }

    /**
     * Returns the device id under the shared visit flow; a null or "unknown" result from the
     * telephony service is stored and returned as "".
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getDeviceId(@NonNull final Context context)
    {

        // The visit carries the cached value, current strategy, call count, permission flag and
        // timestamp for this one identifier.
        StringVisit stringVisit = PrivacyCaches.deviceIdCache();
        // A null key means the check applies to the visit's single value rather than to a keyed
        // extra.
        int value_strategy = PrivacyCondition.checkCondition(stringVisit, null);
        stringVisit.setValueStrategy(value_strategy);
        // When the strategy is not active, no permission check or system call happens and the
        // stored value is returned as is.
        if(!PrivacyCondition.isActiveLevel(value_strategy))
        {
            return stringVisit.getValue();
        }
        else
        {
            String value = "";
            // Checked against the application context; without READ_PHONE_STATE the telephony
            // service is never queried and value stays "".
            boolean hasPermission = PermissionUtils.checkPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
            if(hasPermission)
            {
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                if(telephonyManager != null)
                {
                    // Any exception from the telephony call is swallowed, leaving value at its
                    // initial "".
                    try
                    {
                        value = telephonyManager.getDeviceId();
                    }
                    catch(Exception ignore)
                    {
                    }
                    // Counts the attempt even if the call threw, and logs the raw value before
                    // normalization.
                    recordCall(stringVisit, value);
                }
            }
            // Case-insensitive filter: null, "unknown" or "UNKNOWN" all become "", any other id
            // passes unchanged.
            value = value == null || "unknown".equalsIgnoreCase(value) ? "" : value;
            // The permission flag is stored even when false, alongside the "" value that results.
            stringVisit.setReadWithPermission(hasPermission);
            stringVisit.setValue(value);
            stringVisit.setTimeStamp(System.currentTimeMillis());
            // Reads back through the visit rather than returning the local, so the caller sees
            // exactly what was cached.
            return stringVisit.getValue();
        }
    }

    /**
     * Same flow as getDeviceId for the software version string, but only null is normalized to "";
     * an "unknown" result is kept.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getDeviceSoftwareVersion(@NonNull final Context context)
    {

        StringVisit stringVisit = PrivacyCaches.deviceSoftwareVersionCache();
        int value_strategy = PrivacyCondition.checkCondition(stringVisit, null);
        stringVisit.setValueStrategy(value_strategy);
        if(!PrivacyCondition.isActiveLevel(value_strategy))
        {
            return stringVisit.getValue();
        }
        else
        {
            String value = "";
            boolean hasPermission = PermissionUtils.checkPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
            if(hasPermission)
            {
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                if(telephonyManager != null)
                {
                    try
                    {
                        value = telephonyManager.getDeviceSoftwareVersion();
                    }
                    catch(Exception ignore)
                    {
                    }
                    recordCall(stringVisit, value);
                }
            }
            value = value == null ? "" : value;
            stringVisit.setReadWithPermission(hasPermission);
            stringVisit.setValue(value);
            stringVisit.setTimeStamp(System.currentTimeMillis());
            return stringVisit.getValue();
        }
    }

    /**
     * Per-slot subscriber id; each slot's value is stored separately in the visit's extras under
     * the slot number as a string.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getSubscriberIdForSlot(@NonNull final Context context, int slotIndex)
    {
        // The key is the decimal slot index, e.g. slot 1 gives "1".
        String key = "" + slotIndex;
        StringVisit stringVisit = PrivacyCaches.subscriberIdForSlotCache();
        int value_strategy = PrivacyCondition.checkCondition(stringVisit, key);
        stringVisit.setValueStrategy(value_strategy);
        if(!PrivacyCondition.isActiveLevel(value_strategy))
        {
            // Inactive path returns the extra stored for this slot key, not the visit's single
            // value.
            return stringVisit.getExtra(key);
        }
        else
        {
            String value = "";
            boolean hasPermission = PermissionUtils.checkPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
            if(hasPermission)
            {
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                if(telephonyManager != null)
                {
                    try
                    {
                        // Looks up a public getSubscriberId(int) on the manager's runtime class by
                        // reflection and invokes it for the slot.
                        Class clazz = Class.forName(telephonyManager.getClass().getName());
                        Method method = clazz.getMethod("getSubscriberId", int.class);
                        // A null return makes toString throw; that is caught below and value stays
                        // "".
                        value = method.invoke(telephonyManager, slotIndex).toString();
                    }
                    catch(Exception ignore)
                    {
                    }
                    // Logged as "slot=value", e.g. slot 0 with value "X" is recorded as "0=X".
                    recordCall(stringVisit, joinKeyValue("" + slotIndex, value));
                }
            }
            value = value == null ? "" : value;
            stringVisit.setReadWithPermission(hasPermission);
            // Stores the result under this slot's key only; other slots' extras are left as they
            // were.
            stringVisit.addExtra(key, value);
            stringVisit.setTimeStamp(System.currentTimeMillis());
            return stringVisit.getExtra(key);
        }
    }

    /**
     * IMEI read under the shared flow; on devices below API 26 value stays "" even with
     * permission.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getImei(@NonNull final Context context)
    {
        StringVisit stringVisit = PrivacyCaches.imeiCache();
        int value_strategy = PrivacyCondition.checkCondition(stringVisit, null);
        stringVisit.setValueStrategy(value_strategy);
        if(!PrivacyCondition.isActiveLevel(value_strategy))
        {
            return stringVisit.getValue();
        }
        else
        {
            String value = "";
            boolean hasPermission = PermissionUtils.checkPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
            if(hasPermission)
            {
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                // The API-level check shares the condition with the null check, so on older
                // releases neither the call nor recordCall happens.
                if((telephonyManager != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O))
                {
                    try
                    {
                        value = telephonyManager.getImei();
                    }
                    catch(Exception ignore)
                    {
                    }
                    recordCall(stringVisit, value);
                }
            }
            value = value == null ? "" : value;
            stringVisit.setReadWithPermission(hasPermission);
            stringVisit.setValue(value);
            stringVisit.setTimeStamp(System.currentTimeMillis());
            return stringVisit.getValue();
        }
    }

    /**
     * Reads the line-1 phone number under the shared flow; null becomes "".
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getLine1Number(@NonNull final Context context)
    {
        StringVisit stringVisit = PrivacyCaches.line1NumberCache();
        int value_strategy = PrivacyCondition.checkCondition(stringVisit, null);
        stringVisit.setValueStrategy(value_strategy);
        if(!PrivacyCondition.isActiveLevel(value_strategy))
        {
            return stringVisit.getValue();
        }
        else
        {
            String value = "";
            boolean hasPermission = PermissionUtils.checkPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
            if(hasPermission)
            {
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                if(telephonyManager != null)
                {
                    try
                    {
                        value = telephonyManager.getLine1Number();
                    }
                    catch(Exception ignore)
                    {
                    }
                    recordCall(stringVisit, value);
                }
            }
            value = value == null ? "" : value;
            stringVisit.setReadWithPermission(hasPermission);
            stringVisit.setValue(value);
            stringVisit.setTimeStamp(System.currentTimeMillis());
            return stringVisit.getValue();
        }
    }

    /**
     * MEID read under the shared flow; like getImei it needs API 26 or later to query anything.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getMeid(@NonNull final Context context)
    {

        StringVisit stringVisit = PrivacyCaches.meidCache();
        int value_strategy = PrivacyCondition.checkCondition(stringVisit, null);
        stringVisit.setValueStrategy(value_strategy);
        if(!PrivacyCondition.isActiveLevel(value_strategy))
        {
            return stringVisit.getValue();
        }
        else
        {
            String value = "";
            boolean hasPermission = PermissionUtils.checkPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
            if(hasPermission)
            {
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                // Below API 26 the call count is not incremented and "" is cached.
                if((telephonyManager != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O))
                {
                    try
                    {
                        value = telephonyManager.getMeid();
                    }
                    catch(Exception ignore)
                    {
                    }
                    recordCall(stringVisit, value);
                }
            }
            value = value == null ? "" : value;
            stringVisit.setReadWithPermission(hasPermission);
            stringVisit.setValue(value);
            stringVisit.setTimeStamp(System.currentTimeMillis());
            return stringVisit.getValue();
        }
    }

    /**
     * Integer variant of the shared flow; the raw network type passes through
     * PermissionUtils.guardNetworkType before being cached.
     */
    @SuppressLint("MissingPermission")
    public static synchronized int getNetworkType(@NonNull final Context context)
    {
        IntVisit intVisit = PrivacyCaches.networkTypeCache();
        int value_strategy = PrivacyCondition.checkCondition(intVisit, null);
        intVisit.setValueStrategy(value_strategy);
        if(!PrivacyCondition.isActiveLevel(value_strategy))
        {
            return intVisit.getValue();
        }
        else
        {
            // -1 is kept when permission is missing, the service is null or the call throws.
            int value = -1;
            boolean hasPermission = PermissionUtils.checkPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
            if(hasPermission)
            {
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                if(telephonyManager != null)
                {
                    try
                    {
                        value = telephonyManager.getNetworkType();
                    }
                    catch(Exception ignore)
                    {
                    }
                    // Converted to text only for the debug log.
                    recordCall(intVisit, value + "");
                }
            }
            // Applied to every active-path result, including the -1 default, before it reaches the
            // cache.
            value = PermissionUtils.guardNetworkType(context, value);
            intVisit.setReadWithPermission(hasPermission);
            intVisit.setValue(value);
            intVisit.setTimeStamp(System.currentTimeMillis());
            return intVisit.getValue();
        }
    }

    /**
     * Reads the primary clip with no permission check; a failed read is reported and leaves the
     * cache untouched.
     */
    public static synchronized ClipData getPrimaryClip2(@NonNull final Context context)
    {
        ClipDataVisit clipDataVisit = PrivacyCaches.primaryClipCache();
        int value_strategy = PrivacyCondition.checkCondition(clipDataVisit, null);
        clipDataVisit.setValueStrategy(value_strategy);
        if(!PrivacyCondition.isActiveLevel(value_strategy))
        {
            return clipDataVisit.getValue();
        }
        else
        {
            ClipData value = null;
            boolean isValueOk = false;
            try
            {
                // isValueOk turns true only after getPrimaryClip returns, so a null clip still
                // counts as a successful read and is cached.
                ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                value = clipboardManager.getPrimaryClip();
                isValueOk = true;
            }
            catch(Exception exception)
            {
                // A null clipboard service also lands here, as its method call throws.
                ExceptionReporter.report(exception);
            }
            // Only a successful read updates call count, permission flag, value and timestamp.
            if(isValueOk)
            {
                recordCall(clipDataVisit, value);
                clipDataVisit.setReadWithPermission(true);
                clipDataVisit.setValue(value);
                clipDataVisit.setTimeStamp(System.currentTimeMillis());
                return clipDataVisit.getValue();
            }
            else
            {
                // Failure returns null without touching the visit, so an earlier cached clip is
                // kept.
                logInvalidValue(clipDataVisit.getVisitName());
                return null;
            }
        }
    }

    /**
     * Same flow as getPrimaryClip2 for the clip description; null on failure, cache unchanged.
     */
    public static synchronized ClipDescription getPrimaryClipDescription2(@NonNull final Context context)
    {
        ClipDescriptionVisit clipDescriptionVisit = PrivacyCaches.primaryClipDescriptionCache();
        int value_strategy = PrivacyCondition.checkCondition(clipDescriptionVisit, null);
        clipDescriptionVisit.setValueStrategy(value_strategy);
        if(!PrivacyCondition.isActiveLevel(value_strategy))
        {
            return clipDescriptionVisit.getValue();
        }
        else
        {
            ClipDescription value = null;
            boolean isValueOk = false;
            try
            {
                ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                value = clipboardManager.getPrimaryClipDescription();
                isValueOk = true;
            }
            catch(Exception exception)
            {
                ExceptionReporter.report(exception);
            }
            if(isValueOk)
            {
                recordCall(clipDescriptionVisit, value);
                clipDescriptionVisit.setReadWithPermission(true);
                clipDescriptionVisit.setValue(value);
                clipDescriptionVisit.setTimeStamp(System.currentTimeMillis());
                return clipDescriptionVisit.getValue();
            }
            else
            {
                logInvalidValue(clipDescriptionVisit.getVisitName());
                return null;
            }
        }
    }

    /**
     * Reads the SIM serial number under the shared flow; null becomes "".
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getSimSerialNumber(@NonNull final Context context)
    {

        StringVisit stringVisit = PrivacyCaches.simSerialNumberCache();
        int value_strategy = PrivacyCondition.checkCondition(stringVisit, null);
        stringVisit.setValueStrategy(value_strategy);
        if(!PrivacyCondition.isActiveLevel(value_strategy))
        {
            return stringVisit.getValue();
        }
        else
        {
            String value = "";
            boolean hasPermission = PermissionUtils.checkPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
            if(hasPermission)
            {
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                if(telephonyManager != null)
                {
                    try
                    {
                        value = telephonyManager.getSimSerialNumber();
                    }
                    catch(Exception ignore)
                    {
                    }
                    recordCall(stringVisit, value);
                }
            }
            value = value == null ? "" : value;
            stringVisit.setReadWithPermission(hasPermission);
            stringVisit.setValue(value);
            stringVisit.setTimeStamp(System.currentTimeMillis());
            return stringVisit.getValue();
        }
    }

    /**
     * Reads the subscriber id for the default subscription under the shared flow; null becomes "".
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getSubscriberId(@NonNull final Context context)
    {
        StringVisit stringVisit = PrivacyCaches.subscriberIdCache();
        int value_strategy = PrivacyCondition.checkCondition(stringVisit, null);
        stringVisit.setValueStrategy(value_strategy);
        if(!PrivacyCondition.isActiveLevel(value_strategy))
        {
            return stringVisit.getValue();
        }
        else
        {
            String value = "";
            boolean hasPermission = PermissionUtils.checkPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
            if(hasPermission)
            {
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                if(telephonyManager != null)
                {
                    try
                    {
                        value = telephonyManager.getSubscriberId();
                    }
                    catch(Exception ignore)
                    {

                    }
                    recordCall(stringVisit, value);
                }
            }

            value = value == null ? "" : value;
            stringVisit.setReadWithPermission(hasPermission);
            stringVisit.setValue(value);
            stringVisit.setTimeStamp(System.currentTimeMillis());
            return stringVisit.getValue();
        }
    }

    /**
     * Reads the voicemail number under the shared flow; null becomes "".
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getVoiceMailNumber(@NonNull final Context context)
    {
        StringVisit stringVisit = PrivacyCaches.voiceMailNumberCache();
        int value_strategy = PrivacyCondition.checkCondition(stringVisit, null);
        stringVisit.setValueStrategy(value_strategy);
        if(!PrivacyCondition.isActiveLevel(value_strategy))
        {
            return stringVisit.getValue();
        }
        else
        {
            String value = "";
            boolean hasPermission = PermissionUtils.checkPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
            if(hasPermission)
            {
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                if(telephonyManager != null)
                {
                    try
                    {
                        value = telephonyManager.getVoiceMailNumber();
                    }
                    catch(Exception ignore)
                    {
                    }
                    recordCall(stringVisit, value);
                }
            }
            value = value == null ? "" : value;
            stringVisit.setReadWithPermission(hasPermission);
            stringVisit.setValue(value);
            stringVisit.setTimeStamp(System.currentTimeMillis());
            return stringVisit.getValue();
        }
    }

    /**
     * MAC address from the Wi-Fi connection info, gated on ACCESS_WIFI_STATE rather than
     * READ_PHONE_STATE.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getWifiMacAddress(@NonNull final Context context)
    {
        StringVisit stringVisit = PrivacyCaches.wifiMacAddressCache();
        int value_strategy = PrivacyCondition.checkCondition(stringVisit, null);
        stringVisit.setValueStrategy(value_strategy);
        if(!PrivacyCondition.isActiveLevel(value_strategy))
        {
            return stringVisit.getValue();
        }
        else
        {
            String value = "";
            boolean hasPermission = PermissionUtils.checkPermission(context.getApplicationContext(), Manifest.permission.ACCESS_WIFI_STATE);
            if(hasPermission)
            {
                // The Wi-Fi service is taken from the application context.
                Context app = context.getApplicationContext();
                WifiManager wifiManager = (WifiManager)app.getSystemService(Context.WIFI_SERVICE);
                if(wifiManager != null)
                {
                    // Unlike the telephony getters there is no try/catch here, so an exception
                    // from the Wi-Fi service reaches the caller.
                    WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                    if(connectionInfo != null)
                    {
                        value = connectionInfo.getMacAddress();
                    }
                    recordCall(stringVisit, value);
                }
            }
            value = value == null ? "" : value;
            stringVisit.setReadWithPermission(hasPermission);
            stringVisit.setValue(value);
            stringVisit.setTimeStamp(System.currentTimeMillis());
            return stringVisit.getValue();
        }
    }

    /**
     * Returns the MAC of the named network interface as colon-separated uppercase hex, preferring
     * any usable address already cached.
     */
    public static synchronized String getMacByInterfaceName(@NonNull final String interfaceName) throws SocketException
    {
        //使用已经获取到的ph mac
        StringVisit stringVisit = PrivacyCaches.macByInterfaceCache();
        // Extras from earlier calls are scanned before the strategy check runs.
        List<Map<String, String>> extrasValue = stringVisit.getExtrasValues();
        if(extrasValue != null)
        {
            if(DebugLog.isDebug())
            {
                DebugLog.info("PrivacyApi", "interfaceName:", interfaceName, " extrasValue:", extrasValue);
            }
            ListIterator<Map<String, String>> iterable = extrasValue.listIterator();
            // Null maps are skipped; each map's values are checked in order.
            while(iterable != null && iterable.hasNext())
            {
                Map<String, String> value = iterable.next();
                if(value == null)
                {
                    continue;
                }
                for(String s : value.values())
                {
                    // The first non-empty value not listed in PrivacyConstants.INVALID_MACS is
                    // returned whatever key it was stored under, without updating strategy, count
                    // or timestamp.
                    if(!TextUtils.isEmpty(s) && !PrivacyConstants.INVALID_MACS.contains(s))
                    {
                        DebugLog.info("PrivacyApi", "use cached PhMac:", s, " interfaceName:", interfaceName);
                        return s;
                    }
                }
            }
        }
        // Keyed by the interface name, so each interface has its own extra.
        int value_strategy = PrivacyCondition.checkCondition(stringVisit, interfaceName);
        stringVisit.setValueStrategy(value_strategy);
        if(!PrivacyCondition.isActiveLevel(value_strategy))
        {
            return stringVisit.getExtra(interfaceName);
        }
        else
        {
            String value = "";
            // Stays null if enumeration fails, which skips the loop and leaves value "".
            Enumeration<NetworkInterface> interfaces = null;
            try
            {
                interfaces = NetworkInterface.getNetworkInterfaces();
            }
            catch(Exception e)
            {
                ExceptionReporter.report(e);
            }
            while(interfaces != null && interfaces.hasMoreElements())
            {
                NetworkInterface networkInterface = interfaces.nextElement();
                String name = networkInterface.getName();
                // Exact, case-sensitive name match; an interface with that name but no address
                // lets the loop continue.
                if(!TextUtils.isEmpty(name) && name.equals(interfaceName))
                {
                    byte[] hardwareAddress = networkInterface.getHardwareAddress();
                    if((hardwareAddress != null) && (hardwareAddress.length != 0))
                    {
                        StringBuilder buf = new StringBuilder();
                        for(byte b : hardwareAddress)
                        {
                            // Each byte becomes two uppercase hex digits plus a colon, e.g. bytes
                            // 0x02, 0x00, 0xAB give "02:00:AB:"; negative bytes print as their
                            // unsigned value.
                            buf.append(String.format("%02X:", b));
                        }
                        if(buf.length() > 0)
                        {
                            // Drops the trailing colon, turning "02:00:AB:" into "02:00:AB".
                            buf.deleteCharAt(buf.length() - 1);
                        }
                        value = buf.toString();
                        break;
                    }
                }
            }
            value = TextUtils.isEmpty(value) ? "" : value;
            // Recorded as "name=mac", including the "" case when no address was found.
            recordCall(stringVisit, joinKeyValue(interfaceName, value));

            // No permission is checked on this path, so the flag is set to true.
            stringVisit.setReadWithPermission(true);
            stringVisit.addExtra(interfaceName, value);
            stringVisit.setTimeStamp(System.currentTimeMillis());
            return stringVisit.getExtra(interfaceName);
        }
    }

    /**
     * The hardware serial; "" before the user agrees, without READ_PHONE_STATE, or when hidden.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getDeviceSerial(@NonNull final Context context)
    {
        // Bypasses the visit cache entirely: both the licence check and READ_PHONE_STATE must pass
        // on each call, and no call count is kept.
        if(!PrivacyCondition.isLicensed()
                || !PermissionUtils.checkPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE))
        {
            return "";
        }
        try
        {
            // API 26 and later go through Build.getSerial(); older releases read the static
            // Build.SERIAL field.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
        }
        catch(Exception e)
        {
            // Any failure, such as a security exception, is reported and yields "".
            ExceptionReporter.report(e);
            return "";
        }
    }

    /**
     * Per-slot IMEI stored under the slot-number key; API 26 or later is needed to query anything.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getImeiForSlot(@NonNull final Context context, int slotIndex)
    {
        String key = "" + slotIndex;
        StringVisit stringVisit = PrivacyCaches.imeiForSlotCache();
        int value_strategy = PrivacyCondition.checkCondition(stringVisit, key);
        stringVisit.setValueStrategy(value_strategy);
        if(!PrivacyCondition.isActiveLevel(value_strategy))
        {
            return stringVisit.getExtra(key);
        }
        else
        {
            String value = "";
            boolean hasPermission = PermissionUtils.checkPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
            if(hasPermission)
            {
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                // Below API 26 nothing is called or counted and "" is stored for the slot.
                if((telephonyManager != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O))
                {
                    try
                    {
                        value = telephonyManager.getImei(slotIndex);
                    }
                    catch(Exception ignore)
                    {
                    }
                    recordCall(stringVisit, joinKeyValue("" + slotIndex, value));
                }
            }
            value = value == null ? "" : value;
            stringVisit.setReadWithPermission(hasPermission);
            stringVisit.addExtra(key, value);
            stringVisit.setTimeStamp(System.currentTimeMillis());
            return stringVisit.getExtra(key);
        }
    }

    /**
     * Per-slot MEID stored under the slot-number key; same API 26 gate as getImeiForSlot.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getMeidForSlot(@NonNull final Context context, int slotIndex)
    {
        String key = "" + slotIndex;
        StringVisit stringVisit = PrivacyCaches.meidForSlotCache();
        int value_strategy = PrivacyCondition.checkCondition(stringVisit, key);
        stringVisit.setValueStrategy(value_strategy);
        if(!PrivacyCondition.isActiveLevel(value_strategy))
        {
            return stringVisit.getExtra(key);
        }
        else
        {
            String value = "";
            boolean hasPermission = PermissionUtils.checkPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
            if(hasPermission)
            {
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                if((telephonyManager != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O))
                {
                    try
                    {
                        value = telephonyManager.getMeid(slotIndex);
                    }
                    catch(Exception ignore)
                    {

                    }
                    recordCall(stringVisit, joinKeyValue("" + slotIndex, value));
                }
            }

            value = value == null ? "" : value;
            stringVisit.setReadWithPermission(hasPermission);
            stringVisit.addExtra(key, value);
            stringVisit.setTimeStamp(System.currentTimeMillis());
            return stringVisit.getExtra(key);
        }
    }

    /**
     * Installed packages for the given flags; the visit is checked with a null key, so the
     * inactive path returns the stored list whatever flags are passed.
     */
    public static synchronized List<PackageInfo> getInstalledPackages2(@NonNull final Context context, int flags)
    {
        PackageInfoVisit packageInfoVisit = PrivacyCaches.installedPackagesCache();
        int value_strategy = PrivacyCondition.checkCondition(packageInfoVisit, null);
        packageInfoVisit.setValueStrategy(value_strategy);
        if(!PrivacyCondition.isActiveLevel(value_strategy))
        {
            return packageInfoVisit.getValue();
        }
        else
        {
            List<PackageInfo> value = null;
            boolean isValueOk = false;
            try
            {
                PackageManager packageManager = context.getPackageManager();
                value = packageManager.getInstalledPackages(flags);
                isValueOk = true;
            }
            catch(Exception exception)
            {
                ExceptionReporter.report(exception);
            }
            if(isValueOk)
            {
                recordCall(packageInfoVisit, value);
                packageInfoVisit.setReadWithPermission(true);
                // A null list from the package manager is cached as an empty ArrayList, so callers
                // on later inactive calls get a list rather than null.
                packageInfoVisit.setValue(value == null ? new ArrayList<PackageInfo>() : value);
                packageInfoVisit.setTimeStamp(System.currentTimeMillis());
                return packageInfoVisit.getValue();
            }
            else
            {
                logInvalidValue(packageInfoVisit.getVisitName());
                // On failure a fresh empty list is returned and the cached list is left as it was.
                return new ArrayList<PackageInfo>();
            }
        }
    }

    /**
     * Not synchronized and not cached; each call resolves the name afresh through up to four
     * sources in order, returning the first that succeeds.
     */
    public static String getCurrentProcessName(@NonNull final Context context)
    {

        // From API 28 the framework call answers directly, with no fallback if it returns null.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            String processName = Application.getProcessName();
            DebugLog.info("PrivacyApi", new Object[]{"getCurrentProcessName#Application.getProcessName:",
                    processName});
            return processName;
        }
        else
        {
            // Below API 28, the reflective read of the bound application's process name is tried
            // first.
            String name = getProcessNameFromActivityThread();
            if(!TextUtils.isEmpty(name))
            {
                DebugLog.info("PrivacyApi", new Object[]{"getCurrentProcessName#getProcessNameFromBoundApplication:",
                        name});
                return name;
            }
            String processName = null;

            // The pid to match against the running-process list.
            final int pid = android.os.Process.myPid();

            final ActivityManager activityManager =
                    (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            if(activityManager != null)
            {
                try
                {
                    // The list is fetched once for the null check and again for a copy, which is
                    // what the loop iterates.
                    if(activityManager.getRunningAppProcesses() != null)
                    {
                        final List<ActivityManager.RunningAppProcessInfo> processInfoList =
                                new ArrayList<>(activityManager.getRunningAppProcesses());
                        for(ActivityManager.RunningAppProcessInfo processInfo : processInfoList)
                        {
                            // Null entries are skipped; the first entry with this process's pid
                            // wins.
                            if(processInfo != null && processInfo.pid == pid)
                            {
                                DebugLog.info("PrivacyApi", new Object[]{"getCurrentProcessName#getRunningAppProcesses:",
                                        processInfo.processName});
                                return processInfo.processName;
                            }
                        }
                    }
                }
                catch(NullPointerException ignore)
                {
                    ExceptionReporter.report(ignore);
                }
                catch(RuntimeException ignore)
                {
                    ExceptionReporter.report(ignore);
                }
            }
            // Fallback to /proc/$pid/cmdline.
            FileReader fileReader = null;
            BufferedReader br = null;
            try
            {
                // Only the first line of /proc/<pid>/cmdline is read; trim removes surrounding
                // characters up to space, including the NUL bytes that end the file.
                fileReader = new FileReader(String.format("/proc/%d/cmdline", android.os.Process.myPid()));
                br = new BufferedReader(fileReader);
                String line = br.readLine();
                if(line != null)
                {
                    processName = line.trim();
                }
            }
            catch(IOException e)
            {
                ExceptionReporter.report(e);
            }
            finally
            {
                // Reader and underlying file reader are closed in this order whether or not
                // reading succeeded.
                PermissionUtils.closeQuietly(br);
                PermissionUtils.closeQuietly(fileReader);
            }
            DebugLog.info("PrivacyApi", new Object[]{"getCurrentProcessName#cmdline:", processName});
            // May be null when the file read failed or was empty.
            return processName;
        }
    }


    /**
     * Obtain android id, or an empty string if it cannot be read.
     *
     * @return the android id
     */
    public static synchronized String getAndroidId(@NonNull final Context context)
    {
        // Shared visit flow, but a null or empty id is neither counted nor cached.
        StringVisit stringVisit = PrivacyCaches.androidIdCache();
        int value_strategy = PrivacyCondition.checkCondition(stringVisit, null);
        stringVisit.setValueStrategy(value_strategy);
        if(!PrivacyCondition.isActiveLevel(value_strategy))
        {
            return stringVisit.getValue();
        }
        else
        {
            String value = "";
            try
            {
                // Exceptions leave value at "" and are reported.
                value = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            catch(Exception exception)
            {
                ExceptionReporter.report(exception);
            }
            // Only a non-empty id updates the visit; empty results take the invalid-value path.
            if(!TextUtils.isEmpty(value))
            {
                recordCall(stringVisit, value);
                stringVisit.setReadWithPermission(true);
                stringVisit.setValue(value);
                stringVisit.setTimeStamp(System.currentTimeMillis());
                return stringVisit.getValue();
            }
            else
            {
                logInvalidValue(stringVisit.getVisitName());
                // Returns "" while the visit keeps whatever id it held before.
                return "";
            }
        }
    }

    /**
     * Installed applications for the given flags; same cache, null-to-empty and failure rules as
     * getInstalledPackages2.
     */
    public static synchronized List<ApplicationInfo> getInstalledApplications2(@NonNull final Context context, int flags)
    {
        ApplicationInfoVisit applicationInfoVisit = PrivacyCaches.installedApplicationsCache();
        int value_strategy = PrivacyCondition.checkCondition(applicationInfoVisit, null);
        applicationInfoVisit.setValueStrategy(value_strategy);
        if(!PrivacyCondition.isActiveLevel(value_strategy))
        {
            return applicationInfoVisit.getValue();
        }
        else
        {
            List<ApplicationInfo> value = null;
            boolean isValueOk = false;
            try
            {
                PackageManager packageManager = context.getPackageManager();
                value = packageManager.getInstalledApplications(flags);
                isValueOk = true;
            }
            catch(Exception exception)
            {
                ExceptionReporter.report(exception);
            }
            if(isValueOk)
            {
                recordCall(applicationInfoVisit, value);
                applicationInfoVisit.setReadWithPermission(true);
                applicationInfoVisit.setValue(value == null ? new ArrayList<ApplicationInfo>() : value);
                applicationInfoVisit.setTimeStamp(System.currentTimeMillis());
                return applicationInfoVisit.getValue();
            }
            else
            {
                logInvalidValue(applicationInfoVisit.getVisitName());
                return new ArrayList<ApplicationInfo>();
            }
        }
    }

    /**
     * Per-slot device id; needs API 23 or later and filters both null and "unknown" to "".
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getDeviceIdForSlot(@NonNull final Context context, int slotIndex)
    {
        String key = "" + slotIndex;
        StringVisit stringVisit = PrivacyCaches.slotDeviceIdCache();
        int value_strategy = PrivacyCondition.checkCondition(stringVisit, key);
        stringVisit.setValueStrategy(value_strategy);
        if(!PrivacyCondition.isActiveLevel(value_strategy))
        {
            return stringVisit.getExtra(key);
        }
        else
        {
            String value = "";
            boolean hasPermission = PermissionUtils.checkPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
            if(hasPermission)
            {
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                // Below API 23 nothing is queried or counted and "" is stored for the slot.
                if((telephonyManager != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M))
                {
                    try
                    {
                        value = telephonyManager.getDeviceId(slotIndex);
                    }
                    catch(Exception ignore)
                    {

                    }
                    recordCall(stringVisit, joinKeyValue("" + slotIndex, value));
                }
            }
            // Null is normalized first, so the case-insensitive "unknown" check below never sees
            // null.
            value = value == null ? "" : value;
            value = "unknown".equalsIgnoreCase(value) ? "" : value;
            stringVisit.setReadWithPermission(hasPermission);
            stringVisit.addExtra(key, value);
            stringVisit.setTimeStamp(System.currentTimeMillis());
            return stringVisit.getExtra(key);
        }
    }


    // ==================== private method ========================

    private static void recordCall(final BaseVisit baseVisit, Object value)
    {
        // Incremented each time a getter reaches the system API, whether or not the value turns
        // out usable.
        baseVisit.incrementCallNumber();
        if(DebugLog.isDebug())
        {
            // The log includes the current thread to show which caller triggered the read.
            DebugLog.debug("PrivacyApi", "callSystemApi:",
                         baseVisit.getVisitName(), " callNumber:",
                         baseVisit.getCallNumber(), " value:",
                         value,
                         "   " + Thread.currentThread());
        }
    }

    /**
     * Debug-only log naming the visit whose read failed or returned nothing usable.
     */
    private static void logInvalidValue(String visitName)
    {
        if(DebugLog.isDebug())
        {
            DebugLog.debug("PrivacyApi", new Object[]{"callInValidValue, methodName:", visitName});
        }
    }

    /**
     * Joins with an equals sign, e.g. "wlan0" and "02:00:AB" give "wlan0=02:00:AB".
     */
    private static String joinKeyValue(String key, String value)
    {
        return key + "=" + value;
    }

    /**
     * Walks ActivityThread.sCurrentActivityThread, then mBoundApplication, then processName by
     * reflection; returns null when any step throws ReflectException.
     */
    private static String getProcessNameFromActivityThread()
    {
        try
        {
            Object mCurrentActivityThread = ReflectionUtils.onClass("android.app.ActivityThread")
                    .get("sCurrentActivityThread");
            Object mBoundApplication =
                    ReflectionUtils.on(mCurrentActivityThread)
                            .get("mBoundApplication");

            Object processName =
                    ReflectionUtils.on(mBoundApplication)
                            .get("processName");

            // The instanceof test also rejects a null field, so only a real String is returned.
            if(processName instanceof String)
            {
                return (String)processName;
            }
        }
        catch(ReflectionUtils.ReflectException ignore)
        {
            ExceptionReporter.report(ignore);
        }
        // Null sends getCurrentProcessName on to the running-process lookup.
        return null;
    }
}
