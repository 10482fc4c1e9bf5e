/*
 * Secondary product-detail data: the cart count, coupons, barrages, details in new and old form,
 * params, and a page of comments that reuses ProductCommentBean. Every nested class is inner and
 * non-static, so its instances belong to an enclosing ProductDetailExpandBean. coupons holds one
 * entry in oneDetail alongside the full list, and its num field is a string.
 */
package com.iqiyi.mall.rainbow.beans.product;

import java.util.List;

public class ProductDetailExpandBean {

    public String shoppingCartNum;

    public  CouponBean coupons;

    public class CouponBean {

        /**
         * num : 0
         */

        public String num;

        public CouponItemBean oneDetail;
        public List<CouponItemBean> list;


    }
    public List<BarrageBean> barrages;

    public class CouponItemBean {
        public String title;
        public String subTitle;
        public String activityId;
        public String discountAmount;
        public String limitAmount;
        public String useableTime;
        public String isNew;
        public String isExpire;
        public String showTitle;
        public String outTitle;
        public String hasReceived;
        public String activityType;
    }

    public class BarrageBean {
        public String icon;
        public String content;
    }




    public String details;
    /**
     * oldDetails : [{"contentText":"1111","imageUrl":"www"},{"contentText":"222","imageUrl":"wwwwwww"}]
     */

    public List<OldDetailBean> oldDetails;


    /**
     * commentsList里是评论数据
     */
    public ProductCommentBean commentsList;

    public List<ParamBean> params;

    public class ParamBean {
        public String name;
        public String value;
    }

    public class OldDetailBean {
        public String contentText;
        public String imageUrl;
    }
}
