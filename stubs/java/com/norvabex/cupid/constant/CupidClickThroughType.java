// Stand-in for the ad engine's click-through kinds com.norvabex.cupid.constant.CupidClickThroughType (native ad SDK).
package com.norvabex.cupid.constant;

public enum CupidClickThroughType {
    CLICK_THROUGH_TYPE_DEFAULT(0),
    CLICK_THROUGH_TYPE_WEBVIEW(1),
    CLICK_THROUGH_TYPE_DEEPLINK(2),
    CLICK_THROUGH_TYPE_DOWNLOAD(3),
    CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD(4),
    CLICK_THROUGH_TYPE_VIP(5);

    private final int value;

    CupidClickThroughType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
