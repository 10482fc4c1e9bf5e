/*
 * Holds one page of top-level comments with the total comment count and leftNum, both as strings;
 * each CommentBean in list may hold its own replies in subList.
 */
package com.iqiyi.mall.rainbow.beans.article;

import java.util.List;

public class CommentListBean {

    /**
     * list : [{"id":"2","passport":"7015","type":"2","icon":"3","nickName":"5","role":"6","level":"7","like":true,"likeNum":"8","content":"7232451     </>","createTime":"11-30","subList":[{"id":"116","passport":"7015","type":"2","icon":"1","nickName":"5555","role":"6","level":"7","like":true,"likeNum":"8","content":"7232451     </>","createTime":"11-30","subNum":"0"}],"subNum":"0"}]
     * leftNum : 1
     */

    public String leftNum;
    public String commentNum;
    public List<CommentBean> list;
}
