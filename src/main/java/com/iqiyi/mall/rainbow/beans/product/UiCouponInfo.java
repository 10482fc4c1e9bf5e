/*
 * A coupon as shown in the detail UI; limitAmount is an int here, while the other amounts and
 * flags stay strings. clone copies the fields shallowly, which is a full copy because every field
 * is a String or an int.
 */
package com.iqiyi.mall.rainbow.beans.product;

public class UiCouponInfo implements Cloneable{
    public String title;
    public String subTitle;
    public String activityId;
    public String discountAmount;
    public int limitAmount;
    public String useableTime;
    public String isNew;
    public String isExpire;
    public String showTitle;
    public String hasReceived;
    public String activityType;

    public String outTitle;

    @Override
    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
