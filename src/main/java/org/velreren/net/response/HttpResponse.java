package org.velreren.net.response;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Data holder for http response.
 * <pre>
 *  Each constructor sets one of {@link #body}, {@link #stream} or {@link #sourceUrl}; the others stay null.
 *  {@link #body} is in memory bytes of response body.
 *  {@link #stream} is the wrapper input stream of response body.
 * </pre>
 */
public class HttpResponse {

    /**
     * The HTTP status code.
     */
    public final int statusCode;

    /**
     * Raw data from this response
     */
    public final byte[] body;

    /**
     * The HTTP response headers.
     */
    public final Map<String, String> headers;

    /**
     * Flag who points out the response is from cache or not.
     */
    public final boolean fromCache;

    /**
     * Expiration time for cacheable response.
     */
    public final long ttl;

    /**
     * Stream version of raw data.
     */
    public final InputStream stream;

    /**
     * Length of body of current response.
     */
    public final long contentLength;

    /**
     * Null for stream-based responses.
     */
    public final String etag;

    public final String lastModified;

    public final String sourceUrl;

    /**
     * Multi headers.
     */
    public final Map<String, List<String>> multiHeaders;

    /**
     * The HTTP reason phrase.
     */
    public final String reasonPhrase;

    /**
     * Only 2xx codes count as success, so 304 and other 3xx codes return false.
     */
    public boolean isSuccess() {
        return statusCode >= 200 && statusCode < 300;
    }

    public HttpResponse(int statusCode, byte[] body, Map<String, String> headers,
                        boolean fromCache, long ttl, String etag, String lastModified,
                        Map<String, List<String>> multiHeaders, final String reasonPhrase) {
        this.statusCode = statusCode;
        this.body = body;
        this.headers = headers;
        this.fromCache = fromCache;
        this.ttl = ttl;
        this.stream = null;
        // The length is derived from the body, and a null body gives 0.
        this.contentLength = (body == null ? 0 : body.length);
        this.etag = etag;
        this.lastModified = lastModified;
        this.sourceUrl = null;
        this.multiHeaders = multiHeaders;
        this.reasonPhrase = reasonPhrase;
    }

    /**
     * This constructor never sets etag or lastModified.
     */
    public HttpResponse(int statusCode, InputStream stream, Map<String, String> headers,
                        boolean fromCache, long ttl, long contentLength,
                        Map<String, List<String>> multiHeaders, final String reasonPhrase) {
        this.statusCode = statusCode;
        this.body = null;
        this.headers = headers;
        this.fromCache = fromCache;
        this.ttl = ttl;
        this.stream = stream;
        this.contentLength = contentLength;
        this.etag = null;
        this.lastModified = null;
        this.sourceUrl = null;
        this.multiHeaders = multiHeaders;
        this.reasonPhrase = reasonPhrase;
    }

    /**
     * Holds a location instead of content, so body and stream stay null.
     */
    public HttpResponse(int statusCode, String sourceUrl, Map<String, String> headers,
                        boolean fromCache, long ttl, long contentLength,
                        String etag, String lastModified, Map<String, List<String>> multiHeaders,
                        final String reasonPhrase) {
        this.statusCode = statusCode;
        this.body = null;
        this.headers = headers;
        this.fromCache = fromCache;
        this.ttl = ttl;
        this.stream = null;
        this.contentLength = contentLength;
        this.etag = etag;
        this.lastModified = lastModified;
        this.sourceUrl = sourceUrl;
        this.multiHeaders = multiHeaders;
        this.reasonPhrase = reasonPhrase;
    }

    /**
     * Defaults to status 200, not from cache, ttl -1 and empty headers. multiHeaders and
     * reasonPhrase stay null.
     */
    public HttpResponse(byte[] body) {
        this(200, body, Collections.<String, String>emptyMap(), false, -1L,
                null, null, null, null);
    }

    public HttpResponse(byte[] body, Map<String, String> headers) {
        this(200, body, headers, false, -1L, null, null, null,
                null);
    }

    /**
     * Same defaults as the byte constructors, but without etag or lastModified.
     */
    public HttpResponse(String sourceUrl, Map<String, String> headers, long contentLength) {
        this(200, sourceUrl, headers, false, -1L, contentLength, null, null, null, null);
    }
}
