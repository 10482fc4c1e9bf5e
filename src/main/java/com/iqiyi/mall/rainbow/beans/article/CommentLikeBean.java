/*
 * Holds the like reply for one comment: its id, like flag and like count, all as strings.
 */
package com.iqiyi.mall.rainbow.beans.article;

public class CommentLikeBean {

    /**
     * commentId : 35
     * likeNum : 1
     */

    public String commentId;
    public String like;
    public String likeNum;
}
