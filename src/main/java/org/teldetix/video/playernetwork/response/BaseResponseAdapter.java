package org.teldetix.video.playernetwork.response;

import org.json.JSONObject;

/** Turns a player request's raw answer into its result. */
public abstract class BaseResponseAdapter<T> {
    public abstract T parse(String response);

    public abstract T parse(JSONObject response);

    public abstract T convert(byte[] response, String charset);

    public abstract boolean isSuccessData(T result);
}
