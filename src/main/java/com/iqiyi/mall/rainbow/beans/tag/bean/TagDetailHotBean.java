/*
 * One page of tag content: page number, page size, total count, and two HomeContentItem lists
 * named confiruredCardList and hotContentList.
 */
package com.iqiyi.mall.rainbow.beans.tag.bean;

import com.iqiyi.mall.rainbow.beans.home.HomeContentItem;

import java.util.ArrayList;

public class TagDetailHotBean {

    public int pageNo;
    public int pageSize;
    public int totalCount;

    public ArrayList<HomeContentItem> confiruredCardList;
    public ArrayList<HomeContentItem> hotContentList;

}
