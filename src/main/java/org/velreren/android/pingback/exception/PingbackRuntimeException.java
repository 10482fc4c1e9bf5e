/*
 * Unchecked exception the SDK throws, as PingbackManagerRegistry.get does for an unknown key.
 */
package org.velreren.android.pingback.exception;

public class PingbackRuntimeException extends RuntimeException {
    public PingbackRuntimeException(String message) {
        super(message);
    }
}
