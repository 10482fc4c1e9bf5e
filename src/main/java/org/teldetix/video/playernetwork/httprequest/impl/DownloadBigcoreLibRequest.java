package org.teldetix.video.playernetwork.httprequest.impl;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;

/** Downloads a kernel library zip (the URL is set on it); its headers carry the resume range. */
public class DownloadBigcoreLibRequest<T> extends PlayerRequestImpl<T> {
    private final Map<String, String> headers = new HashMap<>();

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    @Override
    public Map<String, String> getRequestHeader() {
        return headers;
    }
}
