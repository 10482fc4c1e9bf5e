/*
 * Response bean that inherits the error fields of WeiBoBaseBean. It holds a Source with an id, a
 * screen name and two follow flags, plus a Target that has no fields.
 */
package com.iqiyi.mall.rainbow.beans.weibo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FriendShipsBean extends WeiBoBaseBean {

    public Source source;
    public Target target;

    public static class Source implements Serializable {
        public String id;

        @SerializedName("screen_name")
        public String screenName;

        @SerializedName("followed_by")
        public boolean followedBy = false;

        public boolean following = false;
    }

    public static class Target implements Serializable {

    }
}
