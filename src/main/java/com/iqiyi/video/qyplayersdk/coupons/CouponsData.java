package com.iqiyi.video.qyplayersdk.coupons;

/**
 * A VIP coupon a roll ad may offer beside its skip button: up to three wordings of its text and
 * the purchase fc.
 */
public class CouponsData {
    private final String text;
    private final String text2;
    private final String text3;
    private final String fc;

    public CouponsData(String text, String text2, String text3, String fc) {
        this.text = text;
        this.text2 = text2;
        this.text3 = text3;
        this.fc = fc;
    }

    public String getText() {
        return text;
    }

    public String getText2() {
        return text2;
    }

    public String getText3() {
        return text3;
    }

    public String getFc() {
        return fc;
    }
}
