package com.iqiyi.passportsdk.request;

/** The kind of phone verification the next verify page runs (4: the account's main phone). */
public class VerifyCenter {
    private static final VerifyCenter INSTANCE = new VerifyCenter();
    private int verifyType;

    public static VerifyCenter getInstance() {
        return INSTANCE;
    }

    public void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
    }
}
