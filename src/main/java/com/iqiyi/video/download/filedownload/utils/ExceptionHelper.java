/*
 * Hands a throwable to ExceptionReporter to print its stack trace.
 */
package com.iqiyi.video.download.filedownload.utils;

import org.velreren.basecore.exception.ExceptionReporter;

public class ExceptionHelper {
    public static void printStackTrace(Throwable t) {
        ExceptionReporter.printStackTrace(t);
    }
}
