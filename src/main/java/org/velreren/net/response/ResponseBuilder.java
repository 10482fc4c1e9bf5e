/*
 * Mutable holder that collects response fields such as status, reason, body stream, headers and
 * ETag. It also turns okhttp's Protocol and the request URL scheme into short string codes.
 */
package org.velreren.net.response;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Protocol;
import okhttp3.Request;

public class ResponseBuilder {

    public int statusCode;

    public String reasonPhrase;

    public InputStream body;

    public String etag;

    public long contentLength;

    public String protocolVersion = null;

    // the scheme code 1 for http and 2 for https
    public String schemeCode;

    public Map<String, List<String>> responseHeaders = Collections.emptyMap();

    public Map<String, String> parameters;

    public ResponseBuilder(final int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * HTTP_1_0 gives "1.0", HTTP_1_1 gives "1.1" and HTTP_2 gives "2.0". Any other protocol leaves
     * protocolVersion null.
     */
    public void setProtocol(Protocol protocol) {
        switch (protocol) {
            case HTTP_1_0:
                protocolVersion = "1.0";
                break;
            case HTTP_1_1:
                protocolVersion = "1.1";
                break;
            case HTTP_2:
                protocolVersion = "2.0";
                break;
            default:
                protocolVersion = null;
                break;
        }
    }

    /**
     * Matching is case-insensitive; any scheme other than http or https sets schemeCode to null.
     */
    public void setScheme(Request request) {
        final String scheme = request.url().scheme();
        if (scheme.equalsIgnoreCase("http")) {
            schemeCode = "1";
        } else if (scheme.equalsIgnoreCase("https")) {
            schemeCode = "2";
        } else {
            schemeCode = null;
        }
    }
}
