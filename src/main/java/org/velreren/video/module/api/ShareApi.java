/*
 * Declares synchronous share getters for JSON info, channel, title and text, plus one fetch that
 * reports a String through a Callback.
 */
package org.velreren.video.module.api;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

public interface ShareApi
{
    JSONObject getShareInfo();

    String getShareChannel();

    String getShareTitle();

    String getShareText();

    void fetchShareData(Callback<String> callback);
}
