/*
 * Describes one playback item; the duration, like-count and like-status getters return "0" when
 * the field is empty, so callers get a value they can parse without a blank check.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage.beans;

import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.rainbow.beans.Target;
import com.iqiyi.mall.rainbow.beans.content.ContentBaseBean;

public class PlayBackInfo extends ContentBaseBean {

    public String contentId;

    public String subType;

    public String icon;

    public String nickName;

    public String image;

    public String imgWidth;

    public String imgHeight;

    public String duration;

    public String status;

    public String likeNum;

    public String likeStatus;

    public String title;

    public Target target;

    /**
     * The fields are public, so reading duration directly skips this default and can see an empty
     * value.
     */
    public String getDuration() {
        return StringUtils.isEmpty(duration) ? "0" : duration;
    }

    public String getLikeNum() {
        return StringUtils.isEmpty(likeNum) ? "0" : likeNum;
    }

    public String getLikeStatus() {
        return StringUtils.isEmpty(likeStatus) ? "0" : likeStatus;
    }
}
