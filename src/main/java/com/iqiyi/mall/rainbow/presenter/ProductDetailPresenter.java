/*
 * Turns product-detail responses from the network API into a cached UiProductInfo for the product
 * page, and sends the page's follow-up requests: live list, favourite toggle, add to cart and
 * coupon claim. A detail response goes through parseUiProductDetailInfo, which rebuilds skuMap
 * (value id to SKUs) and uses it to mark which option values still have stock. On success the
 * expand request follows, and its comments, coupons, cart count and barrages are merged into the
 * same cached object. The live list is held apart in liveList and copied in by updateProductLives
 * after either the live or the expand response. Readers get the cached state through
 * getProductInfo.
 */
package com.iqiyi.mall.rainbow.presenter;

import android.text.TextUtils;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.DataUtil;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.net.CheckResponseUtil;
import com.iqiyi.mall.net.RetrofitCallback;
import com.iqiyi.mall.net.reponse.BaseResponse;
import com.iqiyi.mall.rainbow.beans.content.UiBannerInfo;
import com.iqiyi.mall.rainbow.beans.product.AddToShoppingCartBean;
import com.iqiyi.mall.rainbow.beans.product.AddToShoppingCartReq;
import com.iqiyi.mall.rainbow.beans.product.CouponReceiveBean;
import com.iqiyi.mall.rainbow.beans.product.CouponReceiveReq;
import com.iqiyi.mall.rainbow.beans.product.ProductDetailBean;
import com.iqiyi.mall.rainbow.beans.product.ProductDetailExpandBean;
import com.iqiyi.mall.rainbow.beans.product.ProductDetailExpandReq;
import com.iqiyi.mall.rainbow.beans.product.ProductDetailReq;
import com.iqiyi.mall.rainbow.beans.product.ProductLiveBean;
import com.iqiyi.mall.rainbow.beans.product.ProductLiveReq;
import com.iqiyi.mall.rainbow.beans.product.UiBarrageInfo;
import com.iqiyi.mall.rainbow.beans.product.UiCouponInfo;
import com.iqiyi.mall.rainbow.beans.product.UiProductInfo;
import com.iqiyi.mall.rainbow.beans.product.UiShopInfo;
import com.iqiyi.mall.rainbow.beans.product.UiSkuInfo;
import com.iqiyi.mall.rainbow.beans.product.UiSkuPropInfo;
import com.iqiyi.mall.rainbow.beans.product.UiSkuValueInfo;
import com.iqiyi.mall.rainbow.net.RBWNetApi;
import com.iqiyi.mall.rainbow.net.RBWNetApiManager;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.WeightedStringUtils;
import com.iqiyi.mall.rainbow.ui.userhomepage.p.UserHomePresenter;
import com.iqiyi.psdk.base.UserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * Owns one product's cached UI state, so one instance should serve one detail page; every
 * successful detail response rebuilds productInfo and skuMap from scratch.
 */
public class ProductDetailPresenter extends BasePresenter {

    //key是vid, 一个sku集合里的vid是同一个
    private final HashMap<String, ArrayList<UiSkuInfo>> skuMap = new HashMap<>();
    private final HashMap<String, Boolean> quantityMap = new HashMap<>();
    /**
     * Shared by the parse step, the expand merge, the live copy, the favourite update and the cart
     * update; it stays null until a detail or expand response arrives.
     */
    private UiProductInfo productInfo;

    /**
     * Flag string the server uses for yes; compared through DataUtil.equals for favourite,
     * self-sale and flagship.
     */
    private final String TRUE = "1";
    /**
     * Kept apart from productInfo because a later detail parse replaces productInfo;
     * updateProductLives copies this list back in, so a live list fetched earlier is not lost.
     */
    private final List<ProductLiveBean> liveList = new ArrayList<>();

    /**
     * Returns 0 instead of throwing on null, blank, non-numeric or out-of-int-range text: "12"
     * gives 12, "abc" gives 0 and "3000000000" gives 0. Callers therefore cannot tell a real 0
     * from bad input.
     */
    private static int parseInt(String num) {
        int result = 0;
        try {
            result = Integer.parseInt(num);
        } catch (Exception e) {
            //解析失败时返回0
        }
        return result;
    }

    /**
     * Builds the whole UI model in one pass: banners, brand, properties, SKUs, sell-out marks,
     * default selection, prices, seckill and shop. Property parsing must come before SKU parsing,
     * because each SKU's values are matched against skuPropList. Returns null for a null bean and
     * leaves skuMap untouched in that case.
     */
    private UiProductInfo parseUiProductDetailInfo(ProductDetailBean origin) {
        if (origin == null) {
            return null;
        }

        UiProductInfo dest = new UiProductInfo();
        // Clears stale vid groups from a previous product so that the sell-out pass below sees
        // only this response's SKUs.
        skuMap.clear();

        dest.bannerList = new ArrayList<>();

        //加入video类型的bannerInfo
        if (origin.videoInfo != null && !TextUtils.isEmpty(origin.videoInfo.tvid)) {
            UiBannerInfo uiBannerInfo = new UiBannerInfo();
            uiBannerInfo.imgUrl = origin.videoInfo.imageUrl;
            uiBannerInfo.tvid = origin.videoInfo.tvid;
            uiBannerInfo.isVideo = true;
            // bannerList的第一个
            dest.bannerList.add(uiBannerInfo);
        }


        if (origin.pictures != null) {
            for (int i = 0; i < origin.pictures.size(); i++) {
                // Null picture entries are skipped, so bannerList positions need not match indexes
                // in origin.pictures.
                if (origin.pictures.get(i) != null) {
                    //类型bannerInfo
                    dest.bannerList.add(parseUiBannerInfo(origin.pictures.get(i)));
                }
            }
        }
        if (origin.brand != null) {
            dest.brandContry = origin.brand.country;
            dest.brandName = origin.brand.brandName;
            dest.brandTarget = origin.brand.target;
        }
        dest.title = origin.title;
        dest.saleQuantity = origin.saleQuantity;
        // When limitNum is blank the field keeps its UiProductInfo default; text that is not a
        // number becomes 0.
        if (WeightedStringUtils.isNotBlank(origin.limitNum)) {
            dest.limitNum = parseInt(origin.limitNum);
        }

        dest.defaultSkuId = origin.defaultSkuId;

        // When skuProps is null, skuPropList stays null. The SKU loop then registers no vids and
        // builds no propList entries, and every sell-out flag keeps its initial value.
        if (origin.skuProps != null) {

            dest.skuPropList = new ArrayList<>();
            for (int i = 0; i < origin.skuProps.size(); i++) {
                if (origin.skuProps.get(i) != null) {
                    //类型SkuPropInfo
                    dest.skuPropList.add(parseUiSkuPropInfo(origin.skuProps.get(i)));
                }
            }
        }

        // True only for the exact flag "1"; null or any other value means not favourite.
        dest.isFavourite = DataUtil.equals(origin.isFavor, TRUE);


        if (origin.skus != null) {
            dest.skuList = new ArrayList<>();

            for (int i = 0; i < origin.skus.size(); i++) {

                if (origin.skus.get(i) != null) {
                    //类型SkuInfo
                    UiSkuInfo uiSkuInfo = parseUiSkuInfo(origin.skus.get(i));
                    dest.skuList.add(uiSkuInfo);
                    // Read before the mapping loop and used afterwards to pick the default SKU.
                    String skuId = uiSkuInfo.kid;


                    //建立vid到sku的映射, 并收集sku对应的属性值
                    if (uiSkuInfo.valueList != null) {
                        // Filled with the property-list value objects themselves, so the SKU and
                        // the property share those instances.
                        uiSkuInfo.propList = new ArrayList<>();

                        for (int j = 0; j < uiSkuInfo.valueList.size(); j++) {
                            if (uiSkuInfo.valueList.get(j) != null) {
                                String vid = uiSkuInfo.valueList.get(j).vid;
                                //有一个vid无效就break...
                                if (!WeightedStringUtils.isNotBlank(vid)) {
                                    break;
                                }
                                if (dest.skuPropList == null) {
                                    break;
                                }

                                //从缓存中拿到当前vid对应的一个sku集合, 没有的话要new
                                ArrayList<UiSkuInfo> skuInfos = skuMap.get(vid);
                                if (skuInfos == null) {
                                    skuInfos = new ArrayList<>();
                                    skuMap.put(vid, skuInfos);
                                }
                                //往缓存里放
                                skuInfos.add(uiSkuInfo);

                                // The break below leaves only the value loop of the current
                                // property, so later properties are still searched; a vid listed
                                // under two properties is added to propList twice.
                                for (int k = 0; k < dest.skuPropList.size(); k++) {

                                    if (dest.skuPropList.get(k) != null && dest.skuPropList.get(k).valueList != null) {
                                        for (int p = 0; p < dest.skuPropList.get(k).valueList.size(); p++) {
                                            UiSkuValueInfo uiSkuValueInfo = dest.skuPropList.get(k).valueList.get(p);
                                            //判断的到propList里面对应的uiSkuPropInfo属性的valueList(SkuPropInfo)里面, 对应vid的SkuValueInfo是否有效
                                            if (uiSkuValueInfo != null && WeightedStringUtils.isNotBlank(uiSkuValueInfo.vid) && uiSkuValueInfo.vid.equals(vid)) {
                                                //添加对应的属性值
                                                uiSkuInfo.propList.add(uiSkuValueInfo);
                                                //找到就退出
                                                break;
                                            }

                                        }
                                    }


                                }

                            }
                        }
                    }

                    // Requires both ids non-blank and equal; if several SKUs share the default id,
                    // the last one wins.
                    if (WeightedStringUtils.isNotBlank(skuId) && WeightedStringUtils.isNotBlank(dest.defaultSkuId) && skuId.equals(dest.defaultSkuId)) {
                        dest.defaultSkuInfo = uiSkuInfo;
                    }

                }
            }
        }


        //处理标签售空状态: 只要vid对应的sku中有库存大于0的, 就不是售空
        if (dest.skuPropList != null) {

            // Marks a property value as available when any SKU carrying its vid has quantity above
            // 0. Values (red: quantities 0 and 3) and (M: quantity 0) leave red available and M
            // unchanged. This code only ever clears isSellOut.
            for (int i = 0; i < dest.skuPropList.size(); i++) {

                UiSkuPropInfo uiSkuPropInfo = dest.skuPropList.get(i);
                if (uiSkuPropInfo != null && uiSkuPropInfo.valueList != null) {
                    for (int j = 0; j < uiSkuPropInfo.valueList.size(); j++) {
                        UiSkuValueInfo uiSkuValueInfo = uiSkuPropInfo.valueList.get(j);
                        if (uiSkuValueInfo != null) {
                            //拿到对应 vid 的集合...
                            ArrayList<UiSkuInfo> ar = skuMap.get(uiSkuValueInfo.vid);
                            if (ar != null) {

                                // 遍历对应 vid 的集合..
                                for (int k = 0; k < ar.size(); k++) {
                                    // 只要有一个库存数量大于 0，就设置为当前的 item 是可以选择的状态
                                    if (ar.get(k) != null && ar.get(k).quantity > 0) {
                                        //设为非售空状态
                                        uiSkuValueInfo.isSellOut = false;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        //最后一个属性只有一个可选值时, 直接默认选中
        if (dest.skuPropList != null && dest.skuPropList.size() > 0) {
            // Index of the last property. With 2 properties, only index 1 is checked, and its
            // single value is pre-selected in all three selection flags.
            int size = dest.skuPropList.size() - 1;
            if (dest.skuPropList.get(size) != null && dest.skuPropList.get(size).valueList != null
                    && dest.skuPropList.get(size).valueList.size() == 1
                    && dest.skuPropList.get(size).valueList.get(0) != null) {

                dest.skuPropList.get(size).valueList.get(0).selected = true;
                dest.skuPropList.get(size).valueList.get(0).skuMenuSelected = true;
                dest.skuPropList.get(size).valueList.get(0).forceSelected = true;

            }
        }

        // Same value as the earlier assignment; the SKU loop above read it from dest.
        dest.defaultSkuId = origin.defaultSkuId;
        // Total stock; missing or bad text becomes 0 through parseInt.
        dest.quantity = parseInt(origin.quantity);
        dest.minPrice = DataUtil.formatPrice(origin.minPrice);
        dest.maxPrice = DataUtil.formatPrice(origin.maxPrice);
        dest.minOriginalPrice = DataUtil.formatPrice(origin.minOriginalPrice);
        dest.maxOriginalPrice = DataUtil.formatPrice(origin.maxOriginalPrice);

        //最低价与最高价不同时显示价格区间, 否则显示有值的那个
        if (WeightedStringUtils.isNotBlank(dest.minPrice) && WeightedStringUtils.isNotBlank(dest.maxPrice) && !dest.minPrice.equals(dest.maxPrice)) {
            dest.price = dest.minPrice + " - " + dest.maxPrice;
        } else if (WeightedStringUtils.isNotBlank(dest.minPrice)) {
            dest.price = dest.minPrice;
        } else if (WeightedStringUtils.isNotBlank(dest.maxPrice)) {
            dest.price = dest.maxPrice;
        }

        // The range test compares the raw server strings, while the text is built from the
        // formatted ones. Two raw forms that format alike can therefore still produce a range.
        if (WeightedStringUtils.isNotBlank(origin.minOriginalPrice) && WeightedStringUtils.isNotBlank(origin.maxOriginalPrice) && !origin.minOriginalPrice.equals(origin.maxOriginalPrice)) {
            dest.originalPrice = dest.minOriginalPrice + " - " + dest.maxOriginalPrice;
        } else if (WeightedStringUtils.isNotBlank(dest.minOriginalPrice)) {
            dest.originalPrice = dest.minOriginalPrice;
        } else if (WeightedStringUtils.isNotBlank(dest.maxOriginalPrice)) {
            dest.originalPrice = dest.maxOriginalPrice;
        }

        //现价与原价相同时不显示原价
        if (WeightedStringUtils.isNotBlank(dest.price) && WeightedStringUtils.isNotBlank(dest.originalPrice) && dest.price.equals(dest.originalPrice)) {
            dest.originalPrice = "";
        }
        // Any non-blank status turns on seckill mode; status "1" means started and
        // promotionQuantity "1" means stock remains. Only the end time is kept as a number
        // (seconds from endTimeSec).
        if (origin.seckill != null && WeightedStringUtils.isNotBlank(origin.seckill.status)) {
            dest.isSeckill = true;
            dest.seckillStartTime = DataUtil.formatDate(origin.seckill.startTime);
            dest.seckillEndTime = DataUtil.parseLong(origin.seckill.endTimeSec);
            dest.seckillPrice = DataUtil.formatPrice(origin.seckill.promotionPrice);
            dest.isSeckillStarted = DataUtil.equals(origin.seckill.status, "1");
            dest.hasSeckillQuantity = DataUtil.equals(origin.seckill.promotionQuantity, "1");
        }
        dest.mainImage = origin.mainImage;
        // Always created, so shopInfo is never null after a parse, even when shopCorpInfo is
        // absent and every field stays empty.
        dest.shopInfo = new UiShopInfo();
        if (origin.shopCorpInfo != null) {
            dest.shopInfo.icon = origin.shopCorpInfo.icon;
            dest.shopInfo.name = origin.shopCorpInfo.name;
            dest.shopInfo.productCount = origin.shopCorpInfo.productNum;
            dest.shopInfo.isSelfShop = DataUtil.equals(origin.shopCorpInfo.isSelfSale, TRUE);
            dest.shopInfo.isFlagship = DataUtil.equals(origin.shopCorpInfo.isFlagShip, TRUE);
            dest.shopInfo.target = origin.shopCorpInfo.target;
        }
        // Each numeric flag is true only when it parses to 1; null, blank or other text gives
        // false.
        dest.hasColorProp = parseInt(origin.hasColorProp) == 1;
        dest.hasSkuIcon = parseInt(origin.hasSkuIcon) == 1;
        dest.isSingleSaleProp = parseInt(origin.isSingleSaleProp) == 1;
        dest.onLine = parseInt(origin.onLine) == 1;
        dest.shareTarget = origin.shareTarget;
        return dest;
    }

    /**
     * Copies one SKU. valueList is always a new list, empty when props is null, and null prop
     * entries are skipped. propList is filled later by the caller, not here.
     */
    private UiSkuInfo parseUiSkuInfo(ProductDetailBean.SkuBean origin) {
        if (origin == null) {
            return null;
        }
        UiSkuInfo dest = new UiSkuInfo();
        dest.kid = origin.kid;
        dest.price = DataUtil.formatPrice(origin.price);
        dest.originalPrice = DataUtil.formatPrice(origin.originalPrice);
        dest.quantity = parseInt(origin.quantity);
        dest.icon = origin.icon;

        dest.valueList = new ArrayList<>();
        if (origin.props != null) {
            ProductDetailBean.SkuValueBean skuValueBean;

            for (int i = 0; i < origin.props.size(); i++) {
                skuValueBean = origin.props.get(i);
                if (skuValueBean != null) {
                    // Each value keeps the pid sent with the SKU's own prop entry.
                    UiSkuValueInfo uiSkuValueInfo = new UiSkuValueInfo(skuValueBean.pid, skuValueBean.vid, skuValueBean.value, skuValueBean.imageUrl);
                    dest.valueList.add(uiSkuValueInfo);
                }
            }
        }
        return dest;
    }

    /**
     * Copies one sale property. Each value is given the property's pid, not a pid from the value
     * bean, so values can be traced back to their property.
     */
    private UiSkuPropInfo parseUiSkuPropInfo(ProductDetailBean.SkuPropsBean origin) {
        if (origin == null) {
            return null;
        }

        UiSkuPropInfo dest = new UiSkuPropInfo();
        dest.name = origin.pname;
        dest.pid = origin.pid;
        dest.valueList = new ArrayList<>();
        if (origin.values != null) {
            UiSkuValueInfo uiSkuValueInfo;

            for (int i = 0; i < origin.values.size(); i++) {
                ProductDetailBean.SkuValueBean bean = origin.values.get(i);
                if (bean != null) {
                    uiSkuValueInfo = new UiSkuValueInfo(origin.pid, bean.vid, bean.value, bean.imageUrl);
                    dest.valueList.add(uiSkuValueInfo);
                }
            }
        }
        return dest;
    }

    /**
     * Only the image URL is copied; video fields keep their defaults, so pictures always count as
     * non-video banners.
     */
    private UiBannerInfo parseUiBannerInfo(ProductDetailBean.PictureBean bean) {
        if (bean == null) {
            return null;
        }
        UiBannerInfo uiBannerInfo = new UiBannerInfo();
        uiBannerInfo.imgUrl = bean.imageUrl;
        return uiBannerInfo;
    }


    /**
     * Public and static so coupon items can be converted without an instance. limitAmount becomes
     * 0 when missing, and the discount is formatted like the other prices.
     */
    public static UiCouponInfo parseUiCouponInfo(ProductDetailExpandBean.CouponItemBean bean) {
        if (bean == null) {
            return null;
        }

        UiCouponInfo dest = new UiCouponInfo();
        dest.limitAmount = parseInt(bean.limitAmount);
        dest.activityId = bean.activityId;
        dest.title = bean.title;
        dest.showTitle = bean.showTitle;
        dest.discountAmount = DataUtil.formatPrice(bean.discountAmount);
        dest.subTitle = bean.subTitle;
        dest.useableTime = bean.useableTime;
        dest.hasReceived = bean.hasReceived;
        dest.isNew = bean.isNew;
        dest.activityType = bean.activityType;
        dest.isExpire = bean.isExpire;
        dest.outTitle = bean.outTitle;
        return dest;
    }

    /**
     * Merges the expand response into productInfo, creating an empty one if the detail parse has
     * not stored it. Fields absent from the bean are left as they were, except commentsList and
     * details, which are always overwritten.
     */
    private void putProductDetailExpandInCache(ProductDetailExpandBean bean) {
        if (bean == null) {
            return;
        }
        if (productInfo == null) {
            productInfo = new UiProductInfo();
        }
        productInfo.commentsList = bean.commentsList;
        productInfo.details = bean.details;
        productInfo.shoppingCartNum = parseInt(bean.shoppingCartNum);
        if (bean.coupons != null) {
            // A null oneDetail gives a null firstCoupon, and null list items become null entries
            // in couponList, because parseUiCouponInfo returns null for them.
            productInfo.couponCount = parseInt(bean.coupons.num);
            productInfo.firstCoupon = parseUiCouponInfo(bean.coupons.oneDetail);
            if (bean.coupons.list != null) {

                productInfo.couponList = new ArrayList<>();
                for (int i = 0; i < bean.coupons.list.size(); i++) {
                    productInfo.couponList.add(parseUiCouponInfo(bean.coupons.list.get(i)));
                }
            }
        }

        if (bean.barrages != null) {
            productInfo.barrageList = new ArrayList<>();
            for (int i = 0; i < bean.barrages.size(); i++) {
                productInfo.barrageList.add(new UiBarrageInfo(bean.barrages.get(i).icon, bean.barrages.get(i).content));
            }
        }
    }

    /**
     * Replaces productInfo.liveList with the contents of liveList, reusing the existing list
     * object when there is one. It does nothing while productInfo is null; the lives wait in
     * liveList until a later expand response calls this again.
     */
    private void updateProductLives() {
        if (productInfo == null) {
            return;
        }
        if (productInfo.liveList == null) {
            productInfo.liveList = new ArrayList<>();
        } else {
            productInfo.liveList.clear();
        }
        productInfo.liveList.addAll(liveList);
    }

    /**
     * Hands out the result of clone() rather than the cached instance, so callers do not hold the
     * object the presenter keeps updating. Returns null before any detail or expand data has been
     * stored.
     */
    public UiProductInfo getProductInfo() {
        if (productInfo == null) {
            return null;
        }
        return (UiProductInfo) productInfo.clone();
    }

    /**
     * Chains two requests: detail first, then expand, and reports to the callback only once expand
     * finishes, passing the expand bean on success. A detail failure reports its error code. With
     * a null callback no listener is made, so the response is ignored and productInfo is not
     * updated.
     */
    public void getProductDetailFromServer(String id, String src, Callback callback) {
        getProductDetailFromServer(id, src, callback != null ? new OnRequestDataListener<ProductDetailBean>() {
            @Override
            public void returnDataSuccess(ProductDetailBean data) {
                // Replacing productInfo drops any previous expand fields and lives; the expand
                // call that follows restores them through putProductDetailExpandInCache and
                // updateProductLives. If parsing returns null, the merge step creates a fresh
                // object.
                ProductDetailPresenter.this.productInfo = parseUiProductDetailInfo(data);
                getProductDetailExpandFromServer(id, callback);
            }

            @Override
            public void returnDataFailed(String errCode, String message) {
                callback.onFinished(false, errCode);
            }
        } : null);
    }

    /**
     * Fetches the live list for an item. On success it replaces liveList and copies it into
     * productInfo. A transport failure reports the code from CheckResponseUtil; a bad or empty
     * response reports null.
     */
    public void getLiveList(String itemId, Callback callback) {
        ProductLiveReq req = new ProductLiveReq();
        req.itemId = itemId;

        RBWNetApiManager.getInstance().getApi(RBWNetApi.class).getProductLiveList(req).enqueue(new RetrofitCallback<BaseResponse<List<ProductLiveBean>>>() {
            @Override
            public void onFailure(Throwable t) {
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(t);
                callback.onFinished(false, result.code);
            }

            @Override
            public void onResponse(Response<BaseResponse<List<ProductLiveBean>>> response) {
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(response);
                // Needs a successful check and a non-null body and data list; an empty list still
                // counts as success and clears the lives.
                if (result.isSucess && response != null && response.body() != null && response.body().getData() != null) {
                    //success
                    liveList.clear();
                    liveList.addAll(response.body().getData());
                    updateProductLives();
                    callback.onFinished(true, null);
                } else {
                    callback.onFinished(false, null);
                }
            }
        });
    }

    /**
     * The meaning of data depends on the call: an error code or message on failure, or on success
     * the expand bean, the cart count (Integer), the coupon response body or null.
     */
    public interface Callback {
        void onFinished(boolean success, Object data);
    }

    /**
     * Loads only the expand part and merges it into the cache. A null callback means the response
     * is ignored entirely, cache included.
     */
    public void getProductDetailExpandFromServer(String id, Callback callback) {
        getProductDetailExpandFromServer(id, callback != null ? new OnRequestDataListener<ProductDetailExpandBean>() {
            @Override
            public void returnDataSuccess(ProductDetailExpandBean data) {
                putProductDetailExpandInCache(data);
                updateProductLives();
                callback.onFinished(true, data);
            }

            @Override
            public void returnDataFailed(String errCode, String message) {
                callback.onFinished(false, errCode);
            }
        } : null);
    }

    /**
     * Sends add or remove depending on isFavourite. The cached flag changes only when a callback
     * is given and the request reached the success path. The callback's success value is the
     * Boolean returned by the request, so it can be false even on that path.
     */
    public void setFavourites(String productId, boolean isFavourite, Callback callback) {
        OnRequestDataListener<Boolean> onRequestDataListener = new OnRequestDataListener<Boolean>() {
            @Override
            public void returnDataSuccess(Boolean data) {
                if (callback != null) {
                    ProductDetailPresenter.this.productInfo.isFavourite = isFavourite;
                    callback.onFinished(data, null);
                }
            }

            @Override
            public void returnDataFailed(String errCode, String message) {
                if (callback != null) {
                    callback.onFinished(false, errCode);
                }
            }
        };
        if (isFavourite) {
            UserHomePresenter.addMyFavourite(productId, onRequestDataListener);
        } else {
            UserHomePresenter.removeMyFavourite(productId, onRequestDataListener);
        }
    }

    /**
     * Callback form of the cart request: failures pass the error message, not the code. On success
     * the server's totalNum is stored as the cached cart count (0 if unreadable) and passed to the
     * callback as an Integer.
     */
    public void addToShoppingCart(String skuId, int num, String trk, Callback callback) {
        OnRequestDataListener<AddToShoppingCartBean> listener = null;
        if (callback != null) {
            listener = new OnRequestDataListener<AddToShoppingCartBean>() {

                @Override
                public void returnDataFailed(String errCode, String message) {
                    callback.onFinished(false, message);
                }

                @Override
                public void returnDataSuccess(AddToShoppingCartBean data) {
                    ProductDetailPresenter.this.productInfo.shoppingCartNum = parseInt(data.totalNum);
                    callback.onFinished(true, ProductDetailPresenter.this.productInfo.shoppingCartNum);
                }
            };
        }
        addToShoppingCart(skuId, num, trk, listener);
    }

    /**
     * Claims a coupon and passes the raw response body with the success flag from
     * CheckResponseUtil; a transport failure passes null.
     */
    public void receiveCoupon(String couponId, Callback callback) {
        RetrofitCallback<BaseResponse<CouponReceiveBean>> retrofitCallback = new RetrofitCallback<BaseResponse<CouponReceiveBean>>() {

            @Override
            public void onFailure(Throwable t) {
                callback.onFinished(false, null);
            }

            @Override
            public void onResponse(Response<BaseResponse<CouponReceiveBean>> response) {
                CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(response);
                callback.onFinished(checkResult.isSucess, response.body());
            }
        };
        CouponReceiveReq req = new CouponReceiveReq(couponId);
        RBWNetApiManager.getInstance().getApi(RBWNetApi.class).receiveCoupon(req)
                .enqueue(retrofitCallback);
    }

    /**
     * Builds the cart request: the auth cookie is sent only when logged in, the device id always,
     * and the quantity as decimal text, so 2 becomes "2". odfrm is a fixed value and odtrk carries
     * the caller's trk.
     */
    public void addToShoppingCart(String skuId, int num, String trk, OnRequestDataListener<AddToShoppingCartBean> listener) {
        AddToShoppingCartReq req = new AddToShoppingCartReq();
        if (UserInfoGetter.getInstance().hasLogin()) {
            req.authcookie = UserData.getAuthcookie();
        }
        req.qc005 = DeviceUtil.getDeviceID();
        req.skuId = skuId;
        req.num = num + "";
        req.odfrm = "zhanyan";
        req.odtrk = trk;
        RBWNetApiManager.getInstance().getApi(RBWNetApi.class).addToShoppingCart(req)
                .enqueue(new RetrofitCallback<BaseResponse<AddToShoppingCartBean>>() {

                    @Override
                    public void onFailure(Throwable t) {
                        // With a null listener the request is still sent, but its outcome is
                        // dropped.
                        if (listener == null) {
                            return;
                        }
                        CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(t);
                        listener.returnDataFailed(result.code, result.errMsg);
                    }

                    @Override
                    public void onResponse(Response<BaseResponse<AddToShoppingCartBean>> response) {
                        if (listener == null) {
                            return;
                        }
                        CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(response);
                        if (result.isSucess) {
                            listener.returnDataSuccess(response.body().getData());
                        } else {
                            listener.returnDataFailed(result.code, result.errMsg);
                        }
                    }
                });
    }

    /**
     * Low-level expand request without caching; the caching happens in the Callback overload's
     * listener.
     */
    public void getProductDetailExpandFromServer(String itemId, OnRequestDataListener<ProductDetailExpandBean> listener) {
        RetrofitCallback<BaseResponse<ProductDetailExpandBean>> callback = new RetrofitCallback<BaseResponse<ProductDetailExpandBean>>() {

            @Override
            public void onFailure(Throwable t) {
                if (listener == null) {
                    return;
                }
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(t);
                listener.returnDataFailed(result.code, result.errMsg);
            }

            @Override
            public void onResponse(Response<BaseResponse<ProductDetailExpandBean>> response) {
                if (listener == null) {
                    return;
                }
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(response);
                if (result.isSucess) {
                    listener.returnDataSuccess(response.body().getData());
                } else {
                    listener.returnDataFailed(result.code, result.errMsg);
                }
            }
        };
        // The request carries only the item id.
        ProductDetailExpandReq req = new ProductDetailExpandReq(itemId);
        RBWNetApiManager.getInstance().getApi(RBWNetApi.class).getProductDetailExpand(req)
                .enqueue(callback);
    }


    /**
     * Low-level detail request; it only routes the outcome to the listener and does not touch
     * productInfo or skuMap.
     */
    public void getProductDetailFromServer(String id, String src, OnRequestDataListener<ProductDetailBean> listener) {
        RetrofitCallback<BaseResponse<ProductDetailBean>> callback = new RetrofitCallback<BaseResponse<ProductDetailBean>>() {

            @Override
            public void onFailure(Throwable t) {
                if (listener == null) {
                    return;
                }
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(t);
                listener.returnDataFailed(result.code, result.errMsg);
            }

            @Override
            public void onResponse(Response<BaseResponse<ProductDetailBean>> response) {
                if (listener == null) {
                    return;
                }
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(response);
                if (result.isSucess) {
                    listener.returnDataSuccess(response.body().getData());
                } else {
                    listener.returnDataFailed(result.code, result.errMsg);
                }
            }
        };
        // Both id and src go into the request, so src can vary the returned detail.
        ProductDetailReq req = new ProductDetailReq(id, src);
        RBWNetApiManager.getInstance().getApi(RBWNetApi.class).getProductDetail(req)
                .enqueue(callback);

    }

}
