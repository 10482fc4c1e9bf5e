/*
 * Gates reads of private values through one static PrivacyStrategy set by setStrategy; when no
 * strategy is set, every check passes. checkCondition combines the strategy's licence flag and
 * interval table with a Visit's permission, extras and timestamp. It tests these in a fixed order
 * and returns one of four integer codes, and the first test that matches decides the code.
 */
package com.velreren.baselib.privacy;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.j.Visit;
import com.velreren.baselib.privacy.util.PermissionUtils;

import org.velreren.android.corejar.debug.DebugLog;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PrivacyCondition {

    /**
     * Null until setStrategy runs, and each method below treats null as a pass rather than a
     * failure.
     */
    private static PrivacyStrategy strategy;

    static void setStrategy(PrivacyStrategy strategy) {
        PrivacyCondition.strategy = strategy;
    }

    static boolean isAllowed(Context ctx){
        if(strategy!=null) {
            return strategy.isAllowed(ctx);
        }
        return true;
    }

    static boolean isLicensed() {
        return strategy != null ? strategy.isLicensed() : true;
    }

    /**
     * Looks only at the number: levels 1 and 3 give true, and any other value, including 0 or a
     * negative one, gives false.
     */
    static boolean isActiveLevel(int level) {
        return level == 1 || level == 3;
    }

    static int checkCondition( @NonNull Visit visit, String currentPermission) {
        if (strategy == null) {
            return 1;
        }
        if (DebugLog.isDebug()) {
            DebugLog.log("PrivacyApi", "[Condition] isLicensed:" + strategy.isLicensed()
                    + "; intervalLevel:" + visit.getIntervalLevel()
                    + "; intervalTime:" + strategy.getIntervalTime(visit.getIntervalLevel())
                    + "; readWithPermission:" + visit.isReadWithPermission()
                    + "; permission:" + visit.getPermission()
                    + "; timeStamp:" + visit.getTimeStamp());
        }

        // The licence is tested before any permission logic, so an unlicensed strategy yields 2
        // even for a visit whose permission is granted.
        if (!strategy.isLicensed()) {
            return 2;
        }

        //read without permissions
        if(!visit.isReadWithPermission()){
            // an empty permission or a granted one both end here
            boolean visitCondition = true;
            if (!TextUtils.isEmpty(visit.getPermission())) {
                // The grant is checked against the strategy's own context, not against a context
                // passed in by the caller.
                visitCondition = PermissionUtils.hasPermission(strategy.getContext(), visit.getPermission());
            }
            if (visitCondition) {
                return 3;
            }
        }

        //does extraValue  hit.
        if (!TextUtils.isEmpty(currentPermission) && visit.isAccessible(currentPermission)) {
            return 3;
        }


        // the interval has expired
        if (strategy.getIntervalTime(visit.getIntervalLevel()) >= 0
                && Math.abs(System.currentTimeMillis() - visit.getTimeStamp()) > strategy.getIntervalTime(visit.getIntervalLevel()) * 1000) {
            return 3;
        }

        return 4;
    }
}
