/*
 * Holds one gated ClipDescription result along with the shared BaseVisit state. getValue returns
 * defaultValue when valueStrategy is 2 and otherwise the stored value. isAccessible lets
 * PrivacyCondition check a caller's key against extrasValues.
 */
package com.velreren.baselib.privacy.j;

import android.content.ClipDescription;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.ValueStrategy;

import org.velreren.android.corejar.debug.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ClipDescriptionVisit extends BaseVisit implements Visit {

    private volatile ClipDescription value;
    /**
     * Keyed maps read only by isAccessible, which looks at their keys and never at the
     * ClipDescription values.
     */
    private volatile List<Map<String, ClipDescription>> extrasValues = new ArrayList<>();

    private volatile ClipDescription defaultValue;

    /**
     * Stores the given fields as they are; value stays null until setValue runs.
     */
    public ClipDescriptionVisit(String visitName, String permission, boolean hasInputParams, int intervalLevel, ClipDescription defaultValue) {
        this.intervalLevel = intervalLevel;
        this.defaultValue = defaultValue;
        this.visitName = visitName;
        this.permission = permission;
        this.hasInputParams = hasInputParams;
    }

    public void setValue(ClipDescription value) {
        this.value = value;
    }

    public ClipDescription getValue() {
        if (DebugLog.isDebug()) {
            DebugLog.log("PrivacyApi", this);
        }
        // No empty substitute exists here, so either branch may return null if nothing was set.
        if (valueStrategy == 2) {
            return defaultValue;
        }
        return value;
    }

    @Override
    public String toString() {
        // Prints the raw stored value rather than what getValue would return, so with
        // valueStrategy 2 the two can differ.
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
        // An empty or null key goes straight to false, without scanning. Otherwise the result is
        // true only when no map in extrasValues holds the key.
        if( hasInputParams && !TextUtils.isEmpty(currentPermission) ) {
            for (Map<String, ClipDescription> map : extrasValues) {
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
