/*
 * Holds the new-user free coupon pack: a grant status, a pack type and the coupons, each with
 * display text, an amount, a target id and its own claim status.
 */
package com.iqiyi.mall.rainbow.beans.fourtry;

import java.util.ArrayList;

/**
 * 新人免费领券包
 */
public class FtNewUserCouponBean {

    public String status;
    public String type;
    public ArrayList<Item> items;

    /**
     * Both this and isNewUserCoupon are true only for "1"; null or any other value gives false.
     */
    public boolean isGrant() {
        return "1".equalsIgnoreCase(status);
    }

    public boolean isNewUserCoupon(){
        return "1".equalsIgnoreCase(type);
    }

    public static class Item {
        public String title;
        public String subTitle;
        public String amount;
//        标识用户是否领取，0-未领取，不显图标，
//        1-领取成功，显示绿色对勾图标，
//        2-已领取，显示灰色对勾图标
        public String status;
        public String targetId;
    }

}
