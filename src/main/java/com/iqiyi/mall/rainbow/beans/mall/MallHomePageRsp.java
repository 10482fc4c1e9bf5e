/*
 * Top-level home-page response: moduleList holds the modules, baseInfo the page background
 * settings, and gift a Target. The TYPE_ string constants are the values a module's type field
 * takes, for example "13" for the coupon module.
 */
package com.iqiyi.mall.rainbow.beans.mall;

import com.iqiyi.mall.rainbow.beans.Target;

import java.io.Serializable;
import java.util.List;

public class MallHomePageRsp implements Serializable {
    public static final String TYPE_BANNER = "1";
    public static final String TYPE_SECKILL = "2";
    public static final String TYPE_SERVICE_AGREEEMENT = "7";
    public static final String TYPE_PRODUCT_TABS = "8";
    public static final String TYPE_SALE_BANNER = "15";
    public static final String TYPE_COUPONS = "13";
    public static final String TYPE_FOURGRIDCARD = "12";


    public List<MallHomePageModule> moduleList;

    public BaseInfo baseInfo;

    public static class BaseInfo implements Serializable {
        public String bgColorType;
        public String gradColorFrom;
        public String gradColorTo;
        public String pureColor;

        /**
         * Null or any value other than "1" selects the gradient, which means gradColorFrom and
         * gradColorTo apply rather than pureColor.
         */
        public boolean isPureColor() {
            // 0:该值渐变色 1:该值纯色
            return "1".equals(bgColorType);
        }
    }

    public Target gift;
}
