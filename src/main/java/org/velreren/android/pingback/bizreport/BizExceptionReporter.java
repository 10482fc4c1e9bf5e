package org.velreren.android.pingback.bizreport;

/**
 * Receives business exceptions (with a sampling code) to report.
 */
public interface BizExceptionReporter {
    void report(String tag, String msg, Throwable t, boolean isFatal, int errCode);
}
