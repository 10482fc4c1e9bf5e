/*
 * Holds one home-page module as parsed from the server, with fields for the different module kinds
 * side by side; the string type field tells which one a module fills, such as banner for 1,
 * seckill for 2, productTab for 8, children for 12, couponActivity for 13 and capsuleBanner for
 * 15, per the field notes. The nested classes carry each module's content, mostly strings plus a
 * Target. CouponActivity is the only class here with logic: it counts the coupons still to be
 * received by comparing each coupon's state with Coupon's string codes.
 */
package com.iqiyi.mall.rainbow.beans.mall;

import com.iqiyi.mall.rainbow.beans.Target;

import java.io.Serializable;
import java.util.List;

public class MallHomePageModule implements Serializable {

    /**
     * type 为 8 的对应的链接 和标题
     */
    public ProductTabs productTab;

    /**
     * Content of the type 8 module: the tab headers, plus the products of the first tab only,
     * which come as a TabProductRsp page with its own hasNext flag.
     */
    public static class ProductTabs implements Serializable {
        public List<ProductTabItem> tabs;

        /**
         * 对应第一个item的products
         */
        public TabProductRsp firstTabProducts;

    }

    /**
     * tabId matches the tabId field that TabProductReq sends when it asks for one tab's products.
     */
    public static class ProductTabItem implements Serializable {
        public String name;
        public String tabId;
    }

    /**
     * 品牌大厅
     */
    public BrandHall brand;

    /** type = 2 秒杀 */
    public SecKill seckill;

    /** type = 4 新品上市 */
    public NewReleaseProduct newReleaseProduct;

    /** type = 6 推荐单品 */
    public Product recommendedSingleProduct;

    /**
     * type = 1 模块
     */
    public TopBanner banner;

    public static class TopBanner implements Serializable {
        public List<Banner> bannerList;
        public String backgroundImg;
        public String color;
    }

    public static class Banner implements Serializable {
        public String imgUrl;
        public String title;
        public String subTitle;

        public Target target;
    }


    /**
     * type = 15
     * 盈利胶囊
     */
    public SalesBanner capsuleBanner;

    public static class SalesBanner implements Serializable {
        public String title;
        public String subTitle;
        public Target target;

        public String imgUrl;
    }

    /**
     * 新品上市
     */
    public static class NewReleaseProduct implements Serializable {
        /**
         * The count arrives as text and is separate from items.size(); nothing here keeps the two
         * in line.
         */
        public String count;
        public List<NewProduct> items;
    }

    public static class NewProduct implements Serializable {
        public String brand;
        public String displayCover;
        public String displayName;
        public String poster;
        public Target target;
    }

    /**
     * type = 12
     * 小四宫格，一组内容
     */
    public FourGridCard children;

    /**
     * Wraps a Target, so a coupon's destination is reached one level deeper, through
     * coupon.goUrl.target.
     */
    public static class GoUrl implements Serializable {
        public Target target;
    }

    /**
     * Groups the contents of a type 12 card; brand and secKill reuse the same BrandHall and
     * SecKill classes as the top-level brand and seckill fields, and any slot may be null.
     */
    public static class FourGridCard implements Serializable {
        public BrandHall brand;
        public LiveStudioContent liveStudioContent;
        public Ranking ranking;
        public SecKill secKill;

    }

    /**
     * 品牌大厅
     */
    public static class BrandHall implements Serializable {
        public String totalNum;
        public Target target;

        public List<Brand> brandList;

    }

    public static class Brand implements Serializable {
        public int index;

        public String image;
        public Target target;

        public boolean isFilp;
    }

    /**
     * 排行榜
     */
    public static class Ranking implements Serializable {
        public String title;
        public String subTitle;
        public String imgUrl;
        public Target target;


    }

    /**
     * 直播工作室
     */
    public static class LiveStudioContent implements Serializable {
        public String title;
        public String subTitle;
        public String imgUrl;
        public String imgWidth;
        public String imgHeight;
        public String popularity;
        public String status;
        public Target target;

        /**
         * True only when status is exactly "1"; any other value, null included, counts as not
         * live.
         */
        public boolean isLiveNow() {
            return "1".equals(status);
        }
    }

    /**
     * 体验专场 秒杀
     */
    public static class SecKill implements Serializable {
        public String subTitle;
        public Target target;
        public List<String> imgs;
        public List<Product> poductList;

        /**
         * Start and end times are plain strings; they are not parsed or checked for order here.
         */
        public String startTime;
        public String endTime;
    }

    /**
     * type = 13  优惠券
     */
    public CouponActivity couponActivity;

    public static class CouponActivity implements Serializable {
        public List<Coupon> couponList;

        /**
         * Counts the coupons whose state equals STATE_INIT ("3", not yet received); a null or
         * empty list gives 0. Example: states "3", "1", "3" give 2, and a null state is skipped
         * because equals is called on the constant.
         */
        public int getCouponNotReceivedNum() {
            if (couponList == null || couponList.size() == 0) {
                return 0;
            }
            int count = 0;
            for (MallHomePageModule.Coupon coupon : couponList) {
                if (Coupon.STATE_INIT.equals(coupon.state)) {
                    count++;
                }
            }
            return count;
        }
    }

    public static class Coupon implements Serializable {
        public String id;
        public String name;
        public String useScope;

        public String amountLimit;
        public String discount;
        public GoUrl goUrl;

        /**
         * A string code compared against the STATE_ constants below; only STATE_INIT adds to the
         * not-received count.
         */
        public String state;

        /**
         * The codes are strings, so they must be compared with equals, for example
         * STATE_INIT.equals(state), and never with ==.
         */
        public static final String STATE_TO_USE =  "1"; // 可用
        public static final String STATE_OVER =  "2"; // 使用结束
        public static final String STATE_INIT =  "3"; // 未领取，可领取
        public static final String STATE_VIP =  "-1"; // VIP券

    }

    /**
     * 保障服务
     */
    public Promise promise;

    public static class Promise implements Serializable {
        public String imgUrl;
    }

    /**
     * 其他数据
     */

    //type
    public String type;

}
