/*
 * Request for a paged content list that keeps the page number and page size as strings.
 */
package com.iqiyi.mall.rainbow.beans.content;

/**
 * 内容列表 请求参数
 */

public class ContentListReq {
    //第几页
    private String pageNo;
    //每页数目
    private String pageSize;

    /**
     * Each int becomes its decimal string, so (2, 20) stores "2" and "20".
     */
    public ContentListReq(int pageNo,int pageSize) {
        this.pageNo = pageNo+"";
        this.pageSize = pageSize+"";
    }

}
