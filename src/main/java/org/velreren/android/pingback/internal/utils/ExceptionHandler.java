/*
 * Alias that passes straight through to ExceptionUtils.handle.
 */
package org.velreren.android.pingback.internal.utils;

/**
 * Same as {@link ExceptionUtils#handle}.
 */
public final class ExceptionHandler {
    public static void handle(String tag, RuntimeException e) {
        ExceptionUtils.handle(tag, e);
    }
}
