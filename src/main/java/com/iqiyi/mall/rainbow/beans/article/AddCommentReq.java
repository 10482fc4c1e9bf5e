/*
 * Builds a request to add a comment to a content item; the three-argument form also sets parentId
 * to another comment, while the two-argument form leaves it null.
 */
package com.iqiyi.mall.rainbow.beans.article;

public class AddCommentReq {
    public String contentId;
    public String content;
    public String parentId;

    public AddCommentReq(String contentId, String content) {
        this.contentId = contentId;
        this.content = content;
    }

    public AddCommentReq(String contentId, String parentId, String content) {
        this.contentId = contentId;
        this.content = content;
        this.parentId = parentId;
    }
}
