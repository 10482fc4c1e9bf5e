/*
 * Display model for one content card: text, counts, media size and three enum classifications. It
 * can be serialized and copied. clone uses Object.clone for a shallow copy, so target and
 * mUserRole stay shared with the original and only primitive fields are copied.
 */
package com.iqiyi.mall.rainbow.beans.content;

import com.iqiyi.mall.rainbow.beans.Target;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Rainbower;

import java.io.Serializable;

public class UiContentInfo implements Cloneable, Serializable {

    public String id;
    public Rainbower.UserRole mUserRole;
    public boolean isSetLiking;
    public boolean isMoreImages;

    public enum Type {
        LIVE,
        PLAYBACK,
    }

    public enum ScaleType {
        SCALE_4_3,
        SCALE_9_16,
        SCALE_7_10,
        SCALE_9_10
    }
    public enum ContentSubType{
        LIVE_PLAYBACK,
        UPLOADED_VIDEO,
        IMGTXT
    }
    /**
     * These defaults hold until a field is assigned: playback type, 4:3 scale and uploaded-video
     * subtype.
     */
    public Type type = Type.PLAYBACK;
    public ScaleType scaleType = ScaleType.SCALE_4_3;
    public ContentSubType mContentSubType = ContentSubType.UPLOADED_VIDEO;
    public String imgUrl;
    public String userAvatar;
    public String nickname;
    public Target target;
    public String title;
    public String role;
    public long liveCount;
    public long browsecnt;
    public boolean liked;
    public long likedCount;
    public long duration;
    public int width;
    public int height;
    public boolean isDeleted;
    public boolean replay;

    @Override
    public Object clone() {
        UiContentInfo o = null;
        try {
            o = (UiContentInfo) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
}
