/*
 * Holds one page of coupons with paging fields, all kept as strings. hasMore and getLastID turn
 * the raw fields into a continuation flag and the last coupon's id. ReqParam carries a lastId and
 * pageSize pair for a request. Each Coupon reads its string state and source codes into collection
 * flags, a date-range text and a usage-scope label.
 */
package com.iqiyi.mall.rainbow.beans.coupon;

import com.iqiyi.mall.common.util.CalendarUtil;
import com.iqiyi.mall.common.util.NumberUtils;
import com.iqiyi.mall.rainbow.beans.Target;

import java.util.List;

public class Coupons {
    public String   hasMore;
    public String   page;
    public String   pageSize;
    public String   total;
    public String   userVipLevel;
    public List<Coupon> couponList;

    /**
     * True only when hasMore is exactly "1". Null, "0" or any other value reads as no more pages.
     */
    public boolean hasMore(){
        if (hasMore == null){
            return false;
        }
        return "1".equals(hasMore);
    }

    /**
     * Returns the id of the last coupon in list order. A null or empty list gives "" rather than
     * null, so callers can always pass the result on as a string.
     */
    public String getLastID(){
        if (couponList != null && couponList.size() > 0){
            return couponList.get(couponList.size() - 1).id;
        }

        return "";
    }

    /**
     * Pairs a lastId cursor with a page size, both stored exactly as given with no parsing or null
     * checks.
     */
    public static class ReqParam{
        public String lastId;
        public String pageSize;

        public ReqParam(String lastId, String pageSize){
            this.lastId = lastId;
            this.pageSize = pageSize;
        }
    }

    /**
     * Declared as an inner non-static class, so each Coupon is tied to an enclosing Coupons
     * instance and can't be created without one.
     */
    public class Coupon{
        public GoUrl goUrl;
        public String couponSource;
        public String discount;
        public String name;
        public String thumbnailImgUrl;
        public String useType;
        public String id;
        public String isSingle;
        public String productNumString;
        public String amountLimit;
        public String startTime;
        public String endTime;
        public String receiveUserlevel;
        public String state;

        /**
         * Both "3" and "-1" count as collectable. The three state checks below test different
         * codes, so no state makes more than one true, and null makes all false.
         */
        public boolean canCollect(){
            if("3".equals(this.state) || "-1".equals(this.state)){
                return true;
            }

            return false;
        }

        public boolean hasCollected(){
            if("1".equals(this.state)){
                return true;
            }

            return false;
        }

        public boolean hasCollectout(){
            if("2".equals(this.state)){
                return true;
            }

            return false;
        }

        /**
         * Each timestamp string is parsed to a long, divided by 1000 and passed as a decimal
         * string to CalendarUtil.getYearMonthDay. The first three array elements are joined with
         * dots, and the two dates are joined with "~". For example, startTime "1600000000000"
         * becomes 1600000000 before conversion.
         */
        public String getExpireTime(){
            long l = NumberUtils.parseLong(startTime)/1000;
            String s = "" + l;
            int[] intStartTime = CalendarUtil.getYearMonthDay(s);

            String startTimeExpire = intStartTime[0] + "." + intStartTime[1] + "." + intStartTime[2];

            long l2 = NumberUtils.parseLong(endTime)/1000;
            String s2 = "" + l2;
            int[] intEndTime = CalendarUtil.getYearMonthDay(s2);
            String endTimeExpire = intEndTime[0] + "." + intEndTime[1] + "." + intEndTime[2];

            return startTimeExpire + "~" + endTimeExpire;
        }

        /**
         * Maps couponSource and useType to a scope label. Source "1" covers useType 0 to 3, and
         * source "2" covers only 0 and 1, so source "2" with useType "1" gives "限指定商品". Unmatched
         * combinations return "". For a matched source, a null or non-numeric useType makes
         * Integer.valueOf throw NumberFormatException.
         */
        public String getUseType(){
            if("1".equals(this.couponSource)){
                int shortType = Integer.valueOf(this.useType).intValue();
                if(shortType == 0){
                    return "全商城通用";
                }

                if(shortType == 1){
                    return "限指定商品";
                }

                if(shortType == 2){
                    return "限定店铺";
                }

                if(shortType == 3){
                    return "限定类目";
                }
            } else if("2".equals(this.couponSource)){
                int shortType = Integer.valueOf(this.useType).intValue();

                if(shortType == 0){
                    return "全店通用";
                }

                if(shortType == 1){
                    return "限指定商品";
                }
            }

            return "";
        }
    }

    public class GoUrl{
        public Target target;
    }
}
