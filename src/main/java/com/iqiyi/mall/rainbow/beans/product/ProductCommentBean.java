/*
 * One page of product comments: the total count and the hasNext flag as strings, plus comments
 * that each carry a score, text, images and key-value props.
 */
package com.iqiyi.mall.rainbow.beans.product;

import java.io.Serializable;
import java.util.List;

public class ProductCommentBean extends ProductBaseBean {
    public String totalComments;
    public String itemId;
    public String hasNext;
    public List<CommentBean> comments;


    public static class CommentBean implements Serializable {

        public String id;
        public String itemScore;
        public String text;
        public String icon;
        public String nickname;
        public String imgNum;
        public List<String> img;
        public List<Props> props;
    }

    /**
     * Props is an inner, non-static class, so each instance needs an enclosing ProductCommentBean
     * to be created.
     */
    public class Props extends ProductBaseBean {
        public String key;
        public String value;
    }
}
