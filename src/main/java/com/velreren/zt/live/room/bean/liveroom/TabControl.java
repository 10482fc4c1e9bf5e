/*
 * Describes one tab of a live room as read from JSON and decides which kind of tab it is. TabType
 * lists the known kinds with the type key the server sends, and each is...Tab method asks
 * matchesType whether this tab's type equals one of those keys. hasKnownType runs that test for
 * every kind, and equals compares tabs on a subset of their fields. The tab also travels as a
 * Parcelable holding seven values.
 */
package com.velreren.zt.live.room.bean.liveroom;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 用于标签页
 */

public class TabControl implements Parcelable {
    /**
     * Each constant pairs a kind of tab with the key string found in the "type" field.
     */
    public enum TabType {
        TYPE_CHATTING("LIVE_EPISODE_TAB_TYPE_CHAT_ROOM"),
        TYPE_RANKING("LIVE_EPISODE_TAB_TYPE_TOP_LIST"),
        TYPE_WEB("LIVE_EPISODE_TAB_TYPE_ACTIVITY"),
        TYPE_INTRO("LIVE_EPISODE_TAB_TYPE_INTRO"),
        TYPE_SPORT_EVENT("LIVE_EPISODE_TAB_TYPE_MATCH_INFO"),
        TYPE_SPORT_LINEUP("LIVE_EPISODE_TAB_TYPE_LINEUP"),
        TYPE_ANCHOR("LIVE_EPISODE_TAB_TYPE_ANCHOR"),
        TYPE_SEE_MORE("LIVE_EPISODE_TAB_TYPE_MORE"),
        TYPE_CAROUSEL("LIVE_EPISODE_TAB_TYPE_CAROUSEL"),
        TYPE_HOST_MSG("LIVE_EPISODE_TAB_TYPE_HOST_MSG");

        private String key;

        TabType(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    @SerializedName("type")
    private String type;
    @SerializedName("displayName")
    private String displayName;
    @SerializedName("enable")
    private boolean enable;
    @SerializedName("defaultTab")
    private boolean defaultTab;
    @SerializedName("url")
    private String url;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("verticalScreenDisplay")
    private boolean verticalScreenDisplay;
    /** The ranks a top-list tab shows. */
    @SerializedName("subType")
    private List<String> subType;

    public boolean isRankingTab() {
        return matchesType(TabType.TYPE_RANKING.getKey());
    }

    public boolean isCarouselTab() {
        return matchesType(TabType.TYPE_CAROUSEL.getKey());
    }

    public boolean isHostMsgTab() {
        return matchesType(TabType.TYPE_HOST_MSG.getKey());
    }

    public List<String> getSubType() {
        return subType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isDefaultTab() {
        return defaultTab;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAnchorTab() {
        return matchesType(TabType.TYPE_ANCHOR.getKey());
    }

    public boolean isChattingTab() {
        return matchesType(TabType.TYPE_CHATTING.getKey());
    }

    public boolean isWebTab() {
        return matchesType(TabType.TYPE_WEB.getKey());
    }

    /**
     * Matches case-insensitively, e.g. "live_episode_tab_type_intro" counts as TYPE_INTRO; a null
     * on either side never matches.
     */
    private boolean matchesType(String type) {
        if (type == null || this.type == null) {
            return false;
        }

        if (!type.equalsIgnoreCase(this.type)) {
            return false;
        }

        // An activity tab counts only with a non-empty url, so a LIVE_EPISODE_TAB_TYPE_ACTIVITY
        // tab with a null or empty url fails isWebTab and, matching no other key, fails
        // hasKnownType too.
        if (TabType.TYPE_WEB.getKey().equalsIgnoreCase(type)) {
            return !TextUtils.isEmpty(url);
        }

        return true;
    }

    public boolean hasKnownType() {
        // Stops at the first kind that matches; a tab whose type is none of the ten keys gives
        // false.
        for (TabType type : TabType.values()) {
            if (matchesType(type.getKey())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o instanceof TabControl) {
            TabControl tab = (TabControl) o;
            // Compares only enable, defaultTab, displayName, type and url; imageUrl,
            // verticalScreenDisplay and subType are ignored, and type is compared case-sensitively
            // here, unlike in matchesType.
            return enable == tab.isEnable()
                    && defaultTab == tab.isDefaultTab()
                    && (displayName == null ? tab.getDisplayName() == null : displayName.equals(tab.getDisplayName()))
                    && (type == null ? tab.getType() == null : type.equals(tab.getType()))
                    && (url == null ? tab.getUrl() == null : url.equals(tab.getUrl()));
        }

        return false;
    }

    public static final Creator<TabControl> CREATOR = new Creator<TabControl>() {
        @Override
        public TabControl createFromParcel(Parcel in) {
            return new TabControl(in);
        }

        @Override
        public TabControl[] newArray(int size) {
            return new TabControl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.displayName);
        dest.writeByte(this.enable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.defaultTab ? (byte) 1 : (byte) 0);
        dest.writeString(this.url);
        dest.writeString(this.imageUrl);
        dest.writeByte(this.verticalScreenDisplay ? (byte) 1 : (byte) 0);
    }

    public TabControl() {
    }

    /**
     * Reads the seven values in the order writeToParcel writes them.
     */
    protected TabControl(Parcel in) {
        this.type = in.readString();
        this.displayName = in.readString();
        this.enable = in.readByte() != 0;
        this.defaultTab = in.readByte() != 0;
        this.url = in.readString();
        this.imageUrl = in.readString();
        this.verticalScreenDisplay = in.readByte() != 0;
    }
}
