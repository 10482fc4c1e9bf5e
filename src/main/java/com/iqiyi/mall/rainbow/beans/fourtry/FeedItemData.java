/*
 * One feed entry with nearly all fields kept as raw strings, plus nested lists of comments, cover
 * images with positioned tags, and topic tags. Boolean helpers turn string codes into flags by
 * exact comparison, so null or any unexpected value reads as false. The one exception is
 * isNormalUser, which treats a null role as normal. CoverImage snaps its width-to-height ratio to
 * one of three fixed values.
 */
package com.iqiyi.mall.rainbow.beans.fourtry;

import android.text.TextUtils;

import com.iqiyi.mall.rainbow.beans.Target;

import java.io.Serializable;
import java.util.List;

public class FeedItemData implements Serializable {
    //广场列表项
    public String contentId;
    public String copyrightType;
    public String userAvatar;
    public String nickName;
    public String feedType;
    public String text;
    public String dispNum;
    public String likeNum;
    public String isLike;
    public String isFavor;
    public String isFollowing;
    public String audit;  //1/-1审核中, 3审核删除
    public String role;    //0普通
    public String isAuthor;  //是否是作者
    public String recommendId;
    public String authorId;
    public String uploadTime;
    public List<Comment> comments;
    public List<CoverImage> images;
    public List<TopicTag> topicTags;
    public String isRecommend; //是否是推荐类型
    public String tvid;
    // 四试用的字段	--------beg
    public String title;
    public Target target; //视频播放跳转视频播放器用
    public Target shareTarget; //视频分享用
    public String commentNum;
    public String favorNum;
    // 四试用的字段	--------end

    // 图文和视频字段
    public String showTime;   //  视频--播放时长单位（s)， 图文--距离现在发布时长格式化后的字符串
    public String recommendViewName;

    // 只为图片流用
    public int draftCount;
    public boolean isDraftEntrance;

    /**
     * No entry is both auditing and deleted, because isAuditing and isDelete test different audit
     * codes. A null audit makes both false.
     */
    public boolean isAuditing() {
        return "1".equals(audit) || "-1".equals(audit);
    }

    public boolean isDelete() {
        return "3".equals(audit);
    }

    /**
     * Each flag helper from here accepts only "1" as true. "0", "true", null or anything else is
     * false.
     */
    public boolean isAuthor() {
        return "1".equals(isAuthor);
    }

    public boolean isFavor() {
        return "1".equals(isFavor);
    }

    public boolean isLike() {
        return "1".equals(isLike);
    }

    public boolean isFollow() {
        return "1".equals(isFollowing);
    }

    public boolean isRecommend() {
        return "1".equals(isRecommend);
    }

    /**
     * A missing role counts as a normal user, but any value other than "0" does not.
     */
    public boolean isNormalUser() {
        if (role == null) return true;

        return "0".equals(role);
    }

    /**
     * feedType "4", "5" and "6" each satisfy exactly one of these three checks, and every other
     * code satisfies none.
     */
    public boolean isVideo(){
        return "4".equals(feedType);
    }

    public boolean isPicture(){
        return "5".equals(feedType);
    }

    public boolean isPictureArray(){
        return "6".equals(feedType);
    }

    /**
     * Never returns null, because TextUtils.isEmpty maps both null and "" to "".
     */
    public String getRecommendViewName(){
        return TextUtils.isEmpty(recommendViewName) ? "" : recommendViewName;
    }


    public static class Comment implements Serializable {
        public String contentId;
        public String id;
        public String nickName;
        public String role;
        public String icon;
        public String content;
        public String passport;
    }

    public static class CoverImage implements Serializable {
        public String url;
        public int width, height;
        public String recommendViewName;
        public List<Tag> tags;

        // 宽高比限制在 3:4 ~ 4:3，中间区间按 1:1 处理
        public float getImageRatio(){
            float ret = 1.0f;
            try {
                // The thresholds are 3/3.5 (about 0.857) and 3.5/3 (about 1.167). 600x900 gives
                // 0.667 and returns 0.75, 1200x900 gives 1.333 and returns 4/3, and 1000x900 gives
                // 1.11 and stays 1.0. A zero height gives Infinity, which returns 4/3, or NaN when
                // width is also zero, which fails both tests and returns 1.0.
                float ratio = Float.parseFloat(String.valueOf(width)) / Float.parseFloat(String.valueOf(height));
                if (ratio < (3.0f / 3.5f)) {
                    ret = 3.0f / 4.0f;
                } else if (ratio > (3.5f / 3.0f)) {
                    ret = 4.0f / 3.0f;
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            return ret;
        }
    }

    public static class Tag implements Serializable {
        public String x;
        public String y;
        public String right;
        public Target target;
        public String category;
        public String title;
        public String relatedRes;
        public String icon;
        public String id;

        /**
         * Only category "100" counts. x, y and right are strings, so any placement math must parse
         * them first.
         */
        public boolean isMallCategory() {
            return "100".equals(category);
        }
    }

    public static class TopicTag implements Serializable {
        public String topicName;
        public String topicId;
    }
}
