package org.velreren.context.errors;

import org.velreren.basecore.utils.ExceptionUtils;

public class ErrorLogger {
    /**
     * Forwards any throwable unchanged to ExceptionUtils.report; nothing is filtered here.
     */
    public static void logThrowable(Throwable throwable) {
        ExceptionUtils.report(throwable);
    }
}
