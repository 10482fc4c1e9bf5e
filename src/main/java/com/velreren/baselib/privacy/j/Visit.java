/*
 * Read-only view of a visit that PrivacyCondition.checkCondition uses to choose its result code.
 */
package com.velreren.baselib.privacy.j;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface Visit {

    int getIntervalLevel();
    boolean isReadWithPermission();
    String getPermission();
    long getTimeStamp();
    boolean isAccessible(String currentPermission);

}
