/*
 * Turns a byte array and a content type string into an okhttp body, parsing the media type again
 * on each toRequestBody call. The array is kept and returned by getBytes without copying.
 */
package org.velreren.net.body;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Raw bytes body.
 */
public class ByteBodyHolder implements RequestBodyHolder {
    private final byte[] bytes;
    private final String contentType;

    public ByteBodyHolder(byte[] bytes, String contentType) {
        this.bytes = bytes;
        this.contentType = contentType;
    }

    @Override
    public RequestBody toRequestBody() {
        return RequestBody.create(MediaType.parse(contentType), bytes);
    }

    public byte[] getBytes() {
        return bytes;
    }
}
