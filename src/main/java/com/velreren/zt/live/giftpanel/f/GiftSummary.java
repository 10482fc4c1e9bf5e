/*
 * Compact gift record used by the recent-gift lists and the star picker: icon URL, name, price,
 * count and tag, set through chaining setters.
 */
package com.velreren.zt.live.giftpanel.f;

public class GiftSummary {

    // 图片完整路径
    private String iconUrl;
    // 名称
    private String name;
    private String price;
    private int count;
    private String tag;

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * getName reads the field that setName writes, and getPrice reads the field that setPrice
     * writes. RecentGiftCache matches entries by getName.
     */
    public String getName() {
        return price;
    }

    public String getPrice() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getTag() {
        return tag;
    }

    public GiftSummary setCount(int count) {
        this.count = count;
        return this;
    }

    public GiftSummary setIconUrl(String icon) {
        this.iconUrl = icon;
        return this;
    }

    public GiftSummary setName(String name) {
        this.price = name;
        return this;
    }

    public GiftSummary setPrice(String price) {
        this.name = price;
        return this;
    }

    public GiftSummary setTag(String tag) {
        this.tag = tag;
        return this;
    }
}
