package com.iqiyi.video.qyplayersdk.cupid.data;

/**
 * What the app tells the ad side about the video it plays: live or not, and the coupon code,
 * sport type and pay type its ads may offer coupons for (-1: not set).
 */
public class CupidPlayData {
    private int liveType;
    private String codeForAd;
    private int sportType = -1;
    private int payType = -1;

    public CupidPlayData() {
    }

    public CupidPlayData(int liveType, String codeForAd, int sportType, int payType) {
        this.liveType = liveType;
        this.codeForAd = codeForAd;
        this.sportType = sportType;
        this.payType = payType;
    }

    public int getLiveType() {
        return liveType;
    }

    public String getCodeForAd() {
        return codeForAd;
    }

    public int getSportType() {
        return sportType;
    }

    public int getPayType() {
        return payType;
    }
}
