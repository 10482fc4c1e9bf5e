/*
 * Holds one guest-cart entry: a SKU id, an integer quantity parsed from text, and an odtrk string.
 * The myAssert checks return true, meaning reject, for null or empty input, and log the values
 * with a stack trace first.
 */
package com.iqiyi.mall.rainbow.util.local;

import com.iqiyi.mall.common.util.LogUtils;

public class LocalCartSku {
    public String skuId;
    public int num;
    public String odtrk;

    public LocalCartSku(String skuId, String num, String odtrk) {
        this.skuId = skuId;
        // Integer.parseInt throws on non-numeric or empty text, so callers check num with myAssert
        // first.
        this.num = Integer.parseInt(num);
        this.odtrk = odtrk;
    }

    static boolean myAssert(String skuId) {
        if (skuId == null || skuId.isEmpty()) {
            LogUtils.e(String.format("myAssert skuId = %s", skuId));
            new Throwable().printStackTrace();
            return true;
        }
        return false;
    }
    static boolean myAssert(String skuId, String num) {
        if (skuId == null || skuId.isEmpty() || num == null || num.isEmpty()) {
            LogUtils.e(String.format("myAssert skuId = %s, num = %s", skuId, num));
            new Throwable().printStackTrace();
            return true;
        }
        return false;
    }

}
