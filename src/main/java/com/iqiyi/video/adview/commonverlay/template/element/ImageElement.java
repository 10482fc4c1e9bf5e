/*
 * Data holder for an image element: type, URL, Lottie source and repeat count, plus string extra
 * info added key by key through putExtendInfo.
 */
package com.iqiyi.video.adview.commonverlay.template.element;

import java.util.HashMap;
import java.util.Map;

public class ImageElement extends Element {
    String type, url, lottieSrc;
    /**
     * Stays -1 when the JSON has no usable repeat count.
     */
    int lottieRepeatCount = -1;
    Map<String, String> extendInfo = new HashMap<>();

    public void putExtendInfo(String key, String value) {
        extendInfo.put(key, value);
    }

    @Override
    public String toString() {
        return "Image=[type=" + type + ", url=" + url + "]";
    }

    public int getLottieRepeatCount() {
        return lottieRepeatCount;
    }

    public String getLottieSrc() {
        return lottieSrc;
    }

    public String getUrl() {
        return url;
    }
}
