/*
 * Data for a tag detail page: text and image fields, counters, a favor flag, a category and its
 * icon, an optional flagship shop block, and a list of recommended tags. The shop block and each
 * tag use the inner classes ShipShop and TagItem.
 */
package com.iqiyi.mall.rainbow.beans.tag.bean;

import com.iqiyi.mall.rainbow.beans.Target;

import java.util.List;

public class BWTagDetailBean {

    public String id;
    public String title;
    public String description;
    public String intro;
    public String backgroundImg;
    public long favourite;
    public int favor; // 是否喜欢
    public ShipShop flagShipShopInfo;
    public List<TagItem> recommendTagList;
    public String tagIcon;

    public long participate; // 参与人数
    public long browse;
    public long likeNum; // 喜欢人数

    public int tagCategory; // 标签类型

    public String tagCategoryIcon; // 分类需要显示的 icon 地址

    public String userIcon;

    public boolean brandTag;

    public class ShipShop {
        public String logo;
        public String shopName;
        public Target target;
        public String itemNum;
        public String shopId;
    }

    /**
     * Each recommended tag carries its own category, title, Target and browse count.
     */
    public class TagItem {

        public int tagCategory;
        public String title;
        public Target target;

        public long browse;
    }
}
