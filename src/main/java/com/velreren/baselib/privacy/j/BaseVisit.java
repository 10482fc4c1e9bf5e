/*
 * Holds the per-visit state shared by the typed visit classes. The fields are package-private so
 * subclass constructors assign them directly. They are volatile so that values set on one thread
 * are seen by other threads reading them for PrivacyCondition.
 */
package com.velreren.baselib.privacy.j;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class BaseVisit implements Visit {

    /**
     * Starts at 0, so until setTimeStamp runs, the elapsed time measured against it equals the
     * full current epoch time.
     */
    volatile long timeStamp = 0;
    volatile boolean readWithPermission;

    volatile int intervalLevel;
    volatile String visitName;
    volatile String permission;
    volatile int callNumber;
    volatile boolean hasInputParams;

    volatile int valueStrategy;

    public void setReadWithPermission(boolean readWithPermission) {
        this.readWithPermission = readWithPermission;
    }

    @Override
    public int getIntervalLevel() {
        return intervalLevel;
    }

    @Override
    public boolean isReadWithPermission() {
        return readWithPermission;
    }

    @Override
    public String getPermission() {
        return permission;
    }

    /**
     * Synchronized because ++ on a volatile int is a separate read and write, which two threads
     * could interleave and so lose a count.
     */
    public synchronized void incrementCallNumber() {
        callNumber++;

    }

    public int getCallNumber() {
        return callNumber;
    }

    public String getVisitName() {
        return visitName;
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setValueStrategy(int valueStrategy) {
        this.valueStrategy = valueStrategy;
    }
}
