/*
 * Describes what to share: a page URL, a cover image and a list of per-channel entries, each a
 * ShareChanelInfo holding a channel key, title and description. The static strings hold channel
 * keys such as "qq" and "wechat". Both types are read from JSON by Gson, can be built by hand
 * through setters, and travel as Parcelables, the outer one writing its channel list before the
 * two strings.
 */
package com.velreren.zt.live.room.bean.liveroom;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享
 */

public class ShareInfo implements Parcelable {
    public static String qqChannel = "qq";
    public static String wechatChannel = "wechat";
    public static String wechatMomentsChannel = "wechatMoments";
    public static String qzoneChannel = "qzone";
    public static String weiboChannel = "weibo";

    public static class ShareChanelInfo implements Parcelable {

        @SerializedName("channel")
        private String channel;
        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;

        public String getChannel() {
            return channel;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Each setter returns this, so an entry can be built in one chain, e.g. new
         * ShareChanelInfo().setChannel(qqChannel).setTitle(t).setDescription(d).
         */
        public ShareChanelInfo setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public ShareChanelInfo setTitle(String title) {
            this.title = title;
            return this;
        }

        public ShareChanelInfo setDescription(String description) {
            this.description = description;
            return this;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.channel);
            dest.writeString(this.title);
            dest.writeString(this.description);
        }

        public ShareChanelInfo() {
        }

        /**
         * Reads the three strings in the order writeToParcel writes them.
         */
        protected ShareChanelInfo(Parcel in) {
            this.channel = in.readString();
            this.title = in.readString();
            this.description = in.readString();
        }

        public static final Creator<ShareChanelInfo> CREATOR = new Creator<ShareChanelInfo>() {
            @Override
            public ShareChanelInfo createFromParcel(Parcel source) {
                return new ShareChanelInfo(source);
            }

            @Override
            public ShareChanelInfo[] newArray(int size) {
                return new ShareChanelInfo[size];
            }
        };
    }

    @SerializedName("channels")
    private ArrayList<ShareChanelInfo> channels;
    @SerializedName("pageUrl")
    private String pageUrl;
    @SerializedName("cover")
    private String cover;

    public ArrayList<ShareChanelInfo> getChannels() {
        return channels;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getCover() {
        return cover;
    }

    /**
     * Copies the given list into a new ArrayList, so later changes to the caller's list do not
     * reach this object; a null list throws NullPointerException.
     */
    public void setChanelInfos(List<ShareChanelInfo> infos) {
        this.channels = new ArrayList<>(infos);
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public static final Parcelable.Creator<ShareInfo> CREATOR = new Parcelable.Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel source) {
            return new ShareInfo(source);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each entry with its class name, and each ShareChanelInfo is written
        // through its own writeToParcel.
        dest.writeList(this.channels);
        dest.writeString(this.pageUrl);
        dest.writeString(this.cover);
    }

    public ShareInfo() {
    }

    protected ShareInfo(Parcel in) {
        // The list is created before readList fills it, so after unparcelling channels is never
        // null; a list written as null comes back empty.
        this.channels = new ArrayList<ShareChanelInfo>();
        // The nested class's loader lets readList find ShareChanelInfo when it rebuilds the
        // entries.
        in.readList(this.channels, ShareChanelInfo.class.getClassLoader());
        this.pageUrl = in.readString();
        this.cover = in.readString();
    }
}
