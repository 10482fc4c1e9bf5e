/*
 * Transport abstraction that runs one request with extra headers and returns a ResponseBuilder,
 * reporting I/O and authentication failures as exceptions.
 */
package org.velreren.net.stack;

import java.io.IOException;
import java.util.Map;

import org.velreren.net.Request;
import org.velreren.net.exception.AuthFailureException;
import org.velreren.net.response.ResponseBuilder;

/**
 * Performs one HTTP exchange for a request.
 */
public interface HttpStack {
    ResponseBuilder performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureException;
}
