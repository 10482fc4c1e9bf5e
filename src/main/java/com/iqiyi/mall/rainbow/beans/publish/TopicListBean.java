/*
 * Holds a page of topics and a hasNext flag kept as a string. TopicBean is an inner class, so it
 * needs an enclosing instance.
 */
package com.iqiyi.mall.rainbow.beans.publish;

import java.util.ArrayList;

public class TopicListBean {
    public String hasNext;
    public ArrayList<TopicBean> topics;

    public class TopicBean {
        public String id;
        public String title;
        public String categoryIcon;
    }
}
