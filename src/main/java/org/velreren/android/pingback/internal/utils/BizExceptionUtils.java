/*
 * Forwards reports to the BizExceptionReporter set most recently, always marked as not fatal.
 * While no reporter is set, reports are dropped.
 */
package org.velreren.android.pingback.internal.utils;

import org.velreren.android.pingback.bizreport.BizExceptionReporter;

public final class BizExceptionUtils {
    private static volatile BizExceptionReporter reporter;

    public static void setReporter(BizExceptionReporter r) {
        reporter = r;
    }

    public static void report(String tag, String msg, Throwable t, int errCode) {
        // Local copy, so the null check and the call see the same reporter.
        BizExceptionReporter r = reporter;
        if (r != null) {
            r.report(tag, msg, t, false, errCode);
        }
    }
}
