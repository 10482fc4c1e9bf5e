/*
 * A request that nests all video-post data in one VideoBean.
 */
package com.iqiyi.mall.rainbow.beans.publish;

import java.util.ArrayList;

public class PublishVideoReq {
    public VideoBean video;

    /**
     * Fields start as empty strings, an empty cover and an empty topic list, so reading them never
     * meets null. The one exception is tagIds, which starts as null.
     */
    public static class VideoBean {
        public String authorId = "";
        public String title = "";
        public String copyrightType = "";
        public String text = "";
        public String duration = "";
        public String fileId = "";
        public PublishImageBean cover = new PublishImageBean();
        public ArrayList<String> topicIds = new ArrayList<>();
        public ArrayList<String> tagIds;
        public String packageId = "";
    }
}
