/*
 * Request body naming the content item whose article is fetched.
 */
package com.iqiyi.mall.rainbow.beans.article;

public class ArticleReq {
    public String contentId;

    public ArticleReq(String contentId) {
        this.contentId = contentId;
    }
}
