package com.iqiyi.video.qyplayersdk.mp4request;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the MP4 address response into an address string. parse(String) reads the JSON and returns
 * data.m3u when code equals "A00000", and an empty string in every other case. The other overrides
 * return null or false without reading their input.
 */
public class Mp4ResponseAdapter extends BaseResponseAdapter<String> {

    @Override
    public String parse(String response) {
        JSONObject jsonObj = null;
        try {
            // Malformed JSON is caught and printed, so the method returns "" instead of throwing.
            jsonObj = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String forCamera4kURl = "";
        if (jsonObj == null) {
            return forCamera4kURl;
        }

        String code = jsonObj.optString("code");
        // A success code without a data object, or without an m3u field, still yields "" because
        // optString defaults to an empty string.
        if ("A00000".equals(code)) {
            JSONObject jsonData = jsonObj.optJSONObject("data");
            if (jsonData != null) {
                forCamera4kURl = jsonData.optString("m3u");
            }


        }
        return forCamera4kURl;
    }

    @Override
    public String parse(JSONObject response) {
        return null;
    }

    @Override
    public String convert(byte[] response, String charset) {
        return null;
    }

    @Override
    public boolean isSuccessData(String response) {
        return false;
    }


}
