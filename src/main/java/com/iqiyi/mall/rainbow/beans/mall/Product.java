/*
 * Product summary for home-page lists such as seckill, recommended items and tab pages; every
 * field except target is a string, so prices, times and counts are not parsed here.
 */
package com.iqiyi.mall.rainbow.beans.mall;

import com.iqiyi.mall.rainbow.beans.Target;

import java.io.Serializable;

public class Product implements Serializable {
    public String itemId;
    public String title;
    public String subTitle;
    public String description;
    public String brandIcon;
    public String brandName;
    public String price; // 现价
    public String originalPrice;
    public String imageUrl;
    public String thumbnail;
    public String startTime;
    public String endTime;

    public String brandCountry;
    public String saleQuantity;

    public Target target;
}
