/*
 * Turns one JSON message into an EPGLiveData through its Builder. A missing key falls back to
 * optString's empty text or optLong's 0, so only empty input or text that is not JSON gives null.
 */
package com.iqiyi.video.qyplayersdk.player.data.parser;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads a live programme message of the core (JSON); null when it is not JSON. */
public class EPGLiveDataParser {
    public EPGLiveData parse(String json) {
        // Null or empty input returns null before any parsing is attempted.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            // For example, {"msgType":"x"} yields an empty tvId and a startTime and endTime of 0,
            // so getLiveDuration returns 0.
            return new EPGLiveData.Builder()
                    .msgType(object.optString("msgType"))
                    .tvId(object.optString("tvId"))
                    .startTime(object.optLong("startTime"))
                    .endTime(object.optLong("endTime"))
                    .qd(object.optString("qd"))
                    .build();
        } catch (JSONException e) {
            return null;
        }
    }
}
