/*
 * Maps Build.BRAND to a small Brand enum and then to an integer code: Huawei gives 0, Samsung
 * gives 1, and any other brand gives -1.
 */
package com.iqiyi.passportsdk.utils;

import android.annotation.SuppressLint;
import android.os.Build;

/**
 * 获取手机品牌和相应的品牌标识
 */
@SuppressLint("NewApi")
public class BrandUtil {

    /**
     * Matching ignores case, so "HUAWEI" and "huawei" both give HUAWEI. A brand such as "xiaomi"
     * falls through to UNKNOWN.
     */
    public static Brand getBrand() {
        String brand = Build.BRAND;
        if (brand.equalsIgnoreCase("samsung")) {
            return Brand.SAMSUNG;
        } else if (brand.equalsIgnoreCase("Huawei")) {
            return Brand.HUAWEI;
        } else {
            return Brand.UNKNOWN;
        }
    }

    public static int getCurrentBrandCode() {
        return getBrandCode(getBrand());
    }

    /**
     * 返回品牌对应的标识
     *
     * @param code 品牌
     * @return 品牌ID，如果没有，默认返回-1
     */
    public static int getBrandCode(Brand code) {
        switch (code) {
            case HUAWEI:
                return 0;
            case SAMSUNG:
                return 1;
            default:
                return -1;
        }
    }

    /**
     * 品牌
     */
    public enum Brand {
        UNKNOWN,
        SAMSUNG,
        HUAWEI,
    }
}
