/*
 * A request that nests all picture-post data in one Article. The Article holds its images and tags
 * as PublishImageBean and PublishTagBean lists, and its topic ids as strings.
 */
package com.iqiyi.mall.rainbow.beans.publish;

import java.util.ArrayList;

public class PublishPicsReq {
    public Article article;

    public static class Article {
        public String authorId;
        public String title;
        public String copyrightType;
        public String text;
        public ArrayList<PublishImageBean> images;
        public ArrayList<PublishTagBean> tags;
        public ArrayList<String> topicIds;
        public String packageId;
    }

}
