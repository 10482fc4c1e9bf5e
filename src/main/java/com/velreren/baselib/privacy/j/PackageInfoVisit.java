/*
 * Holds one gated List<PackageInfo> result along with the shared BaseVisit state. getValue returns
 * defaultValue when valueStrategy is 2 and otherwise the stored list. isAccessible decides from
 * extrasValues whether a caller's key lets PrivacyCondition.checkCondition pass.
 */
package com.velreren.baselib.privacy.j;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.ValueStrategy;

import org.velreren.android.corejar.debug.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PackageInfoVisit extends BaseVisit implements Visit {

    private volatile List<PackageInfo> value;
    /**
     * Each map's keys are what isAccessible tests; the list values are not read by any method
     * here.
     */
    private volatile List<Map<String, List<PackageInfo>>> extrasValues = new ArrayList<>();

    private volatile List<PackageInfo> defaultValue;

    /**
     * Sets only the fields given; timeStamp, readWithPermission and valueStrategy keep their
     * BaseVisit defaults.
     */
    public PackageInfoVisit(String visitName, String permission, boolean hasInputParams, int intervalLevel, List<PackageInfo> defaultValue) {
        this.intervalLevel = intervalLevel;
        this.defaultValue = defaultValue;
        this.visitName = visitName;
        this.permission = permission;
        this.hasInputParams = hasInputParams;
    }

    public void setValue(List<PackageInfo> value) {
        this.value = value;
    }

    public List<PackageInfo> getValue() {
        if (DebugLog.isDebug()) {
            DebugLog.log("PrivacyApi", this);
        }
        // The defaultValue path skips the null guard, so a null default is returned as null.
        if (valueStrategy == 2) {
            return defaultValue;
        }
        // The empty list replaces null and is stored back into value, so repeated calls return the
        // same instance.
        if (value == null) {
            value = new ArrayList<>();
        }
        return value;
    }

    @Override
    public String toString() {
        // Shows the stored value, which stays null here until the first getValue call replaces it.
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
        // True needs three things: hasInputParams is set, the key is non-empty, and no extras map
        // contains the key. Any other case returns false.
        if( hasInputParams && !TextUtils.isEmpty(currentPermission) ) {
            for (Map<String, List<PackageInfo>> map : extrasValues) {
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
