/*
 * Holds the reply to an add-comment call: a result flag plus the commenter's uid, nickname and
 * icon.
 */
package com.iqiyi.mall.rainbow.beans.article;

public class AddCommentBean {

    /**
     * res : true
     * uid : 1234
     */

    public boolean res;
    public String nickName;
    public String uid;
    public String icon;
}
