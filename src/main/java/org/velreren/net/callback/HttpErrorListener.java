/*
 * Receives a failed request together with the exception describing its failure.
 */
package org.velreren.net.callback;

import org.velreren.net.Request;
import org.velreren.net.exception.HttpException;

public interface HttpErrorListener {
    void onError(Request<?> request, HttpException exception);
}
