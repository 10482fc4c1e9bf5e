package com.iqiyi.mall.rainbow.beans.product;

import com.iqiyi.hcim.utils.NumUtils;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.rainbow.beans.Target;

import java.io.Serializable;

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
     * Compares text, not amounts: "10" against "10.00" counts as a promotion, and an empty price
     * on either side never does.
     */
    public boolean isPromotion() {
        return !StringUtils.isEmpty(price) && !StringUtils.isEmpty(originPrice)
                && !price.equalsIgnoreCase(originPrice);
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
