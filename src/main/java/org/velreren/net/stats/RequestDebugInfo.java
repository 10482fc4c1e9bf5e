package org.velreren.net.stats;

import java.util.Map;

/**
 * Headers and body of an exchange, kept in debug mode.
 */
public class RequestDebugInfo {
    public Map<String, String> requestHeaders;
    public Map<String, String> responseHeaders;
    public String requestBody;
}
