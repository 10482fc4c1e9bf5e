/*
 * Forwards any throwable to the shared exception reporter without handling it here.
 */
package org.velreren.context.errors;

import org.velreren.basecore.exception.ExceptionReporter;

public class ErrorLogger {
    public static void logThrowable(Throwable throwable) {
        ExceptionReporter.report(throwable);
    }
}
