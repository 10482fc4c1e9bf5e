/*
 * Holds one category page: a title, its icon, a recommended card page and a banner.
 */
package com.iqiyi.mall.rainbow.beans.home;

//问艺分类集合
public class HomeSubjectCollection {
    public String icon;//标题图标
    public String title;//标题
    public HomeContentData recommendCards;  // 瀑布流数据对象
    public HomeBannerData banner;
}
