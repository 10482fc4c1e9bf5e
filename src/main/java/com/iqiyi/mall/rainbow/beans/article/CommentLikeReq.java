/*
 * Request body that carries only a comment id for a like call.
 */
package com.iqiyi.mall.rainbow.beans.article;

public class CommentLikeReq {
    public String commentId;

    public CommentLikeReq(String commentId) {
        this.commentId = commentId;
    }
}
