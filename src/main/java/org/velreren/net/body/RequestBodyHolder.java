package org.velreren.net.body;

import okhttp3.RequestBody;

/**
 * Body of a request, turned into an okhttp body when sent.
 */
public interface RequestBodyHolder {
    RequestBody toRequestBody();
}
