/*
 * Request body that carries a single comment id.
 */
package com.iqiyi.mall.rainbow.beans.article;

public class CommentReq {
    public String commentId;

    public CommentReq(String commentId) {
        this.commentId = commentId;
    }
}
