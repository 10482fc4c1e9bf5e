/*
 * Fills an ImageElement after the shared ElementParser fields: type, URL, Lottie source and repeat
 * count, then every key of the optional extendInfo object.
 */
package com.iqiyi.video.adview.commonverlay.template.element;

import java.util.Iterator;

import org.json.JSONObject;

public class ImageParser extends ElementParser<ImageElement> {
    @Override
    protected ImageElement createElement() {
        return new ImageElement();
    }

    @Override
    protected void fillFields(ImageElement el, JSONObject object) {
        el.type = object.optString("type");
        el.url = object.optString("url");
        el.lottieSrc = object.optString("lottieSrc");
        // optInt yields -1 when the key is missing or not numeric.
        el.lottieRepeatCount = object.optInt("lottieRepeatCount", -1);
        JSONObject extendInfo = object.optJSONObject("extendInfo");
        if (extendInfo != null) {
            Iterator<String> keys = extendInfo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns non-string values into their text form before they are stored.
                el.putExtendInfo(key, extendInfo.optString(key));
            }
        }
    }
}
