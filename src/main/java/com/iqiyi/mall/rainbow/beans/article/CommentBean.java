/*
 * Models one comment with its author, like state, text and counts. Replies sit in subList as
 * CommentBeans of their own, which also carry parent and root ids, and clone copies that whole
 * tree so a copy can change without touching the original.
 */
package com.iqiyi.mall.rainbow.beans.article;

import java.util.ArrayList;
import java.util.List;

public class CommentBean implements Cloneable{

    /**
     * id : 2
     * passport : 7015
     * type : 2
     * icon : 3
     * nickName : 5
     * role : 6
     * level : 7
     * like : true
     * likeNum : 8
     * content : 7232451     </>
     * createTime : 11-30
     * subList : [{"id":"116","passport":"7015","type":"2","icon":"1","nickName":"5555","role":"6","level":"7","like":true,"likeNum":"8","content":"7232451     </>","createTime":"11-30","subNum":"0"}]
     */

    public String id;
    public String passport;
    public String type;
    public String icon;
    public String nickName;
    public String role;
    public String level;
    public boolean like;
    public String likeNum;
    public String content;
    public String inputTemp;
    public String createTime;
    public String subNum;
    public String leftNum;
    public List<CommentBean> subList;
    public String parentId;
    public String parentNickName;
    public String rootId;
    public String contentId;
    public String showTime;

    /**
     * Clones recursively: each reply in subList goes through this same method, so replies of
     * replies are copied too, while strings stay shared. On an exception the trace prints and the
     * returned object may be only partly copied, or null if super.clone itself failed.
     */
    @Override
    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
            CommentBean o = (CommentBean) obj;
            if (subList != null) {
                o.subList = new ArrayList<>();
                for (int i = 0; i < subList.size(); i++) {
                    o.subList.add((CommentBean) subList.get(i).clone());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
