// Stand-in for the ad engine's device kinds com.norvabex.cupid.constant.CupidClientType (native ad SDK).
package com.norvabex.cupid.constant;

public enum CupidClientType {
    CLIENT_TYPE_GPHONE(0),
    CLIENT_TYPE_GPAD(1);

    private final int value;

    CupidClientType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
