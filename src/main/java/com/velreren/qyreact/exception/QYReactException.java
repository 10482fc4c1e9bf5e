/*
 * Unchecked wrapper for a React failure, its message optionally tagged with a bundle name.
 */
package com.velreren.qyreact.exception;

public class QYReactException extends RuntimeException {

    public QYReactException(Throwable cause) {
        super("QYReactException", cause);
    }

    public QYReactException(String bundleName, Throwable cause) {
        super("QYReactException:" + bundleName, cause);
    }
}
