/*
 * Coupon-receive result that holds only the returned id.
 */
package com.iqiyi.mall.rainbow.beans.product;

import java.io.Serializable;

public class CouponReceiveBean implements Serializable {

    public String id;

}
