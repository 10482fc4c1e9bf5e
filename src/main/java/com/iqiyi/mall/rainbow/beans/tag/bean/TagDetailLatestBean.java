/*
 * One page of the latest tag content, with paging numbers, a total count and a HomeContentItem
 * list.
 */
package com.iqiyi.mall.rainbow.beans.tag.bean;

import com.iqiyi.mall.rainbow.beans.home.HomeContentItem;

import java.util.ArrayList;

public class TagDetailLatestBean {

    public int pageNo;
    public int pageSize;
    public int totalCount;

    public ArrayList<HomeContentItem> latestContentList;
}
