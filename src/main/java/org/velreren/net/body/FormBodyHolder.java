/*
 * Holds form fields and builds an okhttp FormBody from them. It also renders the fields as a
 * key=value string for logs.
 */
package org.velreren.net.body;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Form-encoded body (application/x-www-form-urlencoded).
 */
public class FormBodyHolder implements RequestBodyHolder {
    private final Map<String, String> params;

    public FormBodyHolder(Map<String, String> params) {
        // Copying into a LinkedHashMap keeps the caller's iteration order and ignores later
        // changes to the given map; a null map throws.
        this.params = new LinkedHashMap<>(params);
    }

    @Override
    public RequestBody toRequestBody() {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // A null value is sent as an empty field, so b=null becomes b=.
            builder.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return builder.build();
    }

    /** The body as it is sent, for debug output. */
    public String getContent() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Entries are joined with '&' in map order, so {a=1, b=2} gives "a=1&b=2".
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
