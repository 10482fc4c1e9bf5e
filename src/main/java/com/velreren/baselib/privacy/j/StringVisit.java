/*
 * Holds one gated String result along with extra string values stored under keys, plus the shared
 * BaseVisit state. addExtra fills extrasValues, and getExtra reads it back. isAccessible uses the
 * same keys for PrivacyCondition's extras check. With valueStrategy 2, both getValue and getExtra
 * return defaultValue.
 */
package com.velreren.baselib.privacy.j;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.ValueStrategy;

import org.velreren.android.corejar.debug.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class StringVisit extends BaseVisit implements Visit {

    private volatile String value;
    /**
     * Holds one single-entry map per addExtra call, in the order added.
     */
    private volatile List<Map<String, String>> extrasValues = new ArrayList<>();

    private volatile String defaultValue;

    public StringVisit(String visitName, String permission, boolean hasInputParams, int intervalLevel, String defaultValue) {
        this.intervalLevel = intervalLevel;
        this.defaultValue = defaultValue;
        this.visitName = visitName;
        this.permission = permission;
        this.hasInputParams = hasInputParams;
    }

    /**
     * An empty or null key is dropped. A repeated key adds another map rather than replacing the
     * old one.
     */
    public void addExtra(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            Map<String, String> map = new HashMap<>();
            map.put(key, value);
            extrasValues.add(map);
        }
    }

    /**
     * Returns defaultValue when valueStrategy is 2 or when no map holds the key.
     */
    public String getExtra(String key) {
        if (DebugLog.isDebug()) {
            DebugLog.log("PrivacyApi", this);
        }
        if (valueStrategy == 2) {
            return defaultValue;
        }
        // Scans in insertion order, so for a key added twice the first value wins. A key stored
        // with a null value returns null, not defaultValue.
        for (Map<String, String> map : extrasValues) {
            if (map != null && map.containsKey(key)) {
                return map.get(key);
            }
        }
        return defaultValue;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns the live list, so changes made by the caller affect getExtra and isAccessible.
     */
    public List<Map<String, String>> getExtrasValues() {
        return extrasValues;
    }

    public String getValue() {
        if (DebugLog.isDebug()) {
            DebugLog.log("PrivacyApi", this);
        }
        if (valueStrategy == 2) {
            return defaultValue;
        }
        // A null value becomes an empty string and is kept, so getValue returns "" rather than
        // null outside valueStrategy 2.
        if (value == null) {
            value = "";
        }
        return value;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[visit: ").append(visitName).append("], ");
        sb.append("valueStrategy=").append(ValueStrategy.getName(valueStrategy)).append(", ");
        sb.append("hasInputParams=").append(hasInputParams).append(", ");
        sb.append("value=").append(value).append(", ");
        sb.append("extrasValue=").append(extrasValues).append(", ");
        sb.append("defaultValue=").append(defaultValue).append(", ");
        sb.append("intervalLevel=").append(intervalLevel).append(", ");
        sb.append("timeStamp=").append(timeStamp).append(", ");
        sb.append("callNumber=").append(callNumber).append(", ");
        sb.append("readWithPermission=").append(readWithPermission).append(", ");
        sb.append("permission=").append(permission);
        return sb.toString();
    }

    @Override
    public boolean isAccessible(String currentPermission) {
        boolean accessible = true;
        // Once addExtra has stored a key, isAccessible returns false for that key.
        // PrivacyCondition then no longer returns 3 for it through the extras branch.
        if( hasInputParams && !TextUtils.isEmpty(currentPermission) ) {
            for (Map<String, String> map : extrasValues) {
                if (map != null && map.containsKey(currentPermission)) {
                    accessible = false;
                    break;
                }
            }
        }else{
            accessible = false;
        }
        return accessible;
    }
}
