package com.iqiyi.video.qyplayersdk.coupons;

import java.util.HashMap;
import java.util.Map;

/**
 * The VIP coupons that ads may offer, by ad code (and sport and pay type). The app keeps the
 * coupons it was given (putCouponsData); a code without one offers none.
 */
public final class CouponsUtils {
    public static final String CODE_AD = "ad";
    public static final String CODE_AD_SPORT = "ad_sport";

    private static final Map<String, CouponsData> coupons = new HashMap<>();

    private CouponsUtils() {
    }

    public static synchronized void putCouponsData(String code, CouponsData data) {
        coupons.put(code, data);
    }

    public static synchronized CouponsData fetchSingleCouponsData(String code) {
        return coupons.get(code);
    }

    public static synchronized CouponsData fetchSingleCouponsData(String code, int sportType, int payType) {
        CouponsData data = coupons.get(code + "_" + sportType + "_" + payType);
        return data != null ? data : coupons.get(code);
    }
}
