/*
 * UI model for the product detail page, holding values in ready-to-use form: booleans and ints
 * where ProductDetailBean keeps string codes, and ArrayLists of Ui items. clone makes a copy whose
 * six lists are new ArrayLists filled with each element's own clone. The other reference fields,
 * such as shopInfo, the selected and default SKU, firstCoupon, commentsList and the targets, stay
 * shared between the original and the copy.
 */
package com.iqiyi.mall.rainbow.beans.product;

import com.iqiyi.mall.rainbow.beans.Target;
import com.iqiyi.mall.rainbow.beans.content.UiBannerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页使用的UI model
 */
public class UiProductInfo implements Cloneable {

    /**
     * 商品名称
     */
    public String name;


    public String title;
    public String subtitle;

    public String mainImage;
    public ArrayList<UiBannerInfo> bannerList;
    public String price;
    public String minPrice;
    public String maxPrice;
    public String minOriginalPrice;
    public String maxOriginalPrice;
    public String originalPrice;
    public int couponCount;
    public String saleQuantity;
    /**
     * 商品库存
     */
    public int quantity;
    /**
     * 是否有vip价格
     */
    public boolean hasVipPrice;
    public String vipPrice;
    public String details;
    public boolean onLine;
    /**
     * 限购数量
     */
    public int limitNum = -1;
    /**
     * 是否收藏
     */
    public boolean isFavourite;


    public boolean isSeckill;
    public String seckillPrice;
    public boolean isSeckillStarted;
    /**
     * The end time is a long, while seckillStartTime stays a string.
     */
    public long seckillEndTime;
    public boolean hasSeckillQuantity;
    public String seckillStartTime;

    public String defaultSkuId;
    public boolean hasColorProp;
    /**
     * 是否有规格图标
     */
    public boolean hasSkuIcon;
    /**
     * isSingleSaleProp = 1 表示属性只有一种
     */
    public boolean isSingleSaleProp;

    // 商品属性列表
    public ArrayList<UiSkuPropInfo> skuPropList;
    // 商品规格列表
    public ArrayList<UiSkuInfo> skuList;
    /**
     * These are ints here, while ProductDetailBean keeps vipLimitLevel and vipLevel as strings.
     */
    public int vipLimitLevel;
    public int vipLevel;

    public UiShopInfo shopInfo;
    public Target brandTarget;
    public String brandName;
    public String brandIcon;
    public String brandContry;


    public int shoppingCartNum;

    /**
     * clone copies both references as they are, so after cloning they still point to the original
     * UiSkuInfo objects, not to the cloned entries in the copy's skuList.
     */
    public UiSkuInfo selectedSkuInfo;
    public UiSkuInfo defaultSkuInfo;
    /**
     * 虚拟商品
     */
    public boolean isVirtualProduct;

    // 是否是关联视频跳转过来的
    public boolean isFromLive;


    /**
     * If firstCoupon is the same object as an entry in couponList, the copy's firstCoupon still
     * points to the original entry, not to its clone.
     */
    public UiCouponInfo firstCoupon;



    public ArrayList<UiCouponInfo> couponList;
    public ArrayList<UiBarrageInfo> barrageList;

    public ProductCommentBean commentsList;

    //分享用
    public Target shareTarget;

    //关联直播列表
    public List<ProductLiveBean> liveList;


    /**
     * super.clone copies every field first, and the blocks below then replace each non-null list
     * with a new list of element clones in the same order; a null list stays null. If an element
     * is null its clone call throws, and the catch prints the error and returns the copy with that
     * list and any later ones still shared.
     */
    @Override
    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
            UiProductInfo uiProductInfo = (UiProductInfo) obj;
            if (bannerList != null) {
                ArrayList<UiBannerInfo> newBannerList = new ArrayList<UiBannerInfo>();
                for (int i = 0; i < bannerList.size(); i++) {
                    newBannerList.add((UiBannerInfo) bannerList.get(i).clone());
                }
                uiProductInfo.bannerList = newBannerList;
            }
            if (skuPropList != null) {
                ArrayList<UiSkuPropInfo> newSkuPropList = new ArrayList<UiSkuPropInfo>();
                for (int i = 0; i < skuPropList.size(); i++) {
                    newSkuPropList.add((UiSkuPropInfo) skuPropList.get(i).clone());
                }
                uiProductInfo.skuPropList = newSkuPropList;
            }
            if (skuList != null) {
                ArrayList<UiSkuInfo> newSkuList = new ArrayList<UiSkuInfo>();
                for (int i = 0; i < skuList.size(); i++) {
                    newSkuList.add((UiSkuInfo) skuList.get(i).clone());
                }
                uiProductInfo.skuList = newSkuList;
            }
            if (couponList != null) {
                ArrayList<UiCouponInfo> newCouponList = new ArrayList<UiCouponInfo>();
                for (int i = 0; i < couponList.size(); i++) {
                    newCouponList.add((UiCouponInfo) couponList.get(i).clone());
                }
                uiProductInfo.couponList = newCouponList;
            }
            if (barrageList != null) {
                ArrayList<UiBarrageInfo> newBarrageList = new ArrayList<UiBarrageInfo>();
                for (int i = 0; i < barrageList.size(); i++) {
                    newBarrageList.add((UiBarrageInfo) barrageList.get(i).clone());
                }
                uiProductInfo.barrageList = newBarrageList;
            }
            // liveList is declared as a List but rebuilt as an ArrayList, so the copy's list class
            // can differ from the original's.
            if (liveList != null) {
                ArrayList<ProductLiveBean> newLiveList = new ArrayList<ProductLiveBean>();
                for (int i = 0; i < liveList.size(); i++) {
                    newLiveList.add((ProductLiveBean) liveList.get(i).clone());
                }
                uiProductInfo.liveList = newLiveList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
