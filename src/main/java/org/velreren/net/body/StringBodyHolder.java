/*
 * Pairs text with a content type string and turns them into an okhttp body. The media type is
 * parsed again on each toRequestBody call, and getContent returns the text as given.
 */
package org.velreren.net.body;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Text body with its content type (JSON by default).
 */
public class StringBodyHolder implements RequestBodyHolder {
    private final String content;
    private final String contentType;

    public StringBodyHolder(String content, String contentType) {
        this.content = content;
        this.contentType = contentType;
    }

    @Override
    public RequestBody toRequestBody() {
        return RequestBody.create(MediaType.parse(contentType), content);
    }

    public String getContent() {
        return content;
    }
}
