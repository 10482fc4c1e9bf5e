package org.velreren.android.corejar.log;

import org.velreren.basecore.exception.ExceptionReporter;

/** Logs a caught exception under a tag and hands it to the exception reporter. */
public class ExceptionLogger {
    public static void log(String tag, Throwable t) {
        CoreLog.log(tag, t);
        ExceptionReporter.report(tag, t);
    }
}
