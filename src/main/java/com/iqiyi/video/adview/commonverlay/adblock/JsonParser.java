/*
 * Common contract for turning one JSON object into a model.
 */
package com.iqiyi.video.adview.commonverlay.adblock;

import org.json.JSONObject;

public interface JsonParser<T> {
    T parse(JSONObject jsonObject);
}
