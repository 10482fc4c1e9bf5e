/*
 * Product detail response as parsed: most flags and numbers are string codes, for example isFavor,
 * onLine and hasVipPrice use "0" and "1", and limitNum "0" means no limit. Prices come as min and
 * max pairs, while skus gives price, original price and stock for each SKU. skuProps lists each
 * property with its values, and each SkuBean's props lists its own values; both use SkuValueBean,
 * which carries pid and vid. The nested brand, shop, video, picture and seckill beans hold the
 * remaining sections.
 */
package com.iqiyi.mall.rainbow.beans.product;

import com.iqiyi.mall.rainbow.beans.Target;

import java.util.List;

public class ProductDetailBean extends ProductBaseBean {

    public String title;
    public String minPrice;
    public String maxPrice;
    public String minOriginalPrice;
    public String maxOriginalPrice;

    /**
     * isFavor : 0  是否已关注 0:否 1:是
     * onLine : 1   是否上架 0:否 1:是
     * limitNum : 0  限购数量，0 表示不限制
     * quantity : 8  商品库存
     * saleQuantity : 50    总销量
     * mask : ，
     * vipLevel : ，
     * vipLimitLevel : ，
     * hasVipPrice : 0       是否有VIP价 0:否 1:是
     * defaultSkuId : 01865000A0    默认规格id
     */
    public String isFavor;
    public String onLine;
    public String limitNum;
    public String quantity;
    public String saleQuantity;
    public String mask;
    public String vipLevel;
    public String vipLimitLevel;
    public String hasVipPrice;
    public String hasVipSeckill;
    public String vipPrice;
    public String defaultSkuId;
    public String vipPriceType;
    /**
     * This is a string code, not a boolean, so readers must compare its value rather than test it
     * directly.
     */
    public String isVirtualProduct;

    /**
     * isSingleSaleProp = 1 表示属性只有一种
     */
    public String isSingleSaleProp;

    /**
     * hasLogin : 0 是否已经登录，0:未登录 1:已登录
     */
    public String hasLogin;

    /**
     * 规格图标
     */
    public String hasSkuIcon;

    /**
     * 是否存在规格属性
     */
    public String hasColorProp;

    /**
     * 品牌信息
     */
    public BrandBean brand;

    /**
     * 店铺信息
     */
    public ShopCorpInfoBean shopCorpInfo;
    public String isSelfService;

    /**
     * formatId : 2      商品模板类型
     */

    public String formatId;

    /**
     * 商品详情
     */
    public String desc;
    public VideoBean videoInfo;
    public List<PictureBean> pictures;
    public String mainImage; //主图

    public List<SkuBean> skus;
    public List<SkuPropsBean> skuProps;

    /**
     * 分享需要的field
     */
    public Target shareTarget;

    /**
     * 秒杀
     */
    public SeckillBean seckill;
    /**
     * SeckillBean is static, unlike the other nested beans here, so it can be created without a
     * ProductDetailBean instance.
     */
    public static class SeckillBean {
        public String status;
        public String promotionPrice;
        public String promotionQuantity;
        public String startTime;
        public String endTimeSec;
    }

    /**
     * BrandBean and every class declared after it are inner, non-static classes, so each instance
     * belongs to an enclosing ProductDetailBean.
     */
    public class BrandBean {
        public String icon;
        public String brandName;
        public String country;
        public Target target;
    }

    public class ShopCorpInfoBean {
        public Target target;
        public String icon;
        public String name;
        public String productNum;
        public String isSelfSale;
        public String isFlagShip;
        /**
         * A string flag kept beside licenseTarget, which holds the license destination itself.
         */
        public String hasIndustryLicenseTarget;
        public String phone;
        public String address;

        public LicenseTargetBean licenseTarget;
    }


    /**
     * A license destination with its own type, url and params fields rather than a Target; params
     * wraps only pageDataId.
     */
    public class LicenseTargetBean {
        public String type;
        public String url;
        public String pageTypeId;
        public String needLogin;
        public ParamsBean params;
    }

    public class ParamsBean {
        public String pageDataId;
    }


    public class VideoBean {
        public String tvid;
        public String imageUrl;
    }

    public class PictureBean {
        public String imageUrl;
        public String pictureId;
    }

    /**
     * Price, originalPrice and quantity are per-SKU values kept as strings; props lists the
     * property values that make up this SKU.
     */
    public class SkuBean {
        public String kid;
        public String price;
        public String originalPrice;
        public String quantity;
        public String icon;

        public List<SkuValueBean> props;
    }

    /**
     * One property with its selectable values, built from the same SkuValueBean type that
     * SkuBean.props uses.
     */
    public class SkuPropsBean {
        public String pid;
        public String pname;
        public List<SkuValueBean> values;
    }

    public class SkuValueBean {
        public String pid;
        public String vid;
        public String imageUrl;
        public String value;

    }
}
