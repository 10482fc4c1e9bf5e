/*
 * Coupon-receive request; activityId is set only through the constructor, and zy stays fixed at
 * "true".
 */
package com.iqiyi.mall.rainbow.beans.product;

public class CouponReceiveReq {
    private String activityId;
    private String zy = "true";
    public  CouponReceiveReq(String activityId){
        this.activityId = activityId;
    }
}
