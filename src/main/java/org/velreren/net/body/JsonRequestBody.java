package org.velreren.net.body;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Already encoded JSON bytes; the content type is the prefix followed by the charset.
 */
public class JsonRequestBody implements RequestBodyHolder {
    private final byte[] bytes;
    private final String contentType;

    public JsonRequestBody(byte[] bytes, String contentTypePrefix, String charset) {
        this.bytes = bytes;
        this.contentType = contentTypePrefix + charset;
    }

    @Override
    public RequestBody toRequestBody() {
        return RequestBody.create(MediaType.parse(contentType), bytes);
    }
}
