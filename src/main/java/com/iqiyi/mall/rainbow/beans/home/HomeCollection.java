/*
 * Groups one home page response: hot tags, recommended and waterfall card pages, the banner, and
 * page fields as strings.
 */
package com.iqiyi.mall.rainbow.beans.home;

public class HomeCollection {
    public TagDataBean hotTags;
    public HomeContentData recommendCards;
    public HomeContentData waterfallCards;
    public HomeBannerData banner;
    public String pageSize;
    public String pageNo;

}
