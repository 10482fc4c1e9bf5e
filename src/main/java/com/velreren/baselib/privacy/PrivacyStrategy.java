package com.velreren.baselib.privacy;

import android.content.Context;

/**
 * What the host app decides for guarded reads: whether the user has agreed (licensed), whether a
 * context may read at all, and how many seconds a cached value of each interval level stays fresh
 * (a negative interval keeps it forever).
 */
public interface PrivacyStrategy {
    long getIntervalTime(int intervalLevel);

    Context getContext();

    boolean isAllowed(Context context);

    boolean isLicensed();
}
