package com.iqiyi.mall.rainbow.beans.product;

import com.iqiyi.hcim.utils.NumUtils;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.rainbow.beans.Target;

import java.io.Serializable;
import java.math.BigDecimal;

public class FtRecommendProduct implements Serializable {

    /**
     * 商品标题
     */
    public String title;
    /**
     * 原价
     */
    public String originPrice;
    /**
     * 商品库存
     */
    public String stockQuantity;
    /**
     * 现价
     */
    public String price;
    /**
     * 联名品牌
     */
    public String coBrandName;
    /**
     * 原品牌
     */
    public String originBrandName;
    /**
     * 商品图片
     */
    public String thumbnail_url;
    /**
     * preSaleFlag = "1" 预售商品
     */
    public String preSaleFlag;
    /**
     * newcomerFlag = "1" 新人商品
     */
    public String newcomerFlag;
    public String brandType;
    /**
     * externalItemId
     */
    public String item_id_str;

    public Target target;

    public boolean isNewUser() {
        return "1".equalsIgnoreCase(newcomerFlag);
    }

    /**
     * A price below the original one, compared as amounts: "10" against "10.00" is not a
     * promotion, and an empty or non-numeric price on either side never is.
     */
    public boolean isPromotion() {
        if (StringUtils.isEmpty(price) || StringUtils.isEmpty(originPrice)) {
            return false;
        }
        try {
            return new BigDecimal(price.trim()).compareTo(new BigDecimal(originPrice.trim())) < 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Stock of zero or below counts as sold out.
     */
    public boolean isSoldOut() {
        return NumUtils.parseInteger(stockQuantity) <= 0;
    }

    /**
     * Only "1" marks presale; case-insensitive compare changes nothing for a digit.
     */
    public boolean preSale() {
        return "1".equalsIgnoreCase(preSaleFlag);
    }

}
