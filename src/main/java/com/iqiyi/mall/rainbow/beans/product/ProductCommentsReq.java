/*
 * Request for one page of comments; pageNo defaults to "0" for the first page, but the constructor
 * always overwrites it with the caller's value, and pageSize stays "20".
 */
package com.iqiyi.mall.rainbow.beans.product;

public class ProductCommentsReq {

    private String externalItemId;
    private String pageNo = "0";//评论页数 默认 第一页
    private String pageSize = "20";

    public ProductCommentsReq(String externalItemId, String pageNo) {
        this.externalItemId = externalItemId;
        this.pageNo = pageNo;
    }
}
