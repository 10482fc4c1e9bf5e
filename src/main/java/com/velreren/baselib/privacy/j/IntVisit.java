/*
 * Holds one gated int result along with the shared BaseVisit state. getValue returns defaultValue
 * when valueStrategy is 2 and otherwise the stored value. isAccessible gives PrivacyCondition the
 * extras check against extrasValues.
 */
package com.velreren.baselib.privacy.j;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.ValueStrategy;

import org.velreren.android.corejar.debug.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class IntVisit extends BaseVisit implements Visit {

    /**
     * Primitive, so it starts at 0 rather than null, and getValue never returns null.
     */
    private volatile int value;
    private volatile List<Map<String, Integer>> extrasValues = new ArrayList<>();

    private volatile int defaultValue;

    /**
     * Stores the given fields; value stays 0 until setValue runs.
     */
    public IntVisit(String visitName, String permission, boolean hasInputParams, int intervalLevel, int defaultValue) {
        this.intervalLevel = intervalLevel;
        this.defaultValue = defaultValue;
        this.visitName = visitName;
        this.permission = permission;
        this.hasInputParams = hasInputParams;
    }

    @Override
    public boolean isAccessible(String currentPermission) {
        // Returns false at once when hasInputParams is false or the key is empty. Otherwise the
        // first map that holds the key stops the scan with false; with no match the result is
        // true.
        boolean accessible = true;
        if( hasInputParams && !TextUtils.isEmpty(currentPermission) ) {
            for (Map<String, Integer> map : extrasValues) {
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

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        if (DebugLog.isDebug()) {
            DebugLog.log("PrivacyApi", this);
        }
        // Reads the strategy on every call, so changing it with setValueStrategy switches the
        // result on the next read.
        if (valueStrategy == 2) {
            return defaultValue;
        }
        return value;
    }

    @Override
    public String toString() {
        // The string is built on each debug-mode getValue call, since getValue logs this object.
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
}
