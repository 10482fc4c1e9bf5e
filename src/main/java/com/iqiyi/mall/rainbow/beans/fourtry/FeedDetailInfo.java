/*
 * Bundles one feed item with its comment list and a separately stored comment count.
 */
package com.iqiyi.mall.rainbow.beans.fourtry;

import com.iqiyi.mall.rainbow.beans.article.CommentBean;

import java.util.ArrayList;

public class FeedDetailInfo implements Cloneable {
    public FeedItemData feedItemData;
    public ArrayList<CommentBean> comments;
    public int commentCount;
}
