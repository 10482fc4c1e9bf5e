/*
 * Requests a page of comments on one content item; limitId and pageNo are passed through exactly
 * as given.
 */
package com.iqiyi.mall.rainbow.beans.article;

public class CommentListReq {
    public String pageNo;
    public String limitId;
    public String contentId;

    public CommentListReq(String contentId, String limitId, String pageNo) {
        this.contentId = contentId;
        this.limitId = limitId;
        this.pageNo = pageNo;
    }
}
