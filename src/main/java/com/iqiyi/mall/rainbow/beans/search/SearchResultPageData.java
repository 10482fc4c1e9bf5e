package com.iqiyi.mall.rainbow.beans.search;

//搜索结果页的展示列表，多布局使用
public class SearchResultPageData {
    public static final int TYPE_PRODUCT_ITEM = 0;  //商品item
    public static final int TYPE_RECOMMEND_TITLE = 1;//“为你推荐”
    public static final int TYPE_EMPTY_VIEW = 2; //空布局
    public static final int TYPE_FOOTER = 3;  //底部文字

    /**
     * One of the TYPE_ constants above, which decides the layout used for this row.
     */
    public int type;  //type 用来区分是什么类型的view ，分别为"TYPE_PRODUCT_ITEM", "TYPE_RECOMMEND_TITLE","TYPE_EMPTY_VIEW", "TYPE_FOOTER",
    public Object data; //data 用来承载真实的数据类型对象
}
